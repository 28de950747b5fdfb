/*
 * Tests the city and district pickers and the credit form with its code sending, against the test
 * server. Lists are checked after waitUntil sees their rows. Results between screens are carried
 * by hand with receiveResult, because the shadows record starts but do not run the started
 * screens. Error cases check both the toast and that the loading dialog was dismissed.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.activity.ChooseAreaActivity;
import com.calviren.huafen.activity.ChooseCityActivity;
import com.calviren.huafen.activity.CreditUserActivity;
import com.calviren.huafen.activity.WebViewActivity;
import com.calviren.huafen.util.UserSession;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlacesTest extends AppTest {

    /**
     * Binds each row through the adapter and joins them into one line. A row whose group header is
     * visible adds its letter and a colon before its name, and other rows add just the name, so
     * "S:上海 深圳" means both cities share the S section. trim drops the last space, and an empty
     * list gives an empty string.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.layoutGroup).getVisibility() == View.VISIBLE) {
                text.append(((TextView) row.findViewById(R.id.tvGroupName)).getText()).append(':');
            }
            text.append(((TextView) row.findViewById(R.id.tvName)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void citiesSortByPinyinAndTheLetterBarJumpsToItsSection() {
        ChooseCityActivity activity = open(ChooseCityActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lvCity);
        waitUntil(() -> list.getAdapter().getCount() == 9);
        // Cities sort by pinyin, so 上海 and 深圳 fall under S in that order.
        assertEquals("B:北京 C:成都 D:大连 G:广州 H:杭州 N:南京 S:上海 深圳 X:西安", rows(list));

        View bar = activity.findViewById(R.id.rapidview);
        // The bar is treated as 26 equal letter bands. 18.5 bands down is the middle of the band
        // at index 18, which is S when A counts as 0.
        float y = bar.getHeight() / 26 * 18.5f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", ((TextView) activity.findViewById(R.id.tvToast)).getText().toString());
        // The S section starts at 6, after 北京, 成都, 大连, 广州, 杭州 and 南京 at positions 0 to 5.
        assertEquals(6, list.getSelectedItemPosition());
    }

    @Test
    public void aCityThenADistrictReturnsBoth() {
        ChooseCityActivity cities = open(ChooseCityActivity.class, new Intent());
        ListView cityList = cities.findViewById(R.id.lvCity);
        waitUntil(() -> cityList.getAdapter().getCount() == 9);
        // Position 7 is 深圳. The click goes to the row's layoutItem, not to the list.
        cityList.getAdapter().getView(7, null, cityList).findViewById(R.id.layoutItem).performClick();
        ShadowActivity.IntentForResult next = shadowOf(cities).getNextStartedActivityForResult();
        assertEquals(1005, next.requestCode);

        // The started intent carries the chosen city, which the district screen shows as its
        // title.
        ChooseAreaActivity areas = open(ChooseAreaActivity.class, next.intent);
        ListView areaList = areas.findViewById(R.id.listView);
        waitUntil(() -> areaList.getAdapter().getCount() == 2);
        assertEquals("深圳", ((TextView) areas.findViewById(R.id.tvTitle)).getText().toString());
        // Row 1 is 南山区, and choosing it sets RESULT_OK.
        areaList.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());

        // Handing the district result back makes the city screen finish with both choices and
        // their ids.
        shadowOf(cities).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        Intent result = shadowOf(cities).getResultIntent();
        assertTrue(cities.isFinishing());
        assertEquals("深圳", result.getStringExtra("extra_choose_cityname"));
        assertEquals(440300, result.getIntExtra("extra_choose_cityid", 0));
        assertEquals("南山区", result.getStringExtra("extra_choose_disname"));
        assertEquals(440305, result.getIntExtra("extra_choose_disid", 0));
    }

    @Test
    public void anErrorReplyShowsItsMessageAndClosesTheLoadingDialog() {
        // The server does not accept this token, so the city request returns an error reply whose
        // message is toasted.
        UserSession.saveToken("expired");
        open(ChooseCityActivity.class, new Intent());
        waitUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aListThatFailsToParseSaysSo() {
        // A cityId that is not a number makes the city list fail to parse, which brings the retry
        // toast.
        server.table("cities").add(new JSONObject().fluentPut("cityId", "none"));
        open(ChooseCityActivity.class, new Intent());
        waitUntil(() -> "请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Replaces all three fields (phone, code and the last four ID characters), then presses Next.
     */
    private static void fill(Activity activity, String phone, String code, String idLast4) {
        ((EditText) activity.findViewById(R.id.etPhoneNum)).setText(phone);
        ((EditText) activity.findViewById(R.id.etVerificationCode)).setText(code);
        ((EditText) activity.findViewById(R.id.etIDLast4)).setText(idLast4);
        activity.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void theCreditFormChecksItsFields() {
        CreditUserActivity activity = open(CreditUserActivity.class, new Intent());
        // With every field empty only the phone message shows, so the phone is checked first.
        fill(activity, "", "", "");
        assertEquals("请填写您的手机号码", ShadowToast.getTextOfLatestToast());
        fill(activity, "13800138000", "", "1234");
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        // 12A4 is rejected while 123X passes in the submit test, and 123 is rejected for having
        // three characters.
        fill(activity, "13800138000", "123456", "12A4");
        assertEquals("请填写有效的身份证号码后4位", ShadowToast.getTextOfLatestToast());
        fill(activity, "13800138000", "123456", "123");
        assertEquals("请填写有效的身份证号码后4位", ShadowToast.getTextOfLatestToast());
        // None of the bad forms reaches the server.
        assertTrue(server.table("credits").isEmpty());
    }

    @Test
    public void sendingTheCodeCountsDownSixtySeconds() {
        CreditUserActivity activity = open(CreditUserActivity.class, new Intent());
        Button send = activity.findViewById(R.id.btnVerificationCode);
        ((EditText) activity.findViewById(R.id.etPhoneNum)).setText("13800138000");
        send.performClick();
        // The button disables once the code is sent, and the server keeps the phone with the code.
        waitUntil(() -> !send.isEnabled());
        assertEquals("验证码正在努力奔向你的手机", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", server.table("verifyCodes").getJSONObject(0).getString("phone"));
        // Straight after sending, the label already reads 59s.
        assertEquals("59s", send.getText().toString());
        // Sixty seconds of looper time run the countdown out and re-enable the button with new
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("再次获取验证码", send.getText().toString());
    }

    @Test
    public void submittingWithTheSentCodeOpensTheCredentialPage() {
        CreditUserActivity activity = open(CreditUserActivity.class, new Intent());
        fill(activity, "13800138000", "123456", "123X");
        // This error comes back after a wait, as a reply to the submit, since no code has been
        // sent yet.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.btnVerificationCode).performClick();
        waitUntil(() -> !server.table("verifyCodes").isEmpty());
        // The code the server stored is typed in with the same phone.
        fill(activity, "13800138000", server.table("verifyCodes").getJSONObject(0).getString("code"), "123X");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JSONObject credit = server.table("credits").getJSONObject(0);
        // userId 1 is the user signed in when the test starts.
        assertEquals(1, credit.getIntValue("userId"));
        assertEquals("123X", credit.getString("idCard"));

        WebViewActivity page = open(WebViewActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("芝麻信用", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        // The web page loads, as its URL, the credential string stored with the credit row.
        assertEquals(credit.getString("credential"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
