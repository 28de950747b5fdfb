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
     * Passes the click on to the activity's confirmReceipt, whose request closes confirmDialog.
     */
    @Override
    public void onClick()
    {
        activity.confirmReceipt();
    }
}
