/*
 * Connects the billing callbacks to MainActivity: each unlock is wrapped as a task around a new
 * AbstractActivityHost and posted with runOnUiThread, so it runs on the UI thread whichever thread
 * the answer arrives on, and messages become long toasts.
 */
package albetra.core;

import android.widget.Toast;

import app.billing.PurchaseListener;
import app.ui.AdRemovedUnlockTask;
import app.ui.UnlockPacksTask;

/**
 * MainActivity's billing listener: runs a purchase's unlock on the UI thread and shows messages as toasts.
 */
public class MainActivityBillingListener implements PurchaseListener {
    public final MainActivity activity;

    public MainActivityBillingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAdRemovedPurchased() {
        activity.runOnUiThread(new AdRemovedUnlockTask(new MainActivity.AbstractActivityHost(activity)));
    }

    @Override
    public void onExtraStickersUnlocked() {
        activity.runOnUiThread(new UnlockPacksTask(new MainActivity.AbstractActivityHost(activity)));
    }
}
