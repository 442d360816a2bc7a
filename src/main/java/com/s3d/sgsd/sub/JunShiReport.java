package com.s3d.sgsd.sub;

/**
 * One military report; UserService.refreshReport stores the list, nothing reads a member.
 */
public class JunShiReport {
}
