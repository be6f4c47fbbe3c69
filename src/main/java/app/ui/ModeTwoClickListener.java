/*
 * Switches the panel to mode 2 and sets up the gallery adapter, at once when galleryDone is set
 * and otherwise after first trying to show an ad.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

import app.ui.ads.AdHelper;

/**
 * Слушатель для кнопки второго режима.
 */
public class ModeTwoClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ModeTwoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.galleryDone) {
            activity.panelMode = 2;
            activity.updatePanelVisibility();
            MainActivity.setupGalleryAdapter(activity);
        } else {
            // pendingAction is set before showAd is called; if no ad showed, it goes back to -1
            // and the switch happens right here instead.
            activity.pendingAction = 2;
            boolean shown = AdHelper.showAd(activity);
            if (!shown) {
                activity.pendingAction = -1;
                activity.panelMode = 2;
                activity.updatePanelVisibility();
                MainActivity.setupGalleryAdapter(activity);
            }
        }
    }
}
