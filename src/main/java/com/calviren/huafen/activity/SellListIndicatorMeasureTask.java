/*
 * Records indicatorView's width and left position on the activity as lineWidth and lineLeft, the
 * geometry the sliding indicator starts from, and logs both values.
 */
package com.calviren.huafen.activity;

import com.calviren.huafen.util.LogUtil;

class SellListIndicatorMeasureTask implements Runnable {
    final SellListActivity activity;

    SellListIndicatorMeasureTask(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getWidth and getLeft return 0 until indicatorView has been laid out.
        this.activity.lineWidth = this.activity.indicatorView.getWidth();
        this.activity.lineLeft = this.activity.indicatorView.getLeft();
        LogUtil.log("dev", "lineWidth:" + this.activity.lineWidth + " lineLeft:" + this.activity.lineLeft);
    }
}
