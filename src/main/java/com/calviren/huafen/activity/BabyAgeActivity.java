/*
 * Shows every age range as a multiple-choice row, pre-ticks the ones the caller passed, and on the
 * right button returns the ticked ranges.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.Age;

import java.util.ArrayList;

/**
 * Ticks the baby's ages from R.array.baby_ages (ids from 1), starting from extra_choose_ages; "完成" returns the
 * ticked ones as extra_choose_ages.
 */
public class BabyAgeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        final String[] titles = getResources().getStringArray(R.array.baby_ages);
        final ListView listView = (ListView) findViewById(R.id.lvList);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        // A missing extra just leaves every row unticked.
        ArrayList<Age> chosen = (ArrayList<Age>) getIntent().getSerializableExtra("extra_choose_ages");
        if (chosen != null) {
            for (Age age : chosen) {
                // Ids are 1-based rows: an age with id 3 ticks row 2.
                listView.setItemChecked(age.getAgeId() - 1, true);
            }
        }
        // Back finishes without setting a result, so the caller gets RESULT_CANCELED; the
        // non-empty 完成 text also drops the right button's background.
        initTitleBar("宝宝年龄段", v -> finish(), "", v -> {
            ArrayList<Age> ages = new ArrayList<>();
            // Scans rows in array order, so the result follows the list's order, not the order of
            // taps; with none ticked, RESULT_OK still comes back with an empty list.
            for (int i = 0; i < titles.length; i++) {
                if (listView.isItemChecked(i)) {
                    Age age = new Age();
                    age.setAgeId(i + 1);
                    age.setAgeTitle(titles[i]);
                    ages.add(age);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("extra_choose_ages", ages));
            finish();
        }, "完成");
    }
}
