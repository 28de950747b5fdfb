/*
 * Makes the tab indicator's slide stick. While the animation runs, the tapped tab takes no clicks.
 * At the end the line is laid out at its shifted place, its width and left edge are stored on the
 * activity, and blankSpace is hidden with blankVisible cleared.
 */
package com.calviren.huafen.activity;

import android.view.View;
import android.view.animation.Animation;

class SellListIndicatorAnimationListener implements Animation.AnimationListener {
    final SellListActivity activity;
    final View clickView;
    final View movingView;
    final float endX;
    final float startX;

    SellListIndicatorAnimationListener(SellListActivity activity, View clickView, View movingView, float endX, float startX) {
        this.activity = activity;
        this.clickView = clickView;
        this.movingView = movingView;
        this.endX = endX;
        this.startX = startX;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.clickView.setOnClickListener(null);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.clickView.setOnClickListener(this.activity);
        // The left edge moves by the animation's full X shift: left 0, startX 0 and endX 200 give
        // x 200, which then becomes lineLeft.
        int x = this.movingView.getLeft() + ((int) (this.endX - this.startX));
        int top = this.movingView.getTop();
        this.activity.lineWidth = this.movingView.getWidth();
        int height = this.movingView.getHeight();
        this.movingView.clearAnimation();
        this.movingView.layout(x, top, this.activity.lineWidth + x, top + height);
        this.activity.lineLeft = this.movingView.getLeft();
        this.activity.blankSpace.setVisibility(View.GONE);
        if (this.activity.blankVisible) {
            this.activity.blankVisible = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
