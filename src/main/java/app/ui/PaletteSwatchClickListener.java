package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import albetra.core.MainActivity;

/**
 * Applies a swatch's colour (its background) to the current layer again.
 */
public class PaletteSwatchClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PaletteSwatchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The swatch's background must be a ColorDrawable; any other background throws
        // ClassCastException here.
        MainActivity.applyColor(activity, ((ColorDrawable) v.getBackground()).getColor());
    }
}
