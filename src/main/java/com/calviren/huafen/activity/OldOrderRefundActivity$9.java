package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class OldOrderRefundActivity$9
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    OldOrderRefundActivity$9(OldOrderRefundActivity oldorderrefundactivity)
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
