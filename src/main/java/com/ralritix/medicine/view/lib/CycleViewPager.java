/*
 * Hosts a ViewPager over caller-supplied image views, with one dot per real ad and optional timed
 * auto-advance. setData wires clicks, dots and the adapter, and must run after onCreateView,
 * because it uses the views found there. In cycle mode the two end pages are copies:
 * onPageSelected maps each to the real page at the other end. The pager is moved there without
 * animation, either at once through jumpRunnable or, if a scroll is still running, when
 * onPageScrollStateChanged reports idle. In cycle mode currentPosition, read by the click handler
 * and the wheel, never holds a copy's index.
 */
package com.ralritix.medicine.view.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralritix.medicine.R;
import com.ralritix.medicine.view.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager with indicator dots. With cycle on, the views list holds the ads wrapped (a copy of
 * the last ad first, a copy of the first ad last), and the pager jumps from a copy to the real page.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos;
	private ImageView[] indicators;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private CycleViewPagerHandler handler;
	private ImageCycleViewListener mImageCycleViewListener;
	/**
	 * Delay in milliseconds between automatic page turns.
	 */
	private int time = 5000;
	private int currentPosition = 0;
	/**
	 * Latest state from onPageScrollStateChanged; it decides whether a wrap jump can happen now or
	 * must wait.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	/**
	 * Must be set before setData, since it decides how many dots are made and how a clicked page
	 * maps to an ad.
	 */
	private boolean isCycle = false;
	private boolean isWheel = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
		handler = new CycleViewPagerHandler(getActivity());
		return view;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews.clear();
		imageViews.addAll(views);
		for (ImageView imageView : imageViews) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						// In cycle mode page 1 is the first ad, so the index is shifted down by
						// one: page 3 maps to infos.get(2).
						int index = isCycle ? currentPosition - 1 : currentPosition;
						mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, v);
					}
				}
			});
		}

		// With cycle on, views [C', A, B, C, A'] give 3 dots.
		int count = isCycle ? imageViews.size() - 2 : imageViews.size();
		indicatorLayout.removeAllViews();
		indicators = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = (int) (4 * getResources().getDisplayMetrics().density);
			params.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(params);
			indicators[i] = dot;
			indicatorLayout.addView(dot);
		}

		viewPager.setOffscreenPageLimit(3);
		// Removing the listener first keeps it registered only once when setData is called again.
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(new ViewPagerAdapter());
		// Start on the first real page; in cycle mode that is index 1, since 0 is the wrapped
		// copy.
		currentPosition = isCycle ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(0);
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// restartWheel uses handler, so setWheel and setTime work only after onCreateView.
		restartWheel();
	}

	public void setTime(int time) {
		this.time = time;
		restartWheel();
	}

	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
	}

	private void restartWheel() {
		// Any pending tick is removed first, so changing the time or toggling never leaves two
		// ticks queued.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable stops rescheduling itself when the fragment is detached, wheeling is
			// off, or there are no pages.
			if (!isAdded() || !isWheel || imageViews.isEmpty()) {
				return;
			}
			// A tick during a drag is skipped but still reschedules, so auto-advance resumes after
			// the user lets go.
			if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				// finish a wrap jump that an unfinished scroll left pending
				if (viewPager.getCurrentItem() != currentPosition) {
					viewPager.setCurrentItem(currentPosition, false);
				}
				// In cycle mode the next page always exists, because currentPosition is at most
				// size-2 and the last page is a copy; without cycle, the modulo wraps from the
				// last page to 0.
				int next = isCycle ? currentPosition + 1 : (currentPosition + 1) % imageViews.size();
				viewPager.setCurrentItem(next, true);
			}
			handler.postDelayed(this, time);
		}
	};

	private final Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted from onPageSelected, so the move runs on a later message loop turn, after
			// that callback has returned.
			viewPager.setCurrentItem(currentPosition, false);
		}
	};

	private void setIndicator(int selected) {
		for (int i = 0; i < indicators.length; i++) {
			// Exactly one dot gets the "on" image when selected is in range; otherwise all are
			// off.
			indicators[i].setImageResource(i == selected ? R.drawable.cycle_dot_on : R.drawable.cycle_dot_off);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// With five views (max 4), selecting page 0 moves to real page 3 and page 4 moves to page
		// 1; the dot index is then the page minus 1, so page 3 lights dot 2.
		int max = imageViews.size() - 1;
		currentPosition = position;
		int index = position;
		if (isCycle) {
			if (position == 0) {
				currentPosition = max - 1;
			} else if (position == max) {
				currentPosition = 1;
			}
			index = currentPosition - 1;
			// while the pager scrolls, the jump waits for it to settle
			if (currentPosition != position && scrollState == ViewPager.SCROLL_STATE_IDLE) {
				handler.post(jumpRunnable);
			}
		}
		setIndicator(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		// When a scroll settles on a copy page, this finishes the wrap jump that onPageSelected
		// deferred.
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
			viewPager.setCurrentItem(currentPosition, false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removes both the wheel ticks and any pending jump, so neither runs after the
			// fragment is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pager shows the list's own views, and a view can have only one parent, so each
			// entry, including the end copies, must be a distinct ImageView.
			ImageView imageView = imageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
