/*
 * Opens the URL held in the vk_url string resource in a browsable app, or shows a long error toast
 * when no installed app can handle it.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

public class OpenVkListener implements View.OnClickListener {
    public final MainActivity activity;
    public OpenVkListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Context context = activity;
        Intent urlIntent = new Intent();
        urlIntent.setAction(Intent.ACTION_VIEW);
        urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        urlIntent.setData(Uri.parse(context.getString(R.string.vk_url)));
        // Checking resolveActivity first keeps startActivity from throwing
        // ActivityNotFoundException when nothing handles the intent.
        if (urlIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(urlIntent);
        } else {
            Toast.makeText(context, R.string.error_browser, Toast.LENGTH_LONG).show();
        }
    }
}
