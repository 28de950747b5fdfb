package com.calviren.huafen.activity;

import com.calviren.huafen.dialog.DialogCallback;

class OldOrderRefundActivity$10
    implements DialogCallback
{
    final OldOrderRefundActivity activity;

    OldOrderRefundActivity$10(OldOrderRefundActivity oldorderrefundactivity)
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
