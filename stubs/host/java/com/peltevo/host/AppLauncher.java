/*
 * The app's start on this machine, where Robolectric is the Android host: it creates the application
 * (cn.bc.base.APP, from the manifest), starts the launcher activity SplashAty, runs the main looper and
 * starts each activity the app asks for in turn. A user's touches and typing come as steps in the
 * setting "steps", run in order and separated by ';':
 *   type <view id> <text>     click <view id or text>     longclick <view id or text>
 *   back                      start <activity class>      (the host starts a screen by intent)
 * After the start and after each step it prints the screen that shows with its visible texts and any
 * toast, and saves a PNG of the screen in the folder of the setting "shots" (default target/shots).
 * Run it as the README says: mvn test -Dtest=AppLauncher ...
 */
package com.peltevo.host;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Host.PlainTabHost.class, Host.PlainTabHost.PlainTabSpec.class })
public class AppLauncher {

	private final Host host = new Host();
	private final File shots = new File(System.getProperty("shots", "target/shots"));
	private int shot;

	@Test
	public void run() throws Exception {
		host.launch();
		show("start");
		for (String step : System.getProperty("steps", "").split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			String[] words = step.split("\\s+", 3);
			switch (words[0]) {
			case "type":
				host.type(words[1], words.length > 2 ? words[2] : "");
				break;
			case "click":
				host.click(step.substring(6).trim());
				break;
			case "longclick":
				host.longClick(step.substring(10).trim());
				break;
			case "back":
				host.back();
				break;
			case "start":
				host.start(new Intent(host.app(), Class.forName(words[1])));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			show(step);
		}
	}

	private void show(String step) throws Exception {
		Activity top = host.top();
		System.out.println("== " + step);
		System.out.println("screen: " + (top == null ? "(none: the app has ended)" : top.getClass().getName()));
		for (String toast : host.newToasts()) {
			System.out.println("toast: " + toast);
		}
		System.out.println("texts: " + host.texts());
		File file = new File(shots, String.format("%02d.png", shot++));
		host.screenshot(file);
		System.out.println("picture: " + file.getPath());
	}
}
