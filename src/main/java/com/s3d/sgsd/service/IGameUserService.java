/*
 * Declares the operations on a game user: building a GameUserInfo from role settings, logging on,
 * sending any task request as name/value pairs, and refreshing parts of the user's state (report,
 * generals, marked target, study, city wall, execution and quick info). Most refresh methods
 * return the updated user.
 */
package com.s3d.sgsd.service;

import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.sub.HaoYou;
import com.s3d.sgsd.util.NVPair;

import java.io.IOException;

public interface IGameUserService {
	HaoYou getHaoYouById(GameUserInfo user, String fid);

	void logonUser(GameUserInfo user);

	GameUserInfo createGameUserInfo(GameRoleInfo roleInfo)
			throws Exception;

	GameUserInfo refreshContent(GameUserInfo user)
			throws Exception;

	/**
	 * Sends the given name/value pairs as one request and returns the raw response text.
	 */
	String requestAnyTask(GameUserInfo user,
			NVPair... params) throws IOException;

	GameUserInfo KuaiSuPeiBing(GameUserInfo user)
			throws IOException;

	GameUserInfo refreshExecutionAndKuaisuInfos(
			GameUserInfo user) throws IOException;

	GameUserInfo refreshReport(GameUserInfo user)
			throws IOException;

	GameUserInfo RefreashWuJiang(GameUserInfo user)
			throws IOException;

	GameUserInfo RefreashMarkedTarget(GameUserInfo user,
			String targetID) throws IOException;

	GameUserInfo RefreashShuYuan(GameUserInfo user)
			throws IOException;

	GameUserInfo RefreashChenQiang(GameUserInfo user)
			throws IOException;
}
