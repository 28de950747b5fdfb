/*
 * Dialog callback built with the release screen and one ConfirmDialog. A click dismisses only that
 * dialog, the one given at construction.
 */
package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.dialog.DialogCallback;

class ReleaseThirdDismissCallback implements DialogCallback {
    final ReleaseThirdActivity activity;
    final ConfirmDialog dialog;

    ReleaseThirdDismissCallback(ReleaseThirdActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        // Only closes the dialog; no screen state changes.
        dialog.dismiss();
    }
}
