/*
 * A vertical layout of a top view, an indicator and a RecyclerView, found by id, that collapses
 * the top view by scrolling itself between 0 and the top view's height. Its own drags and flings
 * go through scrollBy and an OverScroller, and every move is clamped by scrollTo. As a
 * nested-scrolling parent it takes the RecyclerView's pre-scroll to hide or reveal the top before
 * the list moves. It also takes the pre-fling while the top is still partly shown. onMeasure sizes
 * the list to the layout height minus the indicator, so when fully collapsed the indicator and
 * list fill the view.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.calviren.huafen.R;

public class HRecyclerHoverrLayout extends LinearLayout implements NestedScrollingParent {

	private static final String TAG = HRecyclerHoverrLayout.class.getSimpleName();

	private OverScroller scroller;
	/**
	 * The top view's measured height, set in onSizeChanged; until then it is 0 and scrollTo clamps
	 * every position to 0.
	 */
	private int maxScrollY;
	private int touchSlop;
	/**
	 * Set once a move passes touchSlop and cleared on up or cancel, so small jitters do not
	 * scroll.
	 */
	private boolean dragging;
	private float lastY;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private View topView;
	private View indicatorView;
	private RecyclerView recyclerView;

	public HRecyclerHoverrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		scroller = new OverScroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * Obtained at the start of each gesture and recycled on up or cancel, so the velocity covers
	 * one gesture only.
	 */
	private void initVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 重写触摸事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		initVelocityTracker();
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Consuming DOWN makes the rest of the gesture come to this view. A running fling
				// stops when the finger lands.
				consume = true;
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				// diff is positive when the finger moves down. Example: a 20 px move down gives
				// scrollBy(0, -20), which reveals more of the top view.
				float diff = y - lastY;
				if (!dragging && Math.abs(diff) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					scrollBy(0, (int) (-diff));
				}
				lastY = y;
				break;

			case MotionEvent.ACTION_UP:
				dragging = false;
				// Velocity is in px per second, capped at maxFlingVelocity. An upward swipe gives
				// a negative velocity, so fling(-velocityY) increases scrollY and hides the top.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityY = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocityY) > minFlingVelocity) {
					fling(-velocityY);
				}
				recycleVelocityTracker();
				break;

			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				recycleVelocityTracker();
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				break;

		}
		return consume || super.onTouchEvent(event);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = findViewById(R.id.hover_top);
		indicatorView = findViewById(R.id.hover_indicator);
		View view = findViewById(R.id.hover_recycler);
		// Inflation fails fast if the view with this id is missing or is not a RecyclerView.
		if (!(view instanceof RecyclerView)) {
			throw new RuntimeException("hover_recycler RecyclerView show used by RecyclerView !");
		} else {
			recyclerView = (RecyclerView) view;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first child is measured with unspecified height, so it gets its full content height.
		getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
		// Example: a 1000 px layout with a 100 px indicator gives the list 900 px. With a 300 px
		// top, the content is 1300 px, 300 more than shown, which is the scroll range.
		params.height = getMeasuredHeight() - indicatorView.getMeasuredHeight();
		setMeasuredDimension(getMeasuredWidth(), topView.getMeasuredHeight() + indicatorView.getMeasuredHeight() + recyclerView.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maxScrollY = topView.getMeasuredHeight();
	}

	public void fling(int velocityY) {
		// The scroller animates scrollY within 0 to maxScrollY; computeScroll applies each step.
		scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY);
		invalidate();
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps to 0..maxScrollY and skips the call when the position would not change.
		if (y < 0) {
			y = 0;
		}
		if (y > maxScrollY) {
			y = maxScrollY;
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public void computeScroll() {
		// On each frame while the scroller runs, this applies its position and invalidates to get
		// the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public boolean onStartNestedScroll(View view, View target, int nestedScrollAxes) {
		Log.e(TAG, "onStartNestedScroll");
		// Every nested scroll is accepted, whatever its axis.
		return true;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
		Log.e(TAG, "onNestedScrollAccepted");
	}

	@Override
	public void onStopNestedScroll(View target) {
		Log.e(TAG, "onStopNestedScroll");
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		Log.e(TAG, "onNestedScroll");
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		Log.e(TAG, "onNestedPreScroll");
		//向上滚动
		boolean hiddenTop = dy > 0 && getScrollY() < maxScrollY;
		boolean pullDown = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target,-1);
		if (hiddenTop || pullDown) {
			scrollBy(0, dy);
			consumed[1] = dy;
		}
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		Log.e(TAG, "onNestedFling");
		// Returning false leaves the post-fling to the child.
		return false;
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		Log.e(TAG, "onNestedPreFling");
		// Once the top is fully hidden, the RecyclerView flings itself. Otherwise this view flings
		// and returns true so the child does not.
		if (getScrollY() >= maxScrollY) {
			return false;
		}
		fling((int) velocityY);
		return true;
	}

	@Override
	public int getNestedScrollAxes() {
		Log.e(TAG, "getNestedScrollAxes");
		return 0;
	}
}
