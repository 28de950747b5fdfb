/*
 * Robolectric tests of two view details: how HRecyclerHoverrLayout shares a nested scroll between
 * its top view and its list, and the words shown beside placeholder buttons in two activities.
 * Hover builds the hover layout in code with fixed pixel sizes so the scroll offsets can be
 * checked as plain numbers.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calviren.huafen.activity.EditNoticeActivity;
import com.calviren.huafen.activity.ReleaseSecondActivity;
import com.calviren.huafen.views.HRecyclerHoverrLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ViewsTest extends AppTest {

    /** As inflated: a top view 200 px high, an indicator 50 px high and a list, in a layout 800 px high. */
    private static class Hover extends HRecyclerHoverrLayout {
        /**
         * Kept so the test can hand the list to onNestedPreScroll as the scrolling child.
         */
        final RecyclerView list;

        Hover(Context context) {
            super(context, null);
            View top = new View(context);
            top.setId(R.id.hover_top);
            top.setMinimumHeight(200);
            addView(top, -1, 200);
            View indicator = new View(context);
            indicator.setId(R.id.hover_indicator);
            addView(indicator, -1, 50);
            list = new RecyclerView(context);
            list.setId(R.id.hover_recycler);
            addView(list, -1, ViewGroup.LayoutParams.MATCH_PARENT);
            // Called by hand because the children were added in code and no inflater runs to call
            // it.
            onFinishInflate();
            for (int pass = 0; pass < 2; pass++) {
                measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
            }
            layout(0, 0, 400, getMeasuredHeight());
        }
    }

    @Test
    public void theListsScrollHidesTheTopFirstAndTheIndicatorStaysAboveTheList() {
        Hover hover = new Hover(RuntimeEnvironment.getApplication());
        // 750 = 800 - 50: the list fills the layout below the indicator, the height it has once
        // the 200 px top has scrolled away.
        assertEquals(750, hover.list.getMeasuredHeight());
        int[] consumed = new int[2];
        // The first 150 px of downward scroll is taken whole by the layout; the next 150 px moves
        // it only up to 200, the top's height, so the top is fully hidden and the indicator sits
        // at the layout's top.
        hover.onNestedPreScroll(hover.list, 0, 150, consumed);
        assertEquals(150, consumed[1]);
        hover.onNestedPreScroll(hover.list, 0, 150, consumed);
        assertEquals(200, hover.getScrollY());

        // A fresh array, since the 0 checked next must come from this call alone.
        consumed = new int[2];
        // With the top hidden, a further scroll down is left to the list: nothing is consumed and
        // scrollY stays 200. A scroll up of 80 px then brings 80 px of the top back, 200 - 80 =
        // 120.
        hover.onNestedPreScroll(hover.list, 0, 100, consumed);
        assertEquals(0, consumed[1]);
        assertEquals(200, hover.getScrollY());
        hover.onNestedPreScroll(hover.list, 0, -80, consumed);
        assertEquals(120, hover.getScrollY());
    }

    /** The word over a button whose art is a placeholder: the text beside it in its frame. */
    private static String word(Activity activity, int id) {
        // Reads child 1 of the button's parent as a TextView, so each layout must put the word
        // there.
        return ((TextView) ((ViewGroup) activity.findViewById(id).getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void buttonsWhosePictureIsAPlaceholderCarryAWord() {
        ReleaseSecondActivity release = open(ReleaseSecondActivity.class, new Intent());
        EditNoticeActivity notice = open(EditNoticeActivity.class, new Intent());
        // Both screens carry the same three voice buttons with the same words.
        for (Activity activity : new Activity[]{release, notice}) {
            assertEquals("录音 播放 删除", word(activity, R.id.ivBtnTalk) + " " + word(activity, R.id.ivBtnVoicePlay) + " " + word(activity, R.id.ivBtnVoiceDel));
        }
        assertEquals("返回", ((TextView) notice.findViewById(R.id.btnTitleLeft)).getText().toString());
    }
}
