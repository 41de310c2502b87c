/*
 * Paints a blue filled region below a sine-wave surface and redraws whenever the level or the
 * phase is set.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled wave whose surface stands at the level's share of the view's height, counted from the
 * bottom. The phase moves the wave sideways.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float level;
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
    }

    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    public void setPhase(float phase) {
        this.phase = phase;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Example: a height of 1000 and a level of 0.3 put the mean surface at y 700, with a swing
        // of 20 px from the 2% amplitude.
        float surface = h * (1 - level);
        float amplitude = h * 0.02f;
        path.reset();
        path.moveTo(0, h);
        // Sampling every 8 px traces one sine period across the width. The path runs from the
        // bottom-left corner along the surface, then down to the bottom-right corner, and closes.
        for (int x = 0; x <= w; x += 8) {
            path.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
