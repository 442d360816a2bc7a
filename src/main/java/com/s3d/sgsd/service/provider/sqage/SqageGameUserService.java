package com.s3d.sgsd.service.provider.sqage;

import com.s3d.sgsd.service.provider.tencent.TencentGameUserService;

/**
 * The same game through the "sqage" sign-in site; it signs in as TencentGameUserService does.
 */
public class SqageGameUserService extends TencentGameUserService {
}
