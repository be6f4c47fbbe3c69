/*
 * On click, shows a rewarded ad when the network is available, and otherwise shows a long toast
 * with the connection error text.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

import app.ui.ads.AdsConsentHelper;

import outline.support.common.helpers.ViewHelpers;

/**
 * Обработчик нажатия: при наличии подключения показывает рекламу, иначе сообщает об ошибке.
 */
public class ConnectivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ActionHelper.isNetworkAvailable(activity)) {
            boolean shown = AdsConsentHelper.showRewardedAd(activity);
            // When no rewarded ad could be shown, the unlock is granted at once, so the user still
            // gets it.
            if (!shown) {
                activity.grantUnlock();
            }
        } else {
            ViewHelpers.showToast(activity, R.string.error_saved_connect_internet, Toast.LENGTH_LONG);
        }
    }
}
