package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class OldOrderRefundActivity$11
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    OldOrderRefundActivity$11(OldOrderRefundActivity oldorderrefundactivity)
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
