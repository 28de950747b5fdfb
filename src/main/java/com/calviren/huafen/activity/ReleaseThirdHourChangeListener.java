/*
 * Value-change listener for the hour picker on the release screen. It keeps the activity reference
 * but does nothing when the value changes.
 */
package com.calviren.huafen.activity;

import com.upoc.numberpicker.NumberPicker;

class ReleaseThirdHourChangeListener implements NumberPicker.OnValueChangeListener {
    final ReleaseThirdActivity activity;

    ReleaseThirdHourChangeListener(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty; values are read only on confirm.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }
}
