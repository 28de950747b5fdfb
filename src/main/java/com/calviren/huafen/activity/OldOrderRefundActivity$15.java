package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class OldOrderRefundActivity$15
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    OldOrderRefundActivity$15(OldOrderRefundActivity oldorderrefundactivity)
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
