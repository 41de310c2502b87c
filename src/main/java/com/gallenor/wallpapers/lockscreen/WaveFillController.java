/*
 * Ties a WaveView to a full-charge background and to an endless animator that feeds the wave's
 * phase. The owner calls setLevel on each level change, and calls resume and pause along with its
 * own lifecycle.
 */
package com.gallenor.wallpapers.lockscreen;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Fills the wave to the battery level, shows the full background instead at a full charge, and
 * moves the wave while resumed.
 */
public class WaveFillController {
    private final WaveView waveView;
    private final View fullBackground;
    /**
     * Sweeps from 0 to 2π linearly every 2,000 ms without end, so the wave shifts by one full
     * period every two seconds.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));

    public WaveFillController(final WaveView waveView, View fullBackground) {
        this.waveView = waveView;
        this.fullBackground = fullBackground;
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setPhase((float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Takes the level from 0 to 1.
     */
    public void setLevel(float level) {
        // A level of 1 or above hides the wave and shows the background, while 0.99 still shows
        // the wave.
        boolean full = level >= 1;
        waveView.setLevel(level);
        waveView.setVisibility(full ? View.GONE : View.VISIBLE);
        fullBackground.setVisibility(full ? View.VISIBLE : View.GONE);
    }

    public void resume() {
        // The check keeps a second resume from restarting the sweep. After pause, cancel stops the
        // sweep, and the next resume starts it again from 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void pause() {
        animator.cancel();
    }
}
