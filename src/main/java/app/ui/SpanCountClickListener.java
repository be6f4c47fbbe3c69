package app.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import albetra.core.MainActivity;

/**
 * Steps the item grid's column count through 2..6 (default 4) and shows the new count.
 */
public class SpanCountClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SpanCountClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The grid's layout manager must be a GridLayoutManager, as the last line casts to it.
     */
    @Override
    public void onClick(View v) {
        // Six at most, as item thumbnails are decoded at a sixth of the screen; after six comes two.
        int count = AppPrefs.getInstance().prefs.getInt("PREF_SPAN_COUNT", 4);
        // Starting from the default 4 the steps go 5, 6, 2, 3, 4; any stored value of six or more
        // gives two.
        count = count >= 6 ? 2 : count + 1;
        AppPrefs.getInstance().prefs.edit().putInt("PREF_SPAN_COUNT", count).apply();
        MainActivity.updateSpanCountText(activity);
        ((GridLayoutManager) activity.slaveRecycler.getLayoutManager()).setSpanCount(count);
    }
}
