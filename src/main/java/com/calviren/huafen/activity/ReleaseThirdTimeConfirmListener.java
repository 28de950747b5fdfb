/*
 * Applies the picked publish time when the dialog's confirm button is tapped: closes the dialog,
 * stores the three picker positions, shows the chosen date and time, and converts it into a
 * timestamp in pickedTime for submitGoods.
 */
package com.calviren.huafen.activity;

import android.view.View;

import com.calviren.huafen.util.DateUtils;
import com.calviren.huafen.util.LogUtil;

class ReleaseThirdTimeConfirmListener implements View.OnClickListener {
    final ReleaseThirdActivity activity;

    ReleaseThirdTimeConfirmListener(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.timePickerDialog.isShowing()) {
            activity.timePickerDialog.dismiss();
        }

        activity.dayIndex = activity.dayPicker.getValue();
        activity.hourIndex = activity.hourPicker.getValue();
        activity.minuteIndex = activity.minutePicker.getValue();
        // Picker values index the option arrays directly; e.g. day 1, hour 9, minute 5 gives
        // tomorrow's date followed by " 09:05", which matches the pattern given to toTimestamp.
        activity.publishLabel.setText(activity.dayOptions[activity.dayIndex] + " " + activity.hourOptions[activity.hourIndex] + ":" + activity.minuteOptions[activity.minuteIndex]);
        activity.pickedTime = DateUtils.toTimestamp("yyyy年MM月dd日 HH:mm", activity.dayOptions[activity.dayIndex] + " " + activity.hourOptions[activity.hourIndex] + ":" + activity.minuteOptions[activity.minuteIndex]);
        // These two log lines only record conversions and change no state.
        LogUtil.log("release", DateUtils.toTimestamp("yyyy年MM月dd日 HH:mm", activity.dayOptions[activity.dayIndex] + " " + activity.hourOptions[activity.hourIndex]));
        LogUtil.log("release", DateUtils.format(Long.valueOf(DateUtils.toTimestamp("yyyy年MM月dd日 HH:mm", activity.dayOptions[activity.dayIndex] + " " + activity.hourOptions[activity.hourIndex] + ":" + activity.minuteOptions[activity.minuteIndex])).longValue(), "yyyy年MM月dd日 HH:mm"));
    }
}
