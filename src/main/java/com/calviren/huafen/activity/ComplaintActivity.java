/*
 * Lets the user mark one or more complaint reasons, each a button that toggles its selected state,
 * under a title bar with back and submit buttons. initViews wires all five reason buttons and both
 * title buttons to the activity's single onClick, which switches on the view id. Tapping submit
 * shows a toast.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calviren.huafen.R;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The selected state of these buttons is the only record of which reasons are chosen.
     */
    private Button fraudButton;
    private Button spreadButton;
    private Button untruthButton;
    private Button infestButton;
    private Button insultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_complaint);
        this.initViews();
    }

    private void initViews() {
        // Passing this activity for both title buttons routes back and submit through onClick; the
        // right button is then tinted pink.
        this.initTitleBar("投诉", this, "", this, "提交");
        this.titleRightButton.setTextColor(this.getResources().getColor(R.color.base_pink));
        this.fraudButton = (Button)this.findViewById(R.id.btnCheckedFraud);
        this.spreadButton = (Button)this.findViewById(R.id.btnCheckedSpread);
        this.untruthButton = (Button)this.findViewById(R.id.btnCheckedUntruth);
        this.infestButton = (Button)this.findViewById(R.id.btnCheckedInfest);
        this.insultButton = (Button)this.findViewById(R.id.btnCheckedInsult);
        this.fraudButton.setOnClickListener(this);
        this.spreadButton.setOnClickListener(this);
        this.untruthButton.setOnClickListener(this);
        this.infestButton.setOnClickListener(this);
        this.insultButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on a reason selects it, and a second tap clears it; several reasons can be selected
        // at once.
        switch (v.getId()) {
            case R.id.btnCheckedFraud:
                this.fraudButton.setSelected(!this.fraudButton.isSelected());
                break;
            case R.id.btnCheckedSpread:
                this.spreadButton.setSelected(!this.spreadButton.isSelected());
                break;
            case R.id.btnCheckedUntruth:
                this.untruthButton.setSelected(!this.untruthButton.isSelected());
                break;
            case R.id.btnCheckedInfest:
                this.infestButton.setSelected(!this.infestButton.isSelected());
                break;
            case R.id.btnCheckedInsult:
                this.insultButton.setSelected(!this.insultButton.isSelected());
                break;
            case R.id.btnTitleLeft:
                this.finish();
                break;
            case R.id.btnTitleRight:
                this.showToast("提交");
        }

    }
}
