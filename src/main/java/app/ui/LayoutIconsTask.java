/*
 * Sizes the eight menu buttons to equal squares derived from menuLayout's height, then sets each
 * button's icon drawable. It reads that height, so it must run after the menu layout has been
 * measured.
 */
package app.ui;

import android.widget.LinearLayout;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

import outline.support.common.helpers.ViewHelpers;

/**
 * Задача для отложенной настройки размеров и иконок меню.
 */
public class LayoutIconsTask implements Runnable {
    public final MainActivity activity;

    public LayoutIconsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // One ninth of the menu height minus 2 dp. With a height of 900 px and dpToPx(activity, 2)
        // returning 4, each icon is 100 - 4 = 96 px; integer division drops the rest, so 905 px
        // gives the same 100. An unmeasured height of 0 gives a negative size.
        int iconSize = activity.menuLayout.getHeight() / 9 - ActionHelper.dpToPx(activity, 2);

        // One params object, with 2 dp above and below, is shared by all eight buttons.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMargins(0, ActionHelper.dpToPx(activity, 2), 0, ActionHelper.dpToPx(activity, 2));
        activity.menuButton.setLayoutParams(iconParams);
        activity.settingsButton.setLayoutParams(iconParams);
        activity.shareButton.setLayoutParams(iconParams);
        activity.rateButton.setLayoutParams(iconParams);
        activity.saveButton.setLayoutParams(iconParams);
        activity.galleryButton.setLayoutParams(iconParams);
        activity.wallpaperButton.setLayoutParams(iconParams);
        activity.vkButton.setLayoutParams(iconParams);

        ViewHelpers.setIcon(activity, activity.getResources(), R.drawable.ic_share, activity.shareButton);
        ViewHelpers.setIcon(activity, activity.getResources(), R.drawable.ic_save, activity.saveButton);
        ViewHelpers.setIcon(activity, activity.getResources(), R.drawable.ic_vk, activity.vkButton);
        ViewHelpers.setIcon(activity, activity.getResources(), R.drawable.ic_gallery, activity.galleryButton);
        ViewHelpers.setIcon(activity, activity.getResources(), R.drawable.ic_wallpaper, activity.wallpaperButton);
        ViewHelpers.setIcon(activity, activity.getResources(), R.drawable.ic_settings, activity.settingsButton);
        ViewHelpers.setIcon(activity, activity.getResources(), R.drawable.ic_menu, activity.menuButton);
        ViewHelpers.setIcon(activity, activity.getResources(), R.drawable.ic_rate, activity.rateButton);
    }
}
