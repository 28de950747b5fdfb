package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class OldOrderRefundActivity$3
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    OldOrderRefundActivity$3(OldOrderRefundActivity oldorderrefundactivity)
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
