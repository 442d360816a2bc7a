/*
 * Applies the same ordering as BuildLeftTimeComparator: leftTime first, then buildLv, both
 * ascending.
 */
package com.s3d.sgsd.sub;

import java.util.Comparator;

/**
 * 按剩余升级时间排序，剩余时间相同时按建筑物的等级排序
 * 
 */
public class BuildLvComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		Block b1 = (Block)o1;
		Block b2 = (Block)o2;
		// Only a leftTime tie reaches the buildLv comparison, so buildLv never decides between
		// unequal leftTimes.
		int flag = b1.getLeftTime().compareTo(b2.getLeftTime());
        if(flag == 0){//如果剩余时间是一样的，比较建筑等级
            return  b1.getBuildLv().compareTo(b2.getBuildLv()); 
        }
        return flag;
	}
}
