/*
 * Click listener that hands the system chooser a plain-text ACTION_SEND intent whose text comes
 * from string resources.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

/**
 * Shares the app as a text message.
 */
public class ShareAppClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // share_text is a format string filled with the app tag, the developer tag and the
        // application id, in that order.
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_tag), activity.getString(R.string.developer_tag), activity.getString(R.string.application_id)));
        activity.startActivity(shareIntent);
    }
}
