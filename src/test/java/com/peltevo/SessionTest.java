/*
 * Checks how the app handles an expired session on the local server. /stub/expire ends the
 * session, and the next request for orders must either log in again with the cached user and
 * succeed, or show the server's refusal when the password has changed in the meantime. post sends
 * a raw POST body and requires an HTTP 200 answer.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.peltevo.backend.Aes;
import com.peltevo.me.MeOrdersClassAty;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Job 6: a request answered 30000 logs in again with the cached user and is sent again. */
public class SessionTest extends HostTestBase {

	@Test
	public void anExpiredSessionLogsInAgainAndTheRequestSucceeds() throws Exception {
		login();
		// Ends the session before the orders open, so their first request gets the expiry answer.
		post("/stub/expire", "");
		host.click("ll_home_main_allordered");
		assertScreen(MeOrdersClassAty.class);
		assertEquals(4, ((ListView) host.find("me_lv_orders")).getAdapter().getCount());
	}

	@Test
	public void aRefusedReloginShowsTheServersMessage() throws Exception {
		login();
		// the password is reset on another phone, then the session runs out
		post("/api/GETCODE", Aes.encrypt("{\"TMPCODE\":\"2\",\"MOBILE\":\"" + PHONE + "\"}"));
		post("/api/FORGET", Aes.encrypt("{\"MOBILE\":\"" + PHONE + "\",\"NEWPWD\":\"654321\",\"VERIFYCODE\":\""
				+ server.sentCode(PHONE) + "\"}"));
		post("/stub/expire", "");
		host.click("ll_home_main_allordered");
		assertScreen(MeOrdersClassAty.class);
		// The refused login leaves 登录超时 as a toast and no rows in the orders list.
		assertEquals("登录超时", toast());
		assertEquals(0, ((ListView) host.find("me_lv_orders")).getAdapter().getCount());
	}

	private void post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
