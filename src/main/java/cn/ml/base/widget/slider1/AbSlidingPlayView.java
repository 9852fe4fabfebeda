/*
 * Runs a slideshow. Pages given to addView are kept in mPages, and a private ViewPager shows them
 * through an inner adapter that reads the same list. A row of mark images at the bottom highlights
 * the current page and is rebuilt on each list change, each mark change and each page selection.
 * startPlay posts a self-repeating task that moves one page forward every 4 seconds and wraps back
 * to the first page. Detaching from the window cancels the task, and reattaching restarts it once
 * playing has been turned on.
 */
package cn.ml.base.widget.slider1;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播: pages through the views given to addView(View), with a row of page marks at the bottom,
 * and turns the page every few seconds after startPlay().
 */
public class AbSlidingPlayView extends FrameLayout {
	private static final long PLAY_INTERVAL = 4000;

	private final List<View> mPages = new ArrayList<View>();
	private final ViewPager mPager;
	private final LinearLayout mMarks;
	private Bitmap mMarkCurrent;
	private Bitmap mMarkOther;
	private boolean mPlaying;

	private final Runnable mPlayTask = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				// The modulo wraps the last page back to the first: with 3 pages, page 2 goes to
				// (2 + 1) % 3 = 0.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
			}
			// Reposts itself even with fewer than two pages, so pages added later start turning
			// without another startPlay.
			postDelayed(this, PLAY_INTERVAL);
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setAdapter(new PagesAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateMarks();
			}
		});
		// super.addView is needed because this class overrides addView(View) to mean adding a
		// page.
		super.addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMarks = new LinearLayout(context);
		mMarks.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams marksParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		marksParams.bottomMargin = dp(8);
		super.addView(mMarks, marksParams);
	}

	/** Adds a page. */
	@Override
	public void addView(View page) {
		mPages.add(page);
		// Makes the pager ask getCount and getItemPosition again.
		mPager.getAdapter().notifyDataSetChanged();
		updateMarks();
	}

	/** Removes every page. */
	@Override
	public void removeAllViews() {
		mPages.clear();
		mPager.getAdapter().notifyDataSetChanged();
		updateMarks();
	}

	/** Marks for the current page and for the other pages. */
	public void setPageLineImage(Bitmap current, Bitmap other) {
		mMarkCurrent = current;
		mMarkOther = other;
		updateMarks();
	}

	/** Turns the page on a timer from now on. */
	public void startPlay() {
		mPlaying = true;
		// Removing first keeps repeated startPlay calls from stacking several timers.
		removeCallbacks(mPlayTask);
		postDelayed(mPlayTask, PLAY_INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPlaying) {
			removeCallbacks(mPlayTask);
			postDelayed(mPlayTask, PLAY_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating task while off screen; onAttachedToWindow starts it again if
		// mPlaying is set.
		removeCallbacks(mPlayTask);
		super.onDetachedFromWindow();
	}

	private void updateMarks() {
		mMarks.removeAllViews();
		// With one page or none, no marks are shown.
		if (mPages.size() < 2) {
			return;
		}
		int current = mPager.getCurrentItem();
		for (int i = 0; i < mPages.size(); i++) {
			ImageView mark = new ImageView(getContext());
			// Before setPageLineImage is called, both bitmaps are null and the marks draw nothing.
			mark.setImageBitmap(i == current ? mMarkCurrent : mMarkOther);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			mMarks.addView(mark, params);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class PagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			// A page still attached to an earlier container has to be detached first, because
			// adding a view that already has a parent throws.
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// A page no longer in the list reports POSITION_NONE, so after removeAllViews the
			// pager destroys it.
			int index = mPages.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}
	}
}
