/*
 * Restores a saved gallery slot into the editor when its thumbnail is tapped. It replaces the
 * activity's layers, saves them as the current state, redraws the image and shows the parts list.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;
import albetra.core.model.ImagePart;

import java.util.ArrayList;
import java.util.List;

public class LoadStateClickListener implements View.OnClickListener {
    public final SavedImagesAdapter.SavedViewHolder holder;
    public final List items;

    public LoadStateClickListener(
            final SavedImagesAdapter.SavedViewHolder holder,
            final List items) {
        this.holder = holder;
        this.items = items;
    }

    @Override
    public void onClick(final View v) {
        // The adapter's listener must be an ActivityHost, since the cast is the only way this
        // listener reaches the activity.
        final MainActivity activity = ((ActivityHost) holder.adapter.listener).activity;

        // Builds fresh ImagePart copies holding only name and color, so later edits to layers
        // leave the slot's own list untouched.
        activity.layers = new ArrayList<>();
        for (final ImagePart part : (List<ImagePart>) items) {
            final ImagePart copy = new ImagePart(part.getImageName());
            copy.setColor(part.getColor());
            activity.layers.add(copy);
        }
        AppPrefs.instance.saveParts("PREF_SAVED_STATE", activity.layers);
        activity.refreshImage();
        activity.showPartsList();
    }
}
