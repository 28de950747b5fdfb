/*
 * Listens to the day picker but does nothing; the chosen day is read from the picker only when
 * ReleaseThirdTimeConfirmListener confirms the time.
 */
package com.calviren.huafen.activity;

import com.upoc.numberpicker.NumberPicker;

class ReleaseThirdDayChangeListener implements NumberPicker.OnValueChangeListener {
    final ReleaseThirdActivity activity;

    ReleaseThirdDayChangeListener(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }
}
