package com.s3d.sgsd.service.provider.ybsd;

import com.s3d.sgsd.service.provider.tencent.TencentGameUserService;

/**
 * The same game through the "ybsg" sign-in site; it signs in as TencentGameUserService does.
 */
public class YbsdGameUserService extends TencentGameUserService {
}
