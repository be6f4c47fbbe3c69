/*
 * Clears a saved image group on click and offers an undo in a snackbar. The group at the holder's
 * position is replaced by an empty list instead of being removed, so every other index stays put
 * and UndoRemoveListener can write the kept parts back into the same slot.
 */
package app.ui;

import android.view.View;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;
import albetra.core.model.ImagePart;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Обработчик, который удаляет сохранённое изображение и предоставляет возможность отмены.
 */
public class RemoveImageListener implements View.OnClickListener {
    public final SavedImagesAdapter.SavedViewHolder holder;
    public final List parts;

    public RemoveImageListener(SavedImagesAdapter.SavedViewHolder holder, List parts) {
        this.holder = holder;
        this.parts = parts;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = ((ActivityHost) holder.adapter.listener).activity;
        int position = holder.getAdapterPosition();
        ArrayList<ImagePart> emptied = new ArrayList<>();
        activity.savedImages.set(position, emptied);
        // The whole list is persisted under PREF_SAVED_IMAGES right away, and the gallery adapter
        // is refreshed only when one is attached.
        AppPrefs.instance.savePartGroups("PREF_SAVED_IMAGES", activity.savedImages);
        if (activity.galleryRecycler.getAdapter() != null) {
            ((SavedImagesAdapter) activity.galleryRecycler.getAdapter()).updateItem(position, emptied);
        }
        Snackbar snackbar = Snackbar.make(activity.parentLayout, activity.getString(R.string.image_removed), Snackbar.LENGTH_LONG);
        snackbar.setAction(activity.getString(R.string.cancel), new UndoRemoveListener(activity, parts, position, snackbar));
        snackbar.show();
    }
}
