/*
 * Orders any LeftTimeObject, such as Block or CAI, by getLeftTime ascending.
 */
package com.s3d.sgsd.sub;

import java.util.Comparator;

/**
 * 对剩余时间按照升序顺序的比较类
 * 
 */
public class LeftTimeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		LeftTimeObject b1 = (LeftTimeObject)o1;
		LeftTimeObject b2 = (LeftTimeObject)o2;
		// There is no tie-break, so equal times return 0.
		int flag = b1.getLeftTime().compareTo(b2.getLeftTime());		
        return flag;
	}
}
