package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class RefundAgreeConfirmCallback
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    RefundAgreeConfirmCallback(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    /**
     * Leaves loadingDialog open and passes the click on to the activity's e.
     */
    @Override
    public void onClick()
    {
        activity.e();
    }
}
