/*
 * Orders Study objects by limit level ascending, then by current level ascending.
 */
package com.s3d.sgsd.sub;

import java.util.Comparator;

/**
 * 按限制的等级和当前的等级升序排序
 * 
 */
public class ShuYuanComparator implements Comparator {
	/**
	 * Both arguments must be Study instances; any other type throws ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		Study b1 = (Study)o1;
		Study b2 = (Study)o2;
		int flag = b1.getLimitLevel().compareTo(b2.getLimitLevel());
        if(flag == 0){//如果限制等级是一样的，比较当前等级
            return  b1.getNowLevel().compareTo(b2.getNowLevel()); 
        }
        return flag;
	}
}
