/*
 * Handles a color callback. When the change came from the user, it applies the color through
 * MainActivity.applyColor and pushes a matching swatch onto the top of the palette strip, so the
 * strip holds the most recent colors first.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

public class PaletteColorListener implements e.a.a.a.j.b_2 {
    public final MainActivity activity;

    public PaletteColorListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(final int color, final boolean fromUser) {
        // Changes not marked as from the user are ignored, so nothing is applied or added.
        if (fromUser) {
            MainActivity.applyColor(activity, color);

            // Add the chosen color as a swatch at the top, keeping at most ten
            final ImageView swatch = new ImageView(activity);
            // Each swatch spans the strip's width, is 36 dp tall with 2 dp above and below, and
            // its taps go to PaletteSwatchClickListener.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ActionHelper.dpToPx(activity, 36));
            params.setMargins(0, ActionHelper.dpToPx(activity, 2), 0, ActionHelper.dpToPx(activity, 2));
            swatch.setLayoutParams(params);
            swatch.setImageResource(R.drawable.palette_bg);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new PaletteSwatchClickListener(activity));
            activity.paletteLayout.addView(swatch, 0);
            // Example: with ten swatches, the new one makes eleven, so the bottom (oldest) child
            // is removed and the count returns to ten.
            if (activity.paletteLayout.getChildCount() > 10) {
                final LinearLayout layout = activity.paletteLayout;
                layout.removeViewAt(layout.getChildCount() - 1);
            }
        }
    }
}
