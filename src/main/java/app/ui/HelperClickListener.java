/*
 * Calls ActionHelper.showHelp for the host activity on every click; the clicked view itself is not
 * used.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

public class HelperClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public HelperClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ActionHelper.showHelp(activity);
    }
}
