/*
 * Lets unrelated types share one leftTime-based sort through LeftTimeComparator.
 */
package com.s3d.sgsd.sub;

public interface LeftTimeObject {
	public Long getLeftTime();
}
