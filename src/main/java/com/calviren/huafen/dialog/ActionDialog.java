/*
 * Builds a title-less dialog from the dialog_action layout and routes each row's tap through
 * choose, which reads the matching callback field only at tap time, so callbacks may be set after
 * construction or replaced later.
 */
package com.calviren.huafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.calviren.huafen.R;

/**
 * Two choices, one a line: given ones, or 拍照 (camera) and 从相册选择 (album). A choice closes the dialog and runs its
 * callback.
 */
public class ActionDialog extends Dialog {
    private DialogCallback firstCallback;
    private DialogCallback secondCallback;

    public ActionDialog(Context context) {
        // Delegates to the three-argument constructor, so both share one layout and one wiring.
        this(context, "拍照", "从相册选择");
    }

    public ActionDialog(Context context, String firstText, String secondText) {
        super(context);
        // Has to come before setContentView, since Android refuses window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action);
        TextView first = (TextView) findViewById(R.id.tvFirstAction);
        TextView second = (TextView) findViewById(R.id.tvSecondAction);
        first.setText(firstText);
        second.setText(secondText);
        first.setOnClickListener(v -> choose(firstCallback));
        second.setOnClickListener(v -> choose(secondCallback));
    }

    private void choose(DialogCallback callback) {
        // Dismisses first, so the dialog is gone before the callback runs; a null callback just
        // closes it.
        dismiss();
        if (callback != null) {
            callback.onClick();
        }
    }

    public void setFirstCallback(DialogCallback callback) {
        firstCallback = callback;
    }

    public void setSecondCallback(DialogCallback callback) {
        secondCallback = callback;
    }
}
