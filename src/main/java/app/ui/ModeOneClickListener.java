/*
 * Switches the panel to mode 1 and refreshes the span count text, at once when spanDone is set and
 * otherwise after first trying to show an ad.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

import app.ui.ads.AdHelper;

/**
 * Слушатель для кнопки первого режима.
 */
public class ModeOneClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ModeOneClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.spanDone) {
            activity.panelMode = 1;
            activity.updatePanelVisibility();
            MainActivity.updateSpanCountText(activity);
        } else {
            // pendingAction is set before showAd is called; if no ad showed, it goes back to -1
            // and the switch happens right here instead.
            activity.pendingAction = 3;
            boolean shown = AdHelper.showAd(activity);
            if (!shown) {
                activity.pendingAction = -1;
                activity.panelMode = 1;
                activity.updatePanelVisibility();
                MainActivity.updateSpanCountText(activity);
            }
        }
    }
}
