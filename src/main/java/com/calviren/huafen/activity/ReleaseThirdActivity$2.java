package com.calviren.huafen.activity;

import android.view.View;

class ReleaseThirdActivity$2 implements View.OnClickListener {
    final ReleaseThirdActivity activity;

    ReleaseThirdActivity$2(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.publishLabel.setText("立即发布");
        // An empty pickedTime means publish now; the label is reset to match.
        activity.pickedTime = "";
        if (activity.timePickerDialog.isShowing()) {
            activity.timePickerDialog.dismiss();
        }

    }
}
