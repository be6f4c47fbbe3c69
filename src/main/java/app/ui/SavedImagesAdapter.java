/*
 * Drives the gallery of saved avatar slots, one row per part list. An empty list shows an add
 * icon, and a tap stores the current layers through SaveSlotClickListener. A filled list shows a
 * delete button and a thumbnail rendered by an ImageLoadTask run on App.executors' executor, and a
 * tap loads it through LoadStateClickListener. Each holder keeps its task so recycling can flag it
 * cancelled, and updateItem swaps in one slot after a save.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.App;
import albetra.core.model.ImagePart;
import app.render.ImageLoadTask;
import app.render.ImageRenderer;
import app.render.LoadRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SavedImagesAdapter extends RecyclerView.Adapter<SavedImagesAdapter.SavedViewHolder> {
    /**
     * Own copy of the slot lists; updateItem writes into this copy, not into the list passed in.
     */
    public List<List<ImagePart>> items;
    @NonNull
    public ImageRenderer renderer;
    public SavedImagesListener listener;

    public SavedImagesAdapter(
            @NonNull final List<List<ImagePart>> items,
            @NonNull final ImageRenderer renderer,
            final SavedImagesListener listener) {
        super();
        this.items = new ArrayList<>(items);
        this.listener = listener;
        this.renderer = renderer;
    }

    @NonNull
    @Override
    public SavedViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType) {
        return new SavedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saved_item, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull final SavedViewHolder holder) {
        // Only the flag is set, and how the task reacts to it is up to ImageLoadTask. A holder
        // that never showed a filled slot has no task.
        if (holder.task != null) {
            holder.task.cancelled = true;
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull final SavedViewHolder holder,
            final int position) {
        final List<ImagePart> data = items.get(position);

        final Context context = holder.imageView.getContext();
        if (data.size() == 0) {
            holder.imageView.setBackgroundResource(R.drawable.saved_bg);

            holder.imageView.setImageDrawable(VectorDrawableCompat.create(
                    context.getResources(), R.drawable.ic_add, context.getTheme()));

            holder.deleteButton.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(new SaveSlotClickListener(holder));
        } else {
            // The background and the old bitmap are cleared first, so a recycled view does not
            // keep the previous slot's picture while the new one renders.
            holder.imageView.setBackground(null);

            holder.imageView.setImageBitmap(null);

            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setImageDrawable(VectorDrawableCompat.create(
                    context.getResources(), R.drawable.ic_saved_delete, context.getTheme()));

            final StringBuilder sb = new StringBuilder();
            for (final ImagePart part : data) {
                sb.append(part.getImageName());
            }

            final ImageLoadTask task = new ImageLoadTask(App.instance, App.executors);
            holder.task = task;
            // The cache key joins all part names and then the position, e.g. parts a.png and b.png
            // at position 3 give a.pngb.png_3.
            final String cacheKey = sb.toString() + "_" +
                    holder.getAdapterPosition();
            final ImageView target = holder.imageView;
            // The task holds the view and context only through weak references, so a pending
            // render does not keep them alive.
            task.imageViewRef = new WeakReference<>(target);
            task.contextRef = new WeakReference<>(target.getContext());
            task.renderer = holder.adapter.renderer;
            // The task gets its own copy of the parts.
            task.parts = new ArrayList<>(data);
            task.cacheKey = cacheKey;
            task.executors.executor.execute(new LoadRunnable(task));
            holder.imageView.setOnClickListener(new LoadStateClickListener(holder, data));
        }

        // The delete listener is set for empty slots too, even though their button is hidden.
        holder.deleteButton.setOnClickListener(new RemoveImageListener(holder, data));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItem(final int index, @NonNull final List<ImagePart> parts) {
        // Stores a copy and rebinds only that row; with a null payload the row is bound in full.
        items.set(index, new ArrayList<>(parts));
        notifyItemRangeChanged(index, 1, null);
    }

    public class SavedViewHolder extends RecyclerView.ViewHolder {
        // Owning adapter, read by the click listeners.
        public final SavedImagesAdapter adapter = SavedImagesAdapter.this;
        /**
         * Last render task started from this holder. It is never cleared, so it may belong to an
         * earlier bind.
         */
        public ImageLoadTask task;
        public ImageView imageView;
        public ImageView deleteButton;

        public SavedViewHolder(@NonNull final View itemView) {
            super(itemView);

            deleteButton = itemView.findViewById(R.id.iv_saved_delete);
            imageView = itemView.findViewById(R.id.iv_saved_image);
        }
    }

    public interface SavedImagesListener {

    }
}
