package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import albetra.core.MainActivity;

/**
 * Plays the click animation once, centred where the touch landed, then removes its view.
 */
public class ClickAnimationTask implements Runnable {
    public final MainActivity activity;
    public final View view;
    public final int x, y;

    public ClickAnimationTask(MainActivity activity, View view, int x, int y) {
        this.activity = activity;
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // The layout size centres the view on the touch: width 100 at x 300 sets X to 250.
        view.setX(x - view.getLayoutParams().width / 2f);
        view.setY(y - view.getLayoutParams().height / 2f);
        view.setVisibility(View.VISIBLE);
        // The background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animation = (AnimationDrawable) view.getBackground();
        animation.start();
        // The frame durations add up: 10 frames of 50 ms remove the view after 500 ms.
        int duration = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            duration += animation.getDuration(i);
        }
        // The view is removed once the last frame has been shown.
        activity.parentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.parentLayout.removeView(view);
            }
        }, duration);
    }
}
