/*
 * Exercises ConfigSDOUtil's role file in a fresh config folder for each test. updateGameRoleInfo
 * appends a role that has a new id and replaces the role with a matching id, deleteGameRoleInfo
 * removes by id, and the getters read the file back. Roles keep their insertion order, which the
 * in-place update test relies on.
 */
package com.s3d.sgsd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.config.GameRoleInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The roles file: add, update in place, delete, get by id. */
public class ConfigSDOUtilTest {

	@Before
	public void freshFolder() throws Exception {
		// A fresh folder for each test, so roles from one test never show up in another.
		TestSupport.configFolder("");
	}

	private static GameRoleInfo role(String id, String userName) {
		GameRoleInfo role = new GameRoleInfo();
		role.setRoleId(id);
		role.setUserName(userName);
		role.setEnable(true);
		return role;
	}

	@Test
	public void anEmptyFileHoldsNoRoles() throws Exception {
		// With no roles both getters return null, not an empty list.
		assertNull(ConfigSDOUtil.getGameRoleInfo());
		assertNull(ConfigSDOUtil.getGameRoleInfoById("x"));
	}

	@Test
	public void aRoleWithoutIdGetsOneAndIsAppended() throws Exception {
		ConfigSDOUtil.updateGameRoleInfo(role("a", "first"));
		// With no id, the update assigns one to this same object, which the test then uses to look
		// the role up.
		GameRoleInfo added = role(null, "second");
		ConfigSDOUtil.updateGameRoleInfo(added);

		assertNotNull(added.getRoleId());
		List<GameRoleInfo> roles = ConfigSDOUtil.getGameRoleInfo();
		assertEquals(2, roles.size());
		assertEquals("second", ConfigSDOUtil.getGameRoleInfoById(added.getRoleId()).getUserName());
	}

	@Test
	public void updateReplacesTheRoleWithTheSameIdInPlace() throws Exception {
		ConfigSDOUtil.updateGameRoleInfo(role("a", "first"));
		ConfigSDOUtil.updateGameRoleInfo(role("b", "second"));
		GameRoleInfo changed = role("a", "renamed");
		changed.setEnable(false);
		// The same id "a" with a new name and enable set to false: there are still two roles, and
		// "a" stays first.
		ConfigSDOUtil.updateGameRoleInfo(changed);

		List<GameRoleInfo> roles = ConfigSDOUtil.getGameRoleInfo();
		assertEquals(2, roles.size());
		assertEquals("renamed", roles.get(0).getUserName());
		assertEquals(Boolean.FALSE, roles.get(0).getEnable());
	}

	@Test
	public void deleteRemovesOnlyThatRole() throws Exception {
		ConfigSDOUtil.updateGameRoleInfo(role("a", "first"));
		ConfigSDOUtil.updateGameRoleInfo(role("b", "second"));
		ConfigSDOUtil.deleteGameRoleInfo("a");

		assertNull(ConfigSDOUtil.getGameRoleInfoById("a"));
		assertEquals("second", ConfigSDOUtil.getGameRoleInfoById("b").getUserName());
		assertEquals(1, ConfigSDOUtil.getGameRoleInfo().size());
	}
}
