/*
 * Checks the personal info and real-name screens reached from the Me tab. Pictures go in through
 * pickAndCrop; the test then checks what the app cached and compares it with what the server
 * serves under the cached picture name. MLPhotoUtil's static fields are nulled after each test.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.utils.photo.MLPhotoUtil;

import com.peltevo.me.MeInfoRealNameAty;
import com.peltevo.me.MePersonalAty;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MeProfileTest extends MeTestBase {

	@After
	public void forgetPictures() {
		// These static fields outlive the activity, so a screen or picture file left in them by
		// one test would otherwise reach the next.
		for (String field : Arrays.asList("sActivity", "sCurrentFile", "sCameraFile", "sCropFile", "sBitmap")) {
			ReflectionHelpers.setStaticField(MLPhotoUtil.class, field, null);
		}
	}

	/** The size of the picture the stand-in serves under that name, or -1 when it has none. */
	private long served(String name) throws Exception {
		InputStream in = new URL(server.serverUrl() + "/images/" + name).openStream();
		try {
			long n = 0;
			// Counts bytes one read at a time until read returns -1 at the end of the stream, so
			// the result is the served length; an empty picture gives 0.
			while (in.read() >= 0) {
				n++;
			}
			return n;
		} finally {
			in.close();
		}
	}

	@Test
	public void profileAndAvatarEditsReachTheServerAndTheMeTab() throws Exception {
		meTab();
		host.click("me_iv_head");
		assertScreen(MePersonalAty.class);
		assertEquals("张伟", text("me_et_name"));
		assertEquals("男", text("me_tv_sex"));
		assertEquals("杭州", text("me_tv_city"));
		host.click("info_tv_edit");
		assertEquals("完成", text("info_tv_edit"));
		host.type("me_et_name", "张小伟");
		host.click("me_tv_sex");
		host.click("女");
		host.click("me_tv_city");
		host.click("上海");
		// Reading the new toasts here drains those left by earlier steps, so the next check sees
		// only the toast of the save.
		host.newToasts();
		host.click("info_tv_edit");
		assertEquals(Arrays.asList("修改成功"), host.newToasts());
		File avatar = pickAndCrop("me_info_iv_head");
		assertEquals(Arrays.asList("修改成功"), host.newToasts());
		host.back();
		host.click("me_iv_head");
		assertEquals("张小伟", text("me_et_name"));
		assertEquals("女", text("me_tv_sex"));
		assertEquals("上海", text("me_tv_city"));
		String photo = MLAppDiskCache.getMeinfoImage();
		// After upload the cached name is the one the server gave, no longer avatar.png, and the
		// served file has the cropped file's length.
		assertNotEquals("avatar.png", photo);
		assertEquals(avatar.length(), served(photo));
		// an avatar cropped while editing sends the sex shown, though the edit is left unfinished
		host.click("info_tv_edit");
		host.click("me_tv_sex");
		host.click("男");
		pickAndCrop("me_info_iv_head");
		host.back();
		host.click("me_iv_head");
		assertEquals("男", text("me_tv_sex"));
	}

	@Test
	public void realNameWithWatermarkedIdPhotosIsSubmitted() throws Exception {
		meTab();
		host.click("me_iv_head");
		host.click("me_tv_real_name");
		assertScreen(MeInfoRealNameAty.class);
		host.type("info_et_name", "张伟");
		host.type("info_et_id", "330102199001011234");
		File front = pickAndCrop("info_btn_submit1");
		assertNotNull(((ImageView) host.find("info_iv_idphoto")).getDrawable());
		// The screen stamps the front photo and writes the result to this file in the external
		// cache folder. Its length differs from the cropped file, so the stamped picture is what
		// is kept.
		File marked = new File(host.top().getExternalCacheDir(), "water_mark_cache_front.jpg");
		assertTrue(marked.length() > 0);
		assertNotEquals(front.length(), marked.length());
		pickAndCrop("info_btn_submit2");
		host.click("info_submit");
		assertEquals("提交成功", toast());
		assertScreen(MePersonalAty.class);
		host.click("me_tv_real_name");
		assertEquals("张伟", text("info_et_name"));
		assertEquals("330102199001011234", text("info_et_id"));
		// The server's front picture has the watermarked file's length, so the stamped picture,
		// not the cropped one, is the one uploaded.
		assertEquals(marked.length(), served(MLAppDiskCache.getInfoRealNameImage().fontImage));
		assertTrue(served(MLAppDiskCache.getInfoRealNameImage().backImage) > 0);
	}

	@Test
	public void realNameChecksNameIdAndPhotosInOrder() throws Exception {
		meTab();
		host.click("me_iv_head");
		host.click("me_tv_real_name");
		host.click("info_submit");
		assertEquals("请输入名字", toast());
		host.type("info_et_name", "张伟");
		host.click("info_submit");
		assertEquals("请输入身份证号", toast());
		// Fourteen digits fail the ID number check, while the fifteen typed next pass it, so the
		// following refusal is about the front photo.
		host.type("info_et_id", "33010219900101");
		host.click("info_submit");
		assertEquals("请输入正确的身份证号码", toast());
		host.type("info_et_id", "330102199001011");
		host.click("info_submit");
		assertEquals("请提交身份证正面照片", toast());
		pickAndCrop("info_btn_submit1");
		host.click("info_submit");
		assertEquals("请提交身份证背面照片", toast());
		assertScreen(MeInfoRealNameAty.class);
	}
}
