/*
 * Inflates the comment editor head and keeps its state in public fields that the caller reads.
 * These are the EditText, satisfied (set by the radio group) and labels. Each label chip's checked
 * listener adds its label to labels or removes it.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.ReportLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of the comment editor: the text, satisfied or not (1 or 0), and the picked labels (ids 1.. in the order
 * of the comment_labels array).
 */
public class CommentLabelView extends LinearLayout {
    public EditText commentEdit;
    public List<ReportLabel> labels = new ArrayList<>();
    /**
     * Starts at 1, so a user who never touches the radio group counts as satisfied. Any checked id
     * other than rbSatisfied gives 0.
     */
    public int satisfied = 1;

    public CommentLabelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_comment_label, this);
        commentEdit = (EditText) findViewById(R.id.etCommentContent);
        ((RadioGroup) findViewById(R.id.rgSatisfied)).setOnCheckedChangeListener(
                (group, checkedId) -> satisfied = checkedId == R.id.rbSatisfied ? 1 : 0);
        BGAFlowLayout flow = (BGAFlowLayout) findViewById(R.id.flowLabels);
        String[] names = getResources().getStringArray(R.array.comment_labels);
        for (int i = 0; i < names.length; i++) {
            // Each chip gets its own ReportLabel, captured by its listener, so remove finds the
            // object that add put in. labels follows the order in which chips were checked, not
            // the array order: checking the third label and then the first gives ids 3, 1.
            final ReportLabel label = new ReportLabel();
            label.setLabelId(i + 1);
            CheckBox chip = (CheckBox) inflate(context, R.layout.item_comment_label, null);
            chip.setText(names[i]);
            chip.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    labels.add(label);
                } else {
                    labels.remove(label);
                }
            });
            flow.addView(chip);
        }
    }
}
