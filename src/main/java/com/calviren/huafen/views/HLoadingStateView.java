package com.calviren.huafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Covers a screen's list while its first page loads or after that failed; gone once loaded.
 */
public class HLoadingStateView extends TextView {

    public enum State {
        LOADING, LOADING_FAILED, LOADING_SUCCESS
    }

    public HLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setStateShown(State state) {
        setVisibility(state == State.LOADING_SUCCESS ? GONE : VISIBLE);
        setText(state == State.LOADING ? "正在加载..." : "加载失败");
    }
}
