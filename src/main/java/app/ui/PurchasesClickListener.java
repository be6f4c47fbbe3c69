package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Opens the purchases dialog (the menu's purchases icon and the settings' purchases row).
 */
public class PurchasesClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PurchasesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so the menu icon and the settings row open the same dialog.
        MainActivity.showPurchasesDialog(activity);
    }
}
