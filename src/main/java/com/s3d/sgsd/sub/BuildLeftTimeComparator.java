/*
 * Orders Block objects by leftTime ascending and breaks ties by buildLv ascending.
 */
package com.s3d.sgsd.sub;

import java.util.Comparator;

/**
 * 对building按升级的剩余时间排序，剩余时间相同时按建筑等级排序
 * 
 */
public class BuildLeftTimeComparator implements Comparator {
	/**
	 * Both arguments must be Block. For example, equal leftTime with buildLv 2 versus 5 returns a
	 * negative value, so level 2 sorts first.
	 */
	public int compare(Object o1, Object o2) {
		Block b1 = (Block)o1;
		Block b2 = (Block)o2;
		int flag = b1.getLeftTime().compareTo(b2.getLeftTime());
        if(flag == 0){//如果剩余时间是一样的，比较建筑等级
            return  b1.getBuildLv().compareTo(b2.getBuildLv()); 
        }
        return flag;
	}
}
