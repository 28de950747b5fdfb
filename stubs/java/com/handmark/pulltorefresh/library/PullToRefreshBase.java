// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): a small working
// vertical pull-to-refresh frame. A drag down at the top (or up at the bottom) of the refreshable view, as far as
// the mode allows, shows the header (footer) label and, released beyond the threshold, calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Unlike the library's Mode, there is no MANUAL_REFRESH_ONLY value here.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    protected final FrameLayout refreshableViewWrapper;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    /**
     * The release threshold is a fixed 60 dp here, while the library measures it against the size
     * of the header or footer being pulled.
     */
    private final float threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean pulling;
    private boolean fromStart;
    private float startY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pulling is always vertical here, whereas the library can also pull horizontally, a
        // direction it gets from getPullToRefreshScrollDirection, which this class does not have.
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
        // These labels are fixed text here, whereas the library takes its default labels from
        // string resources.
        header = new LoadingLayout(context, "下拉刷新...", "松开刷新...");
        footer = new LoadingLayout(context, "上拉加载...", "松开加载更多...");
        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView.getId() == getId()) {
            refreshableView.setId(View.NO_ID);
        }
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingLayout[] layouts = includeStart && includeEnd ? new LoadingLayout[]{header, footer}
                : includeStart ? new LoadingLayout[]{header} : includeEnd ? new LoadingLayout[]{footer} : new LoadingLayout[0];
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.pullLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.refreshingLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.releaseLabel = label;
            }
        };
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        startRefreshing(true);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefreshing(boolean start) {
        refreshing = true;
        LoadingLayout layout = start ? header : footer;
        layout.show(layout.refreshingLabel);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean checkPull(float dy) {
        if (!pulling && !refreshing) {
            if (dy > touchSlop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart()) {
                pulling = fromStart = true;
            } else if (dy < -touchSlop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
                pulling = true;
                fromStart = false;
            }
        }
        return pulling;
    }

    private float pulled(MotionEvent ev) {
        return fromStart ? ev.getY() - startY : startY - ev.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            pulling = false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && checkPull(ev.getY() - startY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (checkPull(ev.getY() - startY)) {
                    LoadingLayout layout = fromStart ? header : footer;
                    layout.show(pulled(ev) > threshold ? layout.releaseLabel : layout.pullLabel);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (pulled(ev) > threshold && ev.getAction() == MotionEvent.ACTION_UP) {
                        startRefreshing(fromStart);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * This is only a centred TextView that is shown or hidden, so the content never moves. The
     * library's loading layout also holds an image and a progress indicator, and its pull scrolls
     * the header or footer into view.
     */
    private static class LoadingLayout extends TextView {
        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel = "正在加载...";

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void show(CharSequence label) {
            setText(label);
            setVisibility(VISIBLE);
        }
    }
}
