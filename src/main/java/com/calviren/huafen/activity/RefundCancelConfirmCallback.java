package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class RefundCancelConfirmCallback
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    RefundCancelConfirmCallback(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    /**
     * Passes the click on to the activity's cancelRefund, whose request closes confirmDialog.
     */
    @Override
    public void onClick()
    {
        activity.cancelRefund();
    }
}
