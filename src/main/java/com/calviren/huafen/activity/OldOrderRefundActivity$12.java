package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class OldOrderRefundActivity$12
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    OldOrderRefundActivity$12(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    /**
     * Only closes loadingDialog. Nothing else happens on this click.
     */
    @Override
    public void onClick()
    {
        activity.loadingDialog.dismiss();
    }
}
