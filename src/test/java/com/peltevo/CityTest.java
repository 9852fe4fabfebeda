/*
 * Starts CityAty with a located city fed in through the location.city property. One test checks
 * the letter sort, the sidebar jump, and that a pick is cached and tagged for push. The other
 * checks that an unserved city can't be picked and that an unresolved location leaves the header
 * empty.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.bc.utils.MLAppDiskCache;
import cn.jpush.android.api.JPushInterface;

import com.peltevo.model.CityData;
import com.peltevo.nmagent.CityAty;
import com.peltevo.nmagent.R;
import com.peltevo.widget.SiderBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Job 24: pick a city on the startable CityAty. */
public class CityTest extends HostTestBase {

	@After
	public void clearLocationAndTags() {
		// Clearing both after each test keeps the next test from inheriting a located city or push
		// tags.
		System.clearProperty("location.city");
		JPushInterface.setTags(host.app(), null, null);
	}

	@Test
	public void citiesSortByLetterAndThePickIsCachedAndTagged() {
		System.setProperty("location.city", "杭州市");
		host.start(new Intent(host.app(), CityAty.class));
		ListView lv = (ListView) host.find("city_lv");
		// Row 0 is the located-city header, which shows "杭州市" as "杭州".
		assertEquals("杭州", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title)).getText().toString());
		// The header counts as a row, so the count is 23 whether or not the location resolved, as
		// the second test also shows.
		assertEquals(23, lv.getAdapter().getCount());
		String letter = "A";
		// The loop starts at 1 to skip the header. Each key must be no lower than the one before
		// it, starting from "A".
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			CityData city = (CityData) lv.getAdapter().getItem(i);
			assertTrue(city.name, city.sortLetters.compareTo(letter) >= 0);
			letter = city.sortLetters;
		}
		List<String> texts = host.texts();
		// A letter heading appears in the texts just before the first city under that letter.
		assertEquals(Arrays.asList("B", "北京", "C", "成都"), texts.subList(texts.indexOf("北京") - 1, texts.indexOf("成都") + 1));

		touch((SiderBar) host.find("city_sidrbar"), "S");
		assertEquals("S", text("city_tv_dialog"));
		// Touching "S" scrolls the list so that the first visible row is 上海.
		assertEquals("上海", ((CityData) lv.getItemAtPosition(lv.getFirstVisiblePosition())).name);
		host.click("上海");
		// Picking a city finishes the screen, and no activity is left on top.
		assertNull(host.top());
		assertEquals("上海", MLAppDiskCache.getCity().name);
		// The only push tag is "areabroker" followed by the kid of the cached city.
		assertEquals(Collections.singleton("areabroker" + MLAppDiskCache.getCity().kid), JPushInterface.getTags());
	}

	@Test
	public void aLocatedCityNotServedOrNotResolvedCannotBePicked() {
		System.setProperty("location.city", "拉萨市");
		host.start(new Intent(host.app(), CityAty.class));
		// Tapping the header of a city that is not served leaves the screen open and caches
		// nothing.
		host.click("当前城市尚未开通");
		assertScreen(CityAty.class);
		assertNull(MLAppDiskCache.getCity());

		// a fix whose city is not resolved (poor network) leaves the header empty
		System.setProperty("location.city", "");
		host.start(new Intent(host.app(), CityAty.class));
		ListView lv = (ListView) host.find("city_lv");
		assertEquals("", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title)).getText().toString());
		assertEquals(23, lv.getAdapter().getCount());
	}

	private void touch(SiderBar bar, String letter) {
		// This aims at the middle of the letter's slot. "S" is index 18, so on a 540 px bar y =
		// 18.5 × 20 = 370, which the bar maps back to 18.
		float y = (Arrays.asList(SiderBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SiderBar.LETTERS.length;
		long t = SystemClock.uptimeMillis();
		// Only a DOWN is sent, with no UP, so the bar keeps the letter chosen and the dialog
		// showing it.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		host.settle();
	}
}
