package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class OldOrderRefundActivity$13
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    OldOrderRefundActivity$13(OldOrderRefundActivity oldorderrefundactivity)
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
