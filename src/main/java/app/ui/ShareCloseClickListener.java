package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Closes the video preview and shows the parts panel again.
 */
public class ShareCloseClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The preview and the parts panel are shown in turn; closing one brings back the other.
        activity.shareView.setVisibility(View.GONE);
        activity.partsLayout.setVisibility(View.VISIBLE);
    }
}
