/*
 * Sets the release time to immediate: the label reads 立即发布 and pickedTime is emptied, so
 * submitGoods sends an empty releaseTime; the dialog closes if it is open.
 */
package com.calviren.huafen.activity;

import android.view.View;

class ReleaseThirdPublishNowListener implements View.OnClickListener {
    final ReleaseThirdActivity activity;

    ReleaseThirdPublishNowListener(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.publishLabel.setText("立即发布");
        activity.pickedTime = "";
        if (activity.timePickerDialog.isShowing()) {
            activity.timePickerDialog.dismiss();
        }

    }
}
