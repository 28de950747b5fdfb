/*
 * A fragment showing a ViewPager of images with dot indicators and timed auto-advance. The
 * autoScrollTask runnable and the handler built in onCreateView pass control back and forth. The
 * task decides, from the time since the last scroll, whether to advance (MSG_SCROLL) or wait
 * (MSG_RESUME), and the handler acts and reposts the task after interval ms. Page-change callbacks
 * update currentPosition, scrolling and lastScrollTime, which the handler reads, so a user's swipe
 * delays the next automatic advance.
 */
package com.calviren.huafen.cycleviewpager.lib;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calviren.huafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图轮播控件，支持自动轮播，手动滑动
 */
@SuppressLint("NewApi")
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
	private BaseViewPager viewPager;
	/** 放指示器的容器 */
	private LinearLayout indicatorLayout;
	/** 轮播容器 */
	private FrameLayout contentLayout;

	/**
	 * Outer pager that, if set, gets its scrolling turned back on when this pager comes to rest.
	 */
	private BaseViewPager parentPager;

	/** 指示器的ImageView数组 */
	private ImageView[] indicators;

	private CycleHandler autoScrollHandler;

	/** 轮播项的List */
	private List<ImageView> pageViews = new ArrayList<>();

	/** 切换图片的时间间隔（毫秒） */
	private int interval = 5 * 1000;
	/** 当前Item的位置 */
	private int currentPosition = 0;
	/** 用户是否是在滑动viewpager, 滑动时优先于自动滚动 */
	private boolean scrolling = false;
	/** 是否循环 */
	private boolean looping = false;

	/**
	 * autoScrollTask does nothing while this is false, so the cycle stops at its next run.
	 */
	private boolean autoPlaying = false;

	/** 最后一次完成滚动的时间 */
	private long lastScrollTime = 0;

	/**
	 * Handler message codes: MSG_SCROLL advances a page, and MSG_RESUME only waits another
	 * interval.
	 */
	private int MSG_SCROLL = 100;

	private int MSG_RESUME = 101;

	/**
	 * 自动切换图片的任务
	 */
	final Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {

			if (getActivity() == null || getActivity().isFinishing()) {
				// activity已经死亡
				return;
			}
			if (!autoPlaying) {
				return;
			}
			// With the default 5000 ms interval, an advance needs more than 4500 ms since the last
			// scroll. A swipe 2000 ms ago sends MSG_RESUME instead, which retries after another
			// full interval.
			long currentTime = System.currentTimeMillis();

			if (currentTime - lastScrollTime > interval - 500) { // 容错时间为500毫秒
																	// ，最后时间与目前时间
																	// 大于当前间隔或非常接近下一个间隔
				autoScrollHandler.sendEmptyMessage(MSG_SCROLL);
			} else {
				autoScrollHandler.sendEmptyMessage(MSG_RESUME);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_contet, null);
		viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
		autoScrollHandler = new CycleHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == MSG_SCROLL && pageViews.size() != 0) {
					// While the user drags, no page change happens, but the timer is still reset
					// and the task reposted.
					if (!scrolling) {
						int max = (pageViews.size() + 1);
						// Wraps to 0 after the last view: with 4 views, a currentPosition of 3
						// gives 0.
						int position = (currentPosition + 1) % pageViews.size();
						viewPager.setCurrentItem(position, true);
						if (position == max) { // 已滑动到最后一张，此时需要跳转到第一页
							viewPager.setCurrentItem(1, false);
						}
					}
					// 记录完成滚动的时间
					lastScrollTime = System.currentTimeMillis();
					// Removing before posting keeps at most one pending task on the handler.
					autoScrollHandler.removeCallbacks(autoScrollTask);
					autoScrollHandler.postDelayed(autoScrollTask, interval);
				} else if (msg.what == MSG_RESUME && pageViews.size() != 0) {
					autoScrollHandler.removeCallbacks(autoScrollTask);
					autoScrollHandler.postDelayed(autoScrollTask, interval);
				}
			}
		};

		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 1 and 0 are ViewPager's dragging and idle states.
		if (state == 1) {// viewPager在滚动
			scrolling = true;
		} else {
			if (state == 0) {
				if (parentPager != null) {
					parentPager.setScrollable(true);
				}

				lastScrollTime = System.currentTimeMillis();
				// Snapping without animation to currentPosition applies the jump onPageSelected
				// chose, such as moving from an edge copy to its real page when looping.
				viewPager.setCurrentItem(currentPosition, false);
			}
			scrolling = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int selectedPage) {
		int max = pageViews.size() - 1;
		int position = selectedPage;

		currentPosition = selectedPage;

		// When looping, views 0 and max are edge copies. With 5 views, selecting 0 maps to 3 and
		// selecting 4 maps to 1, and the dot index is currentPosition minus 1.
		if (looping) {
			if (selectedPage == 0) {// 当前是第一个View
				currentPosition = max - 1;
			} else if (selectedPage == max) { // 最后一个view
				currentPosition = 1;
			}

			position = currentPosition - 1;
		}

		updateIndicator(position);
	}

	/**
	 * 改变点点点的指示器
	 */
	private void updateIndicator(int position) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(R.drawable.icon_point);
		}

		// The bound check skips highlighting when position is past the last dot.
		if (indicators.length > position) {
			indicators[position].setBackgroundResource(R.drawable.icon_point_pre);
		}
	}

	public interface CycleCallback {

	}
}
