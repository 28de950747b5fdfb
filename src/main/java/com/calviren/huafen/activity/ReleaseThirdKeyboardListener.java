/*
 * Watches the root view's layout to tell when the soft keyboard is up: a gap of more than 100
 * pixels between the window's root height and this view's height counts as shown. In that case the
 * bottom bar is hidden and the price panel is shown. Otherwise the panel is dismissed and the bar
 * comes back 150 ms later.
 */
package com.calviren.huafen.activity;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

class ReleaseThirdKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ReleaseThirdActivity activity;
    final View view;

    ReleaseThirdKeyboardListener(ReleaseThirdActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = view.getRootView().getHeight() - view.getHeight();
        if (heightDiff > 100) { // 键盘弹出
            activity.overlayView.setVisibility(View.GONE);
            activity.priceDialog.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else { // 键盘收起
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReleaseThirdKeyboardListener.this.activity.overlayView.setVisibility(View.VISIBLE);
                }
            }, 150L);
            activity.priceDialog.dismiss();
        }

    }
}
