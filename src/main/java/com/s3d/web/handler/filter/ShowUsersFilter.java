/*
 * Renders one table row per account in mainForm's logged-on map, which is keyed by player id,
 * showing resources and wall count.
 */
package com.s3d.web.handler.filter;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The accounts logged on to the game.
 */
public class ShowUsersFilter extends PageFilter {
	public static final String[] NAME = { "showUsers" };

	@Override
	protected String body(HttpServletRequest request) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (GameUserInfo u : mainForm.getInstance().getLogonUser().values()) {
			// The wall column joins the two counts with a slash, so 3 walls of 10 show as "3/10".
			rows.add(new Object[] { u.getPlayerName(), u.getNation(), u.getMoney(), u.getOre(), u.getFood(), u.getWood(), u.getYuanbao(),
					u.getHaveChengQiangCount() + "/" + u.getMaxChengQiangCount() });
		}
		return "<h1>Logged on</h1>"
				+ table(new String[] { "Player", "Nation", "Money", "Ore", "Food", "Wood", "Yuanbao", "Walls" }, rows);
	}
}
