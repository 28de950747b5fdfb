/*
 * Draws the 26 letters centred across the view, one per equal band. setTouch switches a
 * translucent dark background on or off and redraws. The view has no touch handling of its own, so
 * its owner must map a touch's y to a letter.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The letter bar beside an index list: A to Z in 26 equal bands from top to bottom; darker while touched.
 */
public class RapidView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touch;

    public RapidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(touch ? 0x40000000 : Color.TRANSPARENT);
        float band = getHeight() / 26f;
        // The text size fits 80% of a band or of the width, whichever is smaller. For example, a
        // view 520px high and 30px wide has bands of 20, and its text size is min(16, 24) = 16.
        paint.setTextSize(Math.min(band * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < 26; i++) {
            // Each baseline sits 80% of the way down its band. With bands of 20, "A" is drawn at y
            // 16 and "B" at y 36.
            canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, band * (i + 0.8f), paint);
        }
    }
}
