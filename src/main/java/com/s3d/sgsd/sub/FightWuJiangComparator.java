/*
 * Orders FightWuJiang objects by fight value, ascending.
 */
package com.s3d.sgsd.sub;

import java.util.Comparator;

/**
 * 按照武将的战力排序用
 * 
 */
public class FightWuJiangComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		FightWuJiang b1 = (FightWuJiang)o1;
		FightWuJiang b2 = (FightWuJiang)o2;
		// Long.valueOf turns each fight value into a Long, so the comparison is numeric.
		int flag = Long.valueOf(b1.getFight()).compareTo(Long.valueOf(b2.getFight()));
        return flag;
	}
}
