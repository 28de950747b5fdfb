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
     * Passes the click on to the activity's agreeRefund, whose request closes confirmDialog.
     */
    @Override
    public void onClick()
    {
        activity.agreeRefund();
    }
}
