package com.evverix.Bicycle_Client.imgcrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop frame drawn over the image: a centred rectangle of the ratio in {@link #borderOption},
 * with the area outside it shaded.
 */
public class CropBorderView extends View {
    /** Ratio of the frame; callers set it before opening the crop screen. */
    public static CropBorderOption borderOption = CropBorderOption.ONE2ONE;
    private final Paint paint = new Paint();

    public CropBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame in this view's coordinates: as large as fits in 90% of the view. */
    public Rect getBorderRect() {
        int w = getWidth(), h = getHeight();
        float ratio = borderOption == CropBorderOption.THREE2TWO ? 1.5f
                : borderOption == CropBorderOption.TWO2THREE ? 2f / 3 : 1f;
        int bw = w * 9 / 10, bh = (int) (bw / ratio);
        if (bh > h * 9 / 10) {
            bh = h * 9 / 10;
            bw = (int) (bh * ratio);
        }
        int left = (w - bw) / 2, top = (h - bh) / 2;
        return new Rect(left, top, left + bw, top + bh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getBorderRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), r.top, paint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
    }
}
