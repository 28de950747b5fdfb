/*
 * Listens to the minute picker but does nothing; the minute is read from the picker only when
 * ReleaseThirdTimeConfirmListener confirms the time.
 */
package com.calviren.huafen.activity;

import com.upoc.numberpicker.NumberPicker;

class ReleaseThirdMinuteChangeListener implements NumberPicker.OnValueChangeListener {
    final ReleaseThirdActivity activity;

    ReleaseThirdMinuteChangeListener(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }
}
