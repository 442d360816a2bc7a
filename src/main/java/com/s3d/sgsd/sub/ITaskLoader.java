package com.s3d.sgsd.sub;

/**
 * 读取任务的接口
 * 
 */
public interface ITaskLoader {

}
