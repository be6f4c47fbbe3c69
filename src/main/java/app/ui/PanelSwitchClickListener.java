/*
 * Tapping hides the color panel and shows the parts panel in its place; no other state is touched.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

public class PanelSwitchClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PanelSwitchClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.colorLayout.setVisibility(View.GONE);
        this.activity.partsLayout.setVisibility(View.VISIBLE);
    }
}
