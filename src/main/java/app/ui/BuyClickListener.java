package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Locked item dialog: closes it and opens the purchases dialog.
 */
public class BuyClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public BuyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Every click does the same thing; the clicked view is not used.
     */
    @Override
    public void onClick(View v) {
        // showPurchasesDialog closes the open dialog first
        MainActivity.showPurchasesDialog(activity);
    }
}
