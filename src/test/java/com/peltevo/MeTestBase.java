package com.peltevo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TabHost;

import com.peltevo.backend.Aes;
import com.peltevo.nmagent.HomeAty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.robolectric.util.ReflectionHelpers;

/** The "Me" tab jobs: the tab, lists, pulls, pictures and a plain API call. */
public abstract class MeTestBase extends HostTestBase {

	private String cookie;

	/** Logs in as user 1 and opens the Me tab. */
	protected HomeAty meTab() {
		HomeAty home = login();
		myTab();
		return home;
	}

	/** The Me tab, as a click on its indicator hands it on to the tab host. */
	protected void myTab() {
		((TabHost) host.find("android:tabhost")).setCurrentTab(3);
		host.settle();
	}

	protected Object row(String list, int position) {
		return ((ListView) host.find(list)).getAdapter().getItem(position);
	}

	/** A JPEG of one colour, as a picture on the device. */
	protected File picture(File file, int width, int height, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * Picks a picture from the album through the screen's chooser dialog and crops it, as the album
	 * and crop apps answer: the crop app writes its picture to the file the app asked for.
	 */
	protected File pickAndCrop(String button) throws Exception {
		host.click(button);
		host.click("相册");
		Intent pick = host.asked(Intent.ACTION_PICK);
		File album = picture(new File(host.app().getFilesDir(), "album.jpg"), 640, 400, Color.BLUE);
		host.answer(pick, -1, new Intent().setData(Uri.fromFile(album)));
		Intent crop = host.asked("com.android.camera.action.CROP");
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File cropped = picture(new File(output.getPath()), 300, 300, Color.RED);
		host.answer(crop, -1, null);
		return cropped;
	}

	/** One API call as the app makes it (AES body, the session cookie of an earlier LOGIN); the plain JSON reply. */
	protected String api(String type, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl() + "/api/" + type).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		c.getOutputStream().write(Aes.encrypt(json).getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		String set = c.getHeaderField("Set-Cookie");
		if (set != null) {
			cookie = set.split(";")[0];
		}
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
