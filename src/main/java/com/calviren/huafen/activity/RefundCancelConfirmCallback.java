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
     * Leaves loadingDialog open and passes the click on to the activity's d.
     */
    @Override
    public void onClick()
    {
        activity.d();
    }
}
