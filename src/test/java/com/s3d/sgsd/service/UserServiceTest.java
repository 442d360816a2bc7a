/*
 * Runs the service calls that tasks use against the test game server, with replies queued per
 * player id "1001" and answered in order, one per request. A fresh sign-in before each test gives
 * an account with no stored lists. Each test checks what the call stores on the account, what it
 * logs, or, through game.requests, what it sent. Where a call reads the same reply key as two
 * types, the test expects the ClassCastException and checks what was stored before it.
 */
package com.s3d.sgsd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.sub.HaoYou;
import com.s3d.stubs.GameServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The service calls that tasks use, through the stand-in. Their reply keys are hidden (""), so
 * each reply is an object keyed "" shaped as the call reads it; where one "" key has to be read
 * as two types, the test shows where the call stops.
 */
public class UserServiceTest {
	/**
	 * Two generals; used as RefreashWuJiang's reply and as the first of RefreashMarkedTarget's two
	 * replies.
	 */
	private static final String WUJIANG = "{\"\":{\"\":[{\"id\":\"w1\",\"name\":\"Guan\",\"level\":12,\"loyalty\":80,\"state\":\"idle\"},"
			+ "{\"id\":\"w2\",\"name\":\"Zhang\",\"level\":9,\"loyalty\":70,\"state\":\"idle\"}]}}";
	private static GameServer game;
	private IGameUserService service;
	private GameUserInfo user;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.configFolder("");
		game = TestSupport.gameServer();
	}

	@AfterClass
	public static void stop() {
		game.stop();
	}

	/**
	 * Signing in before each test resets the account, so fields stored by one test never leak into
	 * the next.
	 */
	@Before
	public void signIn() throws Exception {
		service = mainForm.gameProviderMap.get("tencent");
		user = TestSupport.signIn();
	}

	@Test
	public void refreshWuJiangStoresTheGenerals() throws Exception {
		game.queue("1001", WUJIANG);
		service.RefreashWuJiang(user);
		assertEquals(2, user.getWujiang().size());
		assertEquals("Guan", user.getWujiang().get(0).getName());
		assertEquals(80, user.getWujiang().get(0).getLoyalty().intValue());
	}

	@Test
	public void refreshMarkedTargetStoresTheFifthListOfItsReply() throws Exception {
		// RefreashMarkedTarget first fetches the generals, then a list of lists whose fifth entry
		// (index 4) holds the marked targets.
		game.queue("1001", WUJIANG, "{\"\":{\"\":[[],[],[],[],[{\"id\":\"m1\",\"name\":\"Fort\",\"chuzhengTime\":\"00:10:00\"}]]}}");
		service.RefreashMarkedTarget(user, null);
		assertEquals("m1", user.getMarkedTarget().get(0).getId());
		assertEquals("00:10:00", user.getMarkedTarget().get(0).getChuzhengTime());
		// without a target id it names the first general
		List<Map<String, List<String>>> sent = game.requests("1001");
		// The last request's nameless parameter carries the first general's id, w1, and the player
		// id, 1001.
		assertEquals(Arrays.asList("", "", "w1", "", "", "1001"), sent.get(sent.size() - 1).get(""));
	}

	@Test
	public void refreshReportStoresTheReports() throws Exception {
		// Each empty object becomes one report, so two objects give two.
		game.queue("1001", "{\"\":{\"\":[{},{}]}}");
		service.refreshReport(user);
		assertEquals(2, user.getReport().size());
	}

	@Test
	public void kuaiSuPeiBingLogsTheAnswerAsInfoOnZeroAndAsWarningOtherwise() throws Exception {
		game.queue("1001", "{\"\":0}", "{\"\":3}");
		TestSupport.LOG.lines.clear();
		service.KuaiSuPeiBing(user);
		service.KuaiSuPeiBing(user);
		// Each line is the player name with the answer appended: 0 is logged as info, 3 as a
		// warning.
		assertEquals(Arrays.asList("INFO Alice(North)0", "WARN Alice(North)3"), TestSupport.LOG.lines);
	}

	@Test
	public void refreshShuYuanStoresTheStudyThenStopsReadingTheSameKeyAsAList() throws Exception {
		// The empty first reply leaves both fields null; the second stores the study with
		// limitLevel 5 and then throws on reading the same key as a list.
		game.queue("1001", "{\"\":{}}", "{\"\":{\"\":{\"limitLevel\":5,\"nowLevel\":3}}}");
		service.RefreashShuYuan(user);
		assertNull(user.getStudying());
		assertNull(user.getShuyuan());
		try {
			service.RefreashShuYuan(user);
			fail();
		} catch (ClassCastException stopped) {
			assertEquals(5, user.getStudying().getLimitLevel().intValue());
		}
	}

	@Test
	public void callsThatReadOneKeyAsANumberAndAsAnObjectStop() throws Exception {
		game.queue("1001", "{\"\":0}", "{\"\":{}}");
		try {
			// The first reply's number is read as an object, so the call stops before execution is
			// set.
			service.refreshExecutionAndKuaisuInfos(user);
			fail();
		} catch (ClassCastException stopped) {
			assertNull(user.getExecution());
		}
		try {
			// The second reply's object stops the call; the wall count then reads 0.
			service.RefreashChenQiang(user);
			fail();
		} catch (ClassCastException stopped) {
			assertEquals(0L, user.getHaveChengQiangCount().longValue());
		}
	}

	@Test
	public void getHaoYouByIdFindsAFriendOfTheStoredList() {
		// With no list stored the lookup gives null; otherwise it matches on fid and returns the
		// stored object itself.
		assertNull(service.getHaoYouById(user, "f1"));
		HaoYou friend = new HaoYou();
		friend.setFid("f1");
		user.setHaoyouList(Arrays.asList(friend));
		assertSame(friend, service.getHaoYouById(user, "f1"));
		assertNull(service.getHaoYouById(user, "f2"));
	}

	@Test
	public void aCallWithoutAReplyLeavesTheAccountAsItWas() throws Exception {
		// With nothing queued, the request is still sent and recorded, but the general list stays
		// null.
		service.RefreashWuJiang(user);
		assertNull(user.getWujiang());
		assertTrue(game.requests("1001").size() > 0);
	}
}
