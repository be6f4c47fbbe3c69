/*
 * Undoes a removal from the snackbar action. It writes copies of the kept parts back into the
 * emptied slot, persists the list under PREF_SAVED_IMAGES, refreshes the gallery adapter if one is
 * attached and dismisses the snackbar.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;
import albetra.core.model.ImagePart;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class UndoRemoveListener implements View.OnClickListener {
    public final MainActivity activity;
    public final List parts;
    public final int position;
    public final Snackbar snackbar;

    public UndoRemoveListener(MainActivity activity, List parts, int position, Snackbar snackbar) {
        this.activity = activity;
        this.parts = parts;
        this.position = position;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ImagePart> restored = new ArrayList<>();
        for (Object o : parts) {
            ImagePart p = (ImagePart) o;
            // Each copy carries over only the image name and color; the raw parts list must hold
            // ImagePart objects or the cast throws.
            ImagePart clone = new ImagePart(p.getImageName());
            clone.setColor(p.getColor());
            restored.add(clone);
        }
        activity.savedImages.set(position, restored);
        AppPrefs.instance.savePartGroups("PREF_SAVED_IMAGES", activity.savedImages);
        if (activity.galleryRecycler.getAdapter() != null) {
            ((SavedImagesAdapter) activity.galleryRecycler.getAdapter()).updateItem(position, restored);
        }
        snackbar.dismiss();
    }
}
