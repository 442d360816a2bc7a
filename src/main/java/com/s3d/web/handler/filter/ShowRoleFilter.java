package com.s3d.web.handler.filter;

import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.util.ConfigSDOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The roles in the config folder.
 */
public class ShowRoleFilter extends PageFilter {
	public static final String[] NAME = { "showRoles" };

	@Override
	protected String body(HttpServletRequest request) throws IOException {
		List<Object[]> rows = new ArrayList<Object[]>();
		List<GameRoleInfo> roles = ConfigSDOUtil.getGameRoleInfo();
		if (roles != null) {
			for (GameRoleInfo r : roles) {
				rows.add(new Object[] { r.getRoleId(), r.getUserName(), r.getServerName(), r.getGameProvider(), r.getEnable(), r.getBandingTasks(),
						r.getDescription() });
			}
		}
		return "<h1>Roles</h1>"
				+ table(new String[] { "Id", "User", "Server", "Provider", "Enabled", "Tasks", "Description" }, rows);
	}
}
