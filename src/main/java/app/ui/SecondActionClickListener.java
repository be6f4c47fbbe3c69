/*
 * Calls the activity's resetPanelMode on every click; the clicked view itself is not used.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

public class SecondActionClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public SecondActionClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.resetPanelMode();
    }
}
