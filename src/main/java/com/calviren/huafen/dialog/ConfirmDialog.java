package com.calviren.huafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calviren.huafen.R;

/**
 * A message with a left and a right button; only the buttons given a text show, and a tap on one closes the dialog
 * and runs its callback. A touch outside closes the dialog when cancelOnTouchOutside is set.
 */
public class ConfirmDialog extends Dialog {
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;
    private DialogCallback leftCallback;
    private DialogCallback rightCallback;

    public ConfirmDialog(Context context, boolean cancelOnTouchOutside) {
        super(context);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageView = (TextView) findViewById(R.id.tvMessage);
        leftButton = (TextView) findViewById(R.id.btnLeft);
        rightButton = (TextView) findViewById(R.id.btnRight);
        leftButton.setOnClickListener(v -> click(leftCallback));
        rightButton.setOnClickListener(v -> click(rightCallback));
    }

    private void click(DialogCallback callback) {
        dismiss();
        if (callback != null) {
            callback.onClick();
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setLeftCallback(DialogCallback callback) {
        leftCallback = callback;
    }

    public void setRightCallback(DialogCallback callback) {
        rightCallback = callback;
    }
}
