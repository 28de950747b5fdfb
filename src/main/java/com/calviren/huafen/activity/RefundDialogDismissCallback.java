/*
 * Dialog callback holding the refund screen. A click closes that screen's confirmDialog and starts
 * no request.
 */
package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class RefundDialogDismissCallback
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    RefundDialogDismissCallback(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    /**
     * Only closes confirmDialog. Nothing else happens on this click.
     */
    @Override
    public void onClick()
    {
        activity.confirmDialog.dismiss();
    }
}
