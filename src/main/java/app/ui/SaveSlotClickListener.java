/*
 * Saves the editor's current layers into the tapped gallery slot. Each named layer is copied by
 * name and color. A cropped background, read from the cache file croppedimage, is first copied
 * into a file owned by the slot. The copies are then sorted and prepared by ActionHelper, stored
 * at the slot's index in activity.savedImages and persisted under PREF_SAVED_IMAGES, and the
 * adapter row is refreshed.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;
import albetra.core.model.ImagePart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SaveSlotClickListener implements View.OnClickListener {
    public final SavedImagesAdapter.SavedViewHolder holder;

    public SaveSlotClickListener(final SavedImagesAdapter.SavedViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        final SavedImagesAdapter.SavedImagesListener listener = holder.adapter.listener;
        // This index names the background file, picks the savedImages entry and the adapter row;
        // e.g. index 2 names the file saved2.
        final int index = holder.getAdapterPosition();
        final MainActivity activity = ((ActivityHost) listener).activity;

        final ArrayList<ImagePart> parts = new ArrayList<>();
        for (final ImagePart part : activity.layers) {
            // Layers without an image name are left out of the saved slot.
            if (part.getImageName() == null) {
                continue;
            }
            String imageName = part.getImageName();
            if (imageName.equals("croppedimage")) {
                // Copy the cropped background into the slot's own file
                final File dir = new File(activity.getFilesDir(), "saved images");
                // If the directory is missing and cannot be made, the name falls back to 1.1.png,
                // which also skips the copy below.
                if (!dir.exists() && !dir.mkdirs()) {
                    Toast.makeText(activity, R.string.error_saving_background, Toast.LENGTH_LONG).show();
                    imageName = "1.1.png";
                }
                // 1.1.png serves as the failure marker: each error path in this block sets it, and
                // the checks below test for it to skip the remaining steps.
                if (!imageName.equals("1.1.png")) {
                    final File target = new File(dir, "saved" + index);
                    // An existing file is reused and overwritten by the copy; only a missing one
                    // is created first.
                    if (!target.exists()) {
                        try {
                            if (!target.createNewFile()) {
                                Toast.makeText(activity.getApplicationContext(), R.string.error_saving_background,
                                        Toast.LENGTH_LONG).show();
                                imageName = "1.1.png";
                            }
                        } catch (final IOException e) {
                            e.printStackTrace();
                            Toast.makeText(activity.getApplicationContext(), R.string.error_saving_background,
                                    Toast.LENGTH_LONG).show();
                            imageName = "1.1.png";
                        }
                    }
                    if (!imageName.equals("1.1.png")) {
                        final File source = new File(activity.getCacheDir(), "croppedimage");
                        boolean copied = false;
                        FileInputStream in = null;
                        FileOutputStream out = null;
                        try {
                            in = new FileInputStream(source);
                            out = new FileOutputStream(target);
                            // Copies in 1 KB chunks until read returns -1 at end of stream, or 0.
                            final byte[] buffer = new byte[1024];
                            while (true) {
                                final int read = in.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                out.write(buffer, 0, read);
                            }
                            copied = true;
                        } catch (final IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Each stream is closed in its own try, so a failure closing the input
                            // still lets the output be flushed and closed.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (final IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (out != null) {
                                try {
                                    out.flush();
                                    out.close();
                                } catch (final IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // On success the part points at the slot's own file, e.g. saved2 for index
                        // 2; on failure the saved part keeps the fallback 1.1.png.
                        if (copied) {
                            imageName = "saved" + index;
                            // Pictures drawn from the old file are cached; drop them all, as onDestroy does.
                            activity.imageCache.evictAll();
                        } else {
                            Toast.makeText(activity, R.string.error_saving_background, Toast.LENGTH_LONG).show();
                            imageName = "1.1.png";
                        }
                    }
                }
            }
            // The copy carries the possibly replaced name but the original color.
            final ImagePart copy = new ImagePart(imageName);
            copy.setColor(part.getColor());
            parts.add(copy);
        }
        // Sorting and preparing act only on this new list of copies, so activity.layers keeps its
        // own order and objects.
        ActionHelper.sortParts(parts);
        ActionHelper.prepareParts(parts);
        activity.savedImages.set(index, parts);
        // The whole list of slots is persisted each time, not just the changed one.
        AppPrefs.instance.savePartGroups("PREF_SAVED_IMAGES", activity.savedImages);
        // The row is refreshed only when the gallery has an adapter, which must be a
        // SavedImagesAdapter for the cast.
        if (activity.galleryRecycler.getAdapter() != null) {
            ((SavedImagesAdapter) activity.galleryRecycler.getAdapter()).updateItem(index, parts);
        }
    }
}
