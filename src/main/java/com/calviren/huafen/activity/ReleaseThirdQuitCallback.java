/*
 * Confirms leaving the release flow: posts a FinishEvent with shouldFinish set on the default
 * EventBus for any subscribed screens, then finishes this activity.
 */
package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;
import com.calviren.huafen.event.FinishEvent;

import io.rong.eventbus.EventBus;

class ReleaseThirdQuitCallback implements DialogCallback {
    final ReleaseThirdActivity activity;

    ReleaseThirdQuitCallback(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        FinishEvent event = new FinishEvent();
        event.shouldFinish = true;
        EventBus.getDefault().post(event);
        activity.finish();
    }
}
