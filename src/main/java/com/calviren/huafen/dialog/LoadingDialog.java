package com.calviren.huafen.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the app: show puts it up with a message, dismiss takes it down.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // its window is already gone
            }
            dialog = null;
        }
    }
}
