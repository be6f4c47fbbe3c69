package app.ui;

import android.view.View;
import android.widget.CheckBox;

import albetra.core.MainActivity;

/**
 * Flips debug mode, from the settings row and from its checkbox, and redraws the item grid so the
 * part names show or hide.
 */
public class DebugModeCheckListener implements View.OnClickListener {
    public final MainActivity activity;
    public final CheckBox checkBox;

    public DebugModeCheckListener(MainActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The stored value is flipped and the checkbox set from it, so a checkbox tap ends the same.
        boolean debugMode = !AppPrefs.getInstance().getBoolean("PREF_DEBUG_MODE", false);
        AppPrefs.getInstance().setBoolean("PREF_DEBUG_MODE", debugMode);
        checkBox.setChecked(debugMode);
        // Redrawing the grid is what shows or hides the part names; changing the stored flag alone
        // changes nothing on screen.
        activity.showPartsList();
    }
}
