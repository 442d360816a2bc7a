/*
 * Orders raid targets by ascending level, so sorting puts the lowest-level target first.
 */
package com.s3d.sgsd.task.junshi;

import com.s3d.sgsd.sub.TouXiTarget;

import java.util.Comparator;

public class TouXiTargetComparator implements Comparator{

	@Override
	public int compare(Object arg0, Object arg1) {
		TouXiTarget l1 = (TouXiTarget)arg0;
		TouXiTarget l2 = (TouXiTarget)arg1;
		// Both levels are compared as long values.
		return Long.valueOf(l1.getLevel()).compareTo(Long.valueOf(l2.getLevel()));
	}

}
