/*
 * Sets partsLayout's bottom margin to the ad container's current height in landscape and to zero
 * in any other orientation, then reassigns the layout params so the new margin is applied.
 */
package app.ui;

import android.content.res.Configuration;
import android.widget.FrameLayout;

import albetra.core.MainActivity;

/**
 * Задача, задающая нижний отступ панели по высоте контейнера рекламы в ландшафтной ориентации.
 */
public class AdjustBottomMarginTask implements Runnable {
    public final MainActivity activity;

    public AdjustBottomMarginTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.partsLayout.getLayoutParams();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Run this after adContainer has been laid out; before that its height reads 0.
            lp.bottomMargin = activity.adContainer.getHeight();
        } else {
            lp.bottomMargin = 0;
        }
        activity.partsLayout.setLayoutParams(lp);
    }
}
