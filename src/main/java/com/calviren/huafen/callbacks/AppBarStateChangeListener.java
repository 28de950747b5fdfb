/*
 * Only onStateChanged is left to subclasses; onOffsetChanged is final and keeps the last reported
 * State.
 */
package com.calviren.huafen.callbacks;

import android.support.design.widget.AppBarLayout;

/**
 * Reports the app bar's state when it changes: fully expanded, fully collapsed, or between.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Null at first, so the first offset always reports a state.
     */
    private State state;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // With a scroll range of 300: offset 0 gives EXPANDED, -150 IDLE and -300 COLLAPSED.
        State now = offset == 0 ? State.EXPANDED
                : -offset >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (now != state) {
            state = now;
            onStateChanged(appBarLayout, now);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
