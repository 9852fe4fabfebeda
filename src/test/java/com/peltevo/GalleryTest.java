/*
 * Opens GalleryAty on three pictures starting at the second one. It checks each page's
 * "position/total remark" label, then that save writes the shown picture to external storage and
 * broadcasts the file's Uri. Glide's singleton is rebuilt with direct executors for the test and
 * dropped after it.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ml.base.utils.photo.MLPicAllData;
import cn.ml.base.utils.photo.MLPicData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.google.common.util.concurrent.MoreExecutors;
import com.peltevo.nmagent.R;
import com.peltevo.widget.GalleryAty;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 27: the startable picture gallery. */
public class GalleryTest extends HostTestBase {

	@After
	public void dropGlide() {
		// Clearing the static instance lets the setup below build a fresh one, and keeps other
		// tests from reusing this one.
		ReflectionHelpers.setStaticField(Glide.class, "glide", null);
	}

	@Test
	public void pagesShowTheirLabelAndRemarkAndSaveWritesThePicture() {
		// Glide loads in the calling thread, so the pictures show once the host has settled
		dropGlide();
		Glide.setup(new GlideBuilder(host.app()).setDiskCacheService(MoreExecutors.newDirectExecutorService())
				.setResizeService(MoreExecutors.newDirectExecutorService()));
		MLPicAllData data = new MLPicAllData();
		for (String name : new String[] {"ad1.png", "goods1.png", "coupon.png"}) {
			MLPicData pic = new MLPicData();
			pic.path = name;
			pic.mRemark = "备注" + name;
			data.pics.add(pic);
		}
		// The position is zero-based, so 1 shows as "2/3".
		data.position = 1;
		host.start(new Intent(host.app(), GalleryAty.class).putExtra("Data", data));
		ViewPager pager = (ViewPager) host.find("gallery_vp");
		assertEquals("2/3 备注goods1.png", label(page(pager)));
		// Passing false jumps to the page without a scroll animation, so one settle is enough.
		pager.setCurrentItem(2, false);
		host.settle();
		assertEquals("3/3 备注coupon.png", label(page(pager)));
		pager.setCurrentItem(1, false);
		host.settle();

		host.click("gallery_save_btn");
		assertEquals("保存成功", toast());
		File dir = new File(Environment.getExternalStorageDirectory(), host.app().getPackageName());
		// The first entry in the package-named directory is taken as the saved picture.
		File saved = new File(dir, dir.list()[0]);
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		Drawable shown = ((ImageView) page(pager).findViewById(R.id.gallery_photoview)).getDrawable();
		// The saved file must decode to the same width and height as the drawable on the page that
		// shows.
		assertEquals(shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight(), picture.getWidth() + "x" + picture.getHeight());
		List<Intent> sent = shadowOf(host.app()).getBroadcastIntents();
		// The most recent broadcast must carry the saved file's Uri.
		assertEquals(Uri.fromFile(saved), sent.get(sent.size() - 1).getData());
	}

	/** The page that shows. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page that shows is the child whose left edge equals the pager's scroll. With
			// pages as wide as the pager, item 2 sits at 2 × width.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shows");
	}

	/**
	 * This joins the position text and the remark text with one space, e.g. "2/3 备注goods1.png".
	 */
	private static String label(View page) {
		return ((TextView) page.findViewById(R.id.vitae_tv_positon)).getText() + " "
				+ ((TextView) page.findViewById(R.id.vitae_tv_remark)).getText();
	}
}
