/*
 * Checks that a payment heard on the app's socket opens the orders screen only when its trade
 * number matches the trade stored in the disk cache. The test logs in, stores a trade, starts
 * MLSocketService, and reads the service's private socket field mSocket so it can add its own
 * listeners to that socket. Each call to paid asks the local server to announce a payment for a
 * trade and waits until the pay event reaches the socket. It then settles the host so the app's
 * handling has finished before the screen and toasts are checked.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.bc.utils.MLAppDiskCache;

import com.peltevo.me.MeOrdersClassAty;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.services.MLSocketService;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Job 26: the socket service hears a payment, and the stored trade opens the orders. */
public class PayNoticeTest extends HostTestBase {

	/**
	 * Released once for every paymsgevent the socket hears, and paid takes one permit for each
	 * payment it announces, so each call waits for its own message.
	 */
	private final Semaphore arrived = new Semaphore(0);

	@Test
	public void aPaymentOfTheStoredTradeOpensTheOrders() throws Exception {
		login();
		MLAppDiskCache.setOrderKid("T20180801001");
		ServiceController<MLSocketService> service = Robolectric.buildService(MLSocketService.class).create()
				.startCommand(0, 0);
		try {
			// The listeners go on the service's own socket, so the test hears the same messages
			// the app receives.
			listen((Socket) ReflectionHelpers.getField(service.get(), "mSocket"));
			// Drains the toasts shown so far, so that the later checks see only toasts caused by
			// the payments.
			host.newToasts();
			// A trade other than the stored one leaves the home screen in place and shows no
			// toast.
			paid("T20180801999");
			assertScreen(HomeAty.class);
			assertTrue(host.newToasts().isEmpty());

			// A payment for the stored trade opens the orders with one toast, and the list holds
			// the 4 orders the server has.
			paid("T20180801001");
			assertScreen(MeOrdersClassAty.class);
			assertEquals("[客户支付成功,请查看]", host.newToasts().toString());
			assertEquals(4, ((ListView) host.find("me_lv_orders")).getAdapter().getCount());

			// After returning home, a second payment for the same stored trade opens nothing, so a
			// trade opens the orders only once.
			host.back();
			paid("T20180801001");
			assertScreen(HomeAty.class);
			assertTrue(host.newToasts().isEmpty());
		} finally {
			// Destroys the service even when an assertion above fails.
			service.destroy();
		}
	}

	/** Waits until the service's socket is connected, and counts the pay messages after the app has had them. */
	private void listen(Socket socket) throws InterruptedException {
		final Semaphore connected = new Semaphore(0);
		// once is enough, because only the first connect has to unblock the wait below.
		socket.once(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				connected.release();
			}
		});
		socket.on("paymsgevent", new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				arrived.release();
			}
		});
		// A socket that is already connected may not fire connect again, so its state is checked
		// first; otherwise the wait gives up after 10 seconds and fails the test.
		assertTrue(socket.connected() || connected.tryAcquire(10, TimeUnit.SECONDS));
	}

	/** The host tells the stand-in that the trade was paid, then lets the app handle the message. */
	private void paid(String tradeno) throws Exception {
		// The server is asked over plain HTTP to announce the payment, and it must answer 200.
		HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl() + "/stub/paid?tradeno=" + tradeno)
				.openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
		c.disconnect();
		// The app's own listener takes the same event, so after this permit a settle lets the
		// app's handling run on the main looper before the checks.
		assertTrue(arrived.tryAcquire(10, TimeUnit.SECONDS));
		host.settle();
	}
}
