/*
 * Draws a small battery icon whose fill height, fill colour and charging bolt follow the last
 * values passed to setProgress and setCharging. Both setters post their work to the view's message
 * queue, so they can be called from any thread and the fields change on the thread that runs
 * onDraw. setProgress builds every rectangle from the view's current size, so it must run at least
 * once with a positive level before anything is drawn.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gallenor.wallpapers.R;

public class BatteryIconView extends View {
    private RectF fillRect, borderRect, capRect;
    private Paint strokePaint, capPaint, fillPaint, blackTintPaint, whiteTintPaint;
    private Bitmap thunderBitmap;
    private Rect topClipRect, bottomClipRect;
    /**
     * Starts at -1 so onDraw skips all drawing until setProgress stores a positive fraction; a
     * level of 0 also draws nothing.
     */
    private float progress = -1;
    private boolean charging;

    public BatteryIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(1));
        strokePaint.setColor(Color.WHITE);

        capPaint = new Paint();
        capPaint.setAntiAlias(true);
        capPaint.setColor(Color.WHITE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);

        thunderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.thunder);
        blackTintPaint = new Paint();
        // SRC_IN keeps the bitmap's alpha but replaces its colours with the filter colour, giving
        // a black and a white copy of the same bolt.
        blackTintPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        whiteTintPaint = new Paint();
        whiteTintPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            // Drawn first so that the border stroke and the cap sit on top of the fill.
            canvas.drawRect(fillRect, fillPaint);
            canvas.drawRect(borderRect, strokePaint);
            canvas.drawRect(capRect, capPaint);
            if (charging) {
                // Source and destination rectangles are equal, so the bolt is drawn unscaled at
                // the view's origin and split in two: white above the fill's top edge, black over
                // the fill.
                canvas.drawBitmap(thunderBitmap, topClipRect, topClipRect, whiteTintPaint);
                canvas.drawBitmap(thunderBitmap, bottomClipRect, bottomClipRect, blackTintPaint);
            }
        }
    }

    public void setCharging(final boolean isCharging) {
        this.post(new Runnable() {
            @Override
            public void run() {
                charging = isCharging;
                invalidate();
            }
        });
    }

    public void setProgress(final int progress) {
        this.post(new Runnable() {
            @Override
            public void run() {
                BatteryIconView.this.progress = progress / 100F;
                if (progress < 15) {
                    fillPaint.setColor(0xFFFF5353);
                } else if (progress < 30) {
                    fillPaint.setColor(0xFFFFA853);
                } else {
                    fillPaint.setColor(0xFFFCFCFC);
                }

                final float strokeWidth = DensityUtil.dpToPx(1);
                int w = getWidth(), h = getHeight();
                borderRect = new RectF(strokeWidth / 2, strokeWidth, w - strokeWidth / 2, h - strokeWidth / 2);
                capRect = new RectF(w * 0.25F, 0, w * 0.75F, strokeWidth);
                // For w=20, h=40, a 2 px stroke and level 50, the fill spans y 20 to 38, and start
                // = (int)(38 * 0.5) = 19, so the bolt splits at y 21.
                fillRect = new RectF(0, (h - strokeWidth) - (h - strokeWidth * 2) * BatteryIconView.this.progress, w, h - strokeWidth);
                int start = (int) ((h - strokeWidth) * BatteryIconView.this.progress);
                topClipRect = new Rect(0, 0, w, h - start);
                bottomClipRect = new Rect(0, h - start, w, h);
                invalidate();
            }
        });
    }
}
