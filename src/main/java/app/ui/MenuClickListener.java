package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Shows or hides the menu icons. The VK icon makes room for them and comes back (Russian locale
 * only) when they are hidden.
 */
public class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Flipped first, so the branch below shows the icons when the menu was hidden and hides
        // them when it was shown.
        activity.menuShown = !activity.menuShown;
        if (activity.menuShown) {
            // A fade on a GONE view never ends, so the icons are chained on the VK fade only
            // when the VK icon is shown.
            if (activity.vkButton.getVisibility() == View.VISIBLE) {
                activity.fadeOut(activity.vkButton, true, false);
            } else {
                activity.fadeIn(activity.galleryButton);
                activity.fadeIn(activity.saveButton);
                activity.fadeIn(activity.settingsButton);
                activity.fadeIn(activity.rateButton);
                activity.fadeIn(activity.shareButton);
                activity.fadeIn(activity.wallpaperButton);
            }
        } else {
            // The end of the gallery icon's fade brings the VK icon back.
            activity.fadeOut(activity.galleryButton, false, true);
            // Only the gallery fade passes true, so the VK icon comes back once, not once per
            // icon.
            activity.fadeOut(activity.saveButton, false, false);
            activity.fadeOut(activity.settingsButton, false, false);
            activity.fadeOut(activity.rateButton, false, false);
            activity.fadeOut(activity.shareButton, false, false);
            activity.fadeOut(activity.wallpaperButton, false, false);
        }
    }
}
