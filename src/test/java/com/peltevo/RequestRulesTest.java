/*
 * Sends requests through MLHttpRequestUtils.loadData and records what reaches the success and
 * error callbacks, to check how replies are branched. The first request of repliesTakeTheirBranch
 * goes to the usual test server. reply then starts a second local HttpServer, once per class, and
 * points the app at it through the nmagent.server property, so later requests get one fixed body
 * chosen by the test. The service field picks the IWebService that a request is built for, and a
 * test may switch it between calls. load settles the host after each request, so callbacks and
 * toasts are in place when the assertions run.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import cn.bc.http.IHttpResultError;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.IWebService;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.bc.utils.MLHttpRequestUtils;
import cn.ml.base.http.MLHttpError;

import com.peltevo.services.CmService;
import com.peltevo.services.WechatService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** BaseHttpService's reply branches and MLHttpRequestUtils' delivery of results and errors. */
public class RequestRulesTest extends HostTestBase {

	/** Answers every request with one fixed reply: the ones the stand-in never gives. */
	private static HttpServer fixed;
	/**
	 * volatile because the server's handler thread reads it while the test thread sets it.
	 */
	private static volatile String reply;

	/**
	 * Results passed to the two callbacks, in the order they arrive.
	 */
	private final List<Object> successes = new ArrayList<Object>();
	private final List<Object> errors = new ArrayList<Object>();
	/**
	 * CmService unless a test switches it, as the expired-session test does for its second call.
	 */
	private IWebService service = CmService.getInstance();

	/**
	 * Stops the fixed server once after every test of the class has run, if any test started it.
	 */
	@AfterClass
	public static void stopFixed() {
		if (fixed != null) {
			fixed.stop(0);
		}
	}

	@Test
	public void repliesTakeTheirBranch() throws Exception {
		Activity home = login();
		Map<String, String> push = new HashMap<String, String>();
		push.put("usename", MLAppDiskCache.getUser().name);
		push.put("uuid", "device-1");
		load(home, null, MLHttpType.RequestType.LOGIN_PUSH, push, true);
		// The test server's LOGIN_PUSH answer gives 40000 to the success callback.
		assertEquals(40000, successes.get(0));

		// A state of 0 carries msg to the error callback as an MLHttpError and leaves the success
		// list at its one earlier entry.
		reply("{\"state\":0,\"msg\":\"系统维护中\"}");
		load(home, null, MLHttpType.RequestType.LOGIN_PUSH, push, true);
		assertEquals(1, successes.size());
		assertEquals("系统维护中", ((MLHttpError) errors.get(0)).errorMessage);
	}

	@Test
	public void errorsWithoutCallbackAreToastedExceptSuccess() throws Exception {
		guideSeen();
		Activity login = host.launch();
		host.newToasts();
		// A state-0 reply whose msg is SUCCESS reaches neither callback and shows no toast, even
		// with an error callback set.
		reply("{\"state\":0,\"msg\":\"SUCCESS\"}");
		load(login, "正在加载", MLHttpType.RequestType.CITY, new HashMap<String, String>(), true);
		assertTrue(successes.isEmpty() && errors.isEmpty() && host.newToasts().isEmpty());
		// A progress text makes loadData show a ProgressDialog, which must be dismissed once the
		// reply is handled.
		assertProgressClosed();

		// Without an error callback, a state-0 reply with an empty msg is shown as a toast of the
		// generic server error.
		reply("{\"state\":0,\"msg\":\"\"}");
		load(login, "正在加载", MLHttpType.RequestType.CITY, new HashMap<String, String>(), false);
		assertEquals("[请求服务器异常]", host.newToasts().toString());
		assertTrue(successes.isEmpty());
		assertProgressClosed();
	}

	@Test
	public void anExpiredSessionWithNoAccountToLogInAgainEndsInItsError() throws Exception {
		guideSeen();
		Activity login = host.launch();
		// State 1 with an inner code of 30000 is the expired-session answer, and the login screen
		// has no logged-in user to log in again with.
		reply("{\"state\":1,\"msg\":\"\",\"res\":{\"code\":30000,\"msg\":\"登录超时\",\"data\":null}}");
		load(login, null, MLHttpType.RequestType.LOGIN_PUSH, new HashMap<String, String>(), true);
		// WechatService takes the same branch, so both calls end in the inner msg.
		service = WechatService.getInstance();
		load(login, null, MLHttpType.RequestType.LOGIN_PUSH, new HashMap<String, String>(), true);
		assertTrue(successes.isEmpty());
		assertEquals(2, errors.size());
		assertEquals("登录超时", ((MLHttpError) errors.get(0)).errorMessage);
		assertEquals("登录超时", ((MLHttpError) errors.get(1)).errorMessage);
	}

	/**
	 * The latest dialog must be the progress dialog, and it must no longer show.
	 */
	private static void assertProgressClosed() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog);
		assertFalse(d.isShowing());
	}

	private void load(Activity aty, String progress, MLHttpType.RequestType type, Map<String, String> params,
			boolean withErrorCallback) {
		MLHttpRequestMessage msg = new MLHttpRequestMessage(type, params, null, service);
		msg.setHttpResultSuccess(new IHttpResultSuccess() {
			@Override
			public void success(MLHttpType.RequestType t, Object result) {
				successes.add(result);
			}
		});
		// Leaving the error callback unset lets loadData handle the error itself, which the tests
		// see as toasts.
		if (withErrorCallback) {
			msg.setHttpResultError(new IHttpResultError() {
				@Override
				public void error(MLHttpType.RequestType t, Object result) {
					errors.add(result);
				}
			});
		}
		MLHttpRequestUtils.loadData(aty, progress, msg);
		// Requests run on the host's background executor, and settle waits until they are answered
		// and their callbacks have run.
		host.settle();
	}

	/** Points the app at the fixed server, which from now on answers text. */
	private static synchronized void reply(String text) throws IOException {
		// Started on the first call; port 0 lets the system pick a free port, which is read back
		// below for the property.
		if (fixed == null) {
			fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			fixed.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					// Read on each request, so a later reply call changes the answer without
					// restarting the server.
					byte[] b = reply.getBytes(StandardCharsets.UTF_8);
					// The request body is discarded, and every path and method gets the same
					// answer.
					ex.getRequestBody().close();
					ex.sendResponseHeaders(200, b.length);
					ex.getResponseBody().write(b);
					ex.close();
				}
			});
			fixed.start();
		}
		reply = text;
		// Every later request of the app goes to the fixed server, whatever the reply text is.
		System.setProperty("nmagent.server", "http://127.0.0.1:" + fixed.getAddress().getPort());
	}
}
