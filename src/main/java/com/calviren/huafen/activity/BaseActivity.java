package com.calviren.huafen.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calviren.huafen.R;

/**
 * The screens' base: the title bar that each layout includes (layout/title_bar) and a toast.
 */
public class BaseActivity extends Activity {
    protected Button titleLeftButton;
    protected Button titleRightButton;
    protected Button backButton;

    /** A screen whose list goes back to its top when the title is tapped. */
    public interface OnScrollToTopListener {
        void scrollToTop();
    }

    public interface DataRefreshListener {
        void onDataRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Sets the title and the two buttons: a button shows when it has a listener; a null text keeps its look.
     */
    public void initTitleBar(String title, View.OnClickListener leftListener, String leftText,
                             View.OnClickListener rightListener, String rightText) {
        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        titleLeftButton = (Button) findViewById(R.id.btnTitleLeft);
        titleRightButton = (Button) findViewById(R.id.btnTitleRight);
        backButton = titleLeftButton;
        titleView.setText(title);
        setupButton(titleLeftButton, leftListener, leftText);
        setupButton(titleRightButton, rightListener, rightText);
    }

    /**
     * As above, and a tap on the title scrolls the screen's list back to its top.
     */
    public void initTitleBar(String title, View.OnClickListener leftListener, final OnScrollToTopListener scrollListener,
                             String leftText, View.OnClickListener rightListener, String rightText) {
        initTitleBar(title, leftListener, leftText, rightListener, rightText);
        findViewById(R.id.tvTitle).setOnClickListener(v -> scrollListener.scrollToTop());
    }

    private void setupButton(Button button, View.OnClickListener listener, String text) {
        button.setVisibility(listener == null ? View.INVISIBLE : View.VISIBLE);
        button.setOnClickListener(listener);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
            button.setBackgroundResource(0);
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
