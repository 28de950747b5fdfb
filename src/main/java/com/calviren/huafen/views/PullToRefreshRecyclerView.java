/*
 * Plugs a RecyclerView into PullToRefreshBase. The base asks isReadyForPullStart and
 * isReadyForPullEnd before it starts a pull gesture, and both answer from whether the list can
 * still scroll in that direction.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A RecyclerView in the pull-to-refresh frame: pulled at its top or its end, as the mode allows.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 asks about scrolling up, so this is true at the top. It is also true when the list is
        // empty or shorter than the view, and in that case both ends are ready.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
