package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class RefundReceiptConfirmCallback
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    RefundReceiptConfirmCallback(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    /**
     * Leaves loadingDialog open and passes the click on to the activity's c.
     */
    @Override
    public void onClick()
    {
        activity.c();
    }
}
