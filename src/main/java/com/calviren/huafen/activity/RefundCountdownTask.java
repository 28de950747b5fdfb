/*
 * Ticks the refund countdown once per second. Each run takes 1000 ms off the activity's
 * countdownMillis, writes the new remaining time into countdownView and reposts itself through the
 * activity's handler, until the time reaches zero. For example, 2500 ms left shows 1500 and then
 * 500, and the next run ends the chain.
 */
package com.calviren.huafen.activity;

import com.calviren.huafen.util.DateUtils;

class RefundCountdownTask implements Runnable
{
    final OldOrderRefundActivity activity;

    RefundCountdownTask(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    @Override
    public void run()
    {
        activity.countdownMillis = activity.countdownMillis - 1000L;
        // Only strictly positive time is shown and rescheduled.
        if (activity.countdownMillis > 0L)
        {
            activity.countdownText = DateUtils.formatCountdown(activity.countdownMillis);
            activity.countdownView.setText((new StringBuilder()).append("\u5269\u4F59\u65F6\u95F4\uFF1A").append(activity.countdownText).toString());
            activity.handler.postDelayed(this, 1000L);
            return;
        } else
        {
            // Nothing reposts from here, so the chain ends; the view keeps the last text written.
            activity.handler.removeCallbacks(activity.countdownTask);
            return;
        }
    }
}
