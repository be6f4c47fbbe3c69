/*
 * Feeds a RecyclerView with either category cells (kind 0) or part cells (any other kind), all
 * built from a list of part-name strings. Part cells work out whether each part is usable from
 * preference flags, the unlock-all flag, the list size and the bought list. Those preferences and
 * the bought list are read through AppPrefs, which must already be initialised. Clicking a
 * category switches the host activity's selected layer, possibly after an ad. Clicking a part
 * applies it, runs one of the special actions, or opens an unlock dialog. Selection and purchase
 * changes repaint only the affected cells through the payloads "update_selected" and
 * "BOUGHT_ITEM". The bound holders and the adapter share the fields selected_position and
 * boughtPosition.
 */
package app.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.App;
import albetra.core.MainActivity;

import app.ui.ads.AdHelper;
import outline.support.common.helpers.ViewHelpers;

import java.util.ArrayList;
import java.util.List;

public class PartsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the highlighted cell. The initial -1 matches no position, so nothing starts
     * highlighted.
     */
    public int selected_position = -1;
    /**
     * Index of the most recently bought part, which gets the "new bought" styling in updateLock.
     * -1 means none.
     */
    public int boughtPosition = -1;
    public boolean unlockedAll;
    public final app.ui.loader.ImageLoadListener thumbnailCache;
    public final PartsHost host;
    public List<String> items;
    public final int listedLayer;
    public final int kind;
    public boolean debugMode;
    /**
     * Loaded only when kind is 1. For any other kind it stays null until onPurchaseChanged loads
     * it, so updateLock falls through to its locked branch.
     */
    public List<String> bought = null;

    public PartsAdapter(@NonNull List<String> list, @NonNull PartsHost host, int kind, boolean unlockedAll, app.ui.loader.ImageLoadListener thumbnailCache, int listedLayer) {
        super();
        this.host = host;
        items = new ArrayList<>();
        this.listedLayer = listedLayer;
        this.thumbnailCache = thumbnailCache;
        this.kind = kind;
        this.unlockedAll = unlockedAll;
        if(kind == 1) {
            items = new ArrayList<>(list);
            bought = AppPrefs.getInstance().getBoughtParts();
        } else {
            items = new ArrayList<>(list);
        }

        debugMode = AppPrefs.getInstance().getBoolean("PREF_DEBUG_MODE", false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        String item;
        item  = items.get(position);
        if(kind == 0) {
            ((CategoryHolder) holder).bind(item, position, null, thumbnailCache);
        } else {
            ((ItemHolder) holder).bind(item, position, null, thumbnailCache, debugMode);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        String item;
        item  = items.get(position);
        if(kind == 0) {
            ((CategoryHolder) holder).bind(item, position, payloads, thumbnailCache);
        } else {
            ((ItemHolder) holder).bind(item, position, payloads, thumbnailCache, debugMode);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder type depends only on kind and not on viewType, so one adapter never mixes the
        // two cell layouts.
        View view = LayoutInflater.from(parent.getContext()).inflate(kind == 0?R.layout.image_cell_category:R.layout.image_cell_item, parent, false);
        return kind == 0?new CategoryHolder(view):new ItemHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof CategoryHolder) {
            CategoryHolder holderObject = (CategoryHolder) holder;
            app.ui.loader.ImageLoadTask loadTask = holderObject.loadTask;
            if (loadTask != null) {
                loadTask.targetRef.clear();
                loadTask.cancelled = true;
                holderObject.loadTask = null;
            }
        }
        if (holder instanceof ItemHolder) {
            ItemHolder holderObject = (ItemHolder) holder;
            app.ui.loader.ImageLoadTask loadTask = holderObject.loadTask;
            if (loadTask != null) {
                loadTask.targetRef.clear();
                loadTask.cancelled = true;
                holderObject.loadTask = null;
            }
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final LinearLayout itemLayout;
        public final ImageView itemImage;
        public final FrameLayout unlockLayout;
        public final ImageView unlockIcon;
        public final TextView newBoughtLabel;
        public final TextView debugNameView;
        public app.ui.loader.ImageLoadTask loadTask;
        public boolean ready = false;

        public ItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            itemImage = itemView.findViewById(R.id.iv_item);
            unlockLayout = itemView.findViewById(R.id.image_unlock_layout);
            unlockIcon = itemView.findViewById(R.id.iv_unlock_market);
            newBoughtLabel = itemView.findViewById(R.id.tv_new_bought);
            debugNameView = itemView.findViewById(R.id.tvDebugName);
        }

        /**
         * The payload path handles the payloads in order. It stops at the first "update_selected",
         * after refreshing the highlight, and runs updateLock for each "BOUGHT_ITEM" seen before
         * that. Any non-empty payload skips the full rebind below.
         */
        public void bind(final String item, final int position, List<Object> payload, final app.ui.loader.ImageLoadListener thumbnailCache, final boolean debugMode) {
            if(payload != null && payload.size() > 0) {
                for(Object s : payload) {
                    if(s.equals("update_selected")) {
                        if (position == selected_position) {
                            itemImage.setBackgroundResource(R.drawable.selected_list_bg);
                        } else {
                            itemImage.setBackground(null);
                        }
                        return;
                    } else if(s.equals("BOUGHT_ITEM")) {
                        updateLock(item);
                    }
                }
                return;
            }

            debugNameView.setVisibility(debugMode?View.VISIBLE:View.GONE);
            debugNameView.setText(item);
            // The lock icon and the bitmap are reset on every full bind because holders are reused
            // for other items.
            unlockIcon.setImageDrawable(VectorDrawableCompat.create(unlockIcon.getResources(), R.drawable.ic_youtube, unlockIcon.getContext().getTheme()));
            itemImage.setImageBitmap(null);
            if (position == selected_position) {
                itemImage.setBackgroundResource(R.drawable.selected_list_bg);
            } else {
                itemImage.setBackground(null);
             }
             // The three special names get built-in vector icons. Any other name is a part file
             // whose thumbnail loads at one sixth of the screen size. The flag passed to load is
             // true for names starting with "1." or containing ".0.png".
             switch (item) {
                 case "color":
                     itemImage.setImageDrawable(VectorDrawableCompat.create(itemImage.getResources(), R.drawable.ic_colors, itemImage.getContext().getTheme()));
                     break;
                 case "image background":
                     itemImage.setImageDrawable(VectorDrawableCompat.create(itemImage.getResources(), R.drawable.ic_insert_image, itemImage.getContext().getTheme()));
                     break;
                 case "delete":
                     itemImage.setImageDrawable(VectorDrawableCompat.create(itemImage.getResources(), R.drawable.ic_delete, itemImage.getContext().getTheme()));
                     break;
                 default:
                     loadTask = new app.ui.loader.ImageLoadTask(App.appContext, App.bitmapCache);
                     loadTask.load(item, itemImage, thumbnailCache, item.indexOf("1.") == 0||item.contains(".0.png"), MainActivity.screenWidth/6, MainActivity.screenHeight/6);
                     break;
             }

             // Must run before a click, because the listener below reads the ready flag it sets.
             updateLock(item);
             // The listener captures the position from this bind, so it is valid only until the
             // cell is rebound.
             itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the old index so its cell can be repainted with the "update_selected"
                    // payload after the new one is highlighted.
                    int selected = selected_position;
                    if(ready) {
                        if (listedLayer == 0) {
                            // Positions 0 to 2 are never highlighted on layer 0; on other layers
                            // only 0 and 1 are excluded.
                            if (selected != position && position != 0 && position != 1 && position != 2) {
                                selected_position = position;
                                itemImage.setBackgroundResource(R.drawable.selected_list_bg);
                                notifyItemChanged(selected, "update_selected");
                            }
                        } else {
                            if (selected != position && position != 0 && position != 1) {
                                selected_position = position;
                                itemImage.setBackgroundResource(R.drawable.selected_list_bg);
                                notifyItemChanged(selected, "update_selected");
                            }
                        }
                    }
                    // the layer number is the part name's prefix before the first dot
                    int layerNumber = 0;
                    if(item.equals("color") || item.equals("delete") || item.equals("image background")) {
                        // The special items borrow the prefix of the item at index 3, so this path
                        // needs at least four items and a dotted numeric name at that index.
                        layerNumber = Integer.parseInt(items.get(3).substring(0, items.get(3).indexOf(".")));
                    } else {
                        // A name such as "4.hat.png" gives layerNumber 4 and layer 3. A name
                        // without a '.' throws an exception here.
                        layerNumber = Integer.parseInt(item.substring(0, item.indexOf(".")));
                    }
                    // Only the "delete" case below uses this value. Applying a part uses
                    // activity.selectedLayer instead.
                    int layer = layerNumber - 1;
                    // The host must be a MainActivity, or this cast throws.
                    MainActivity activity = (MainActivity) host;
                    switch (item) {
                        case "image background": {
                            // The popup is anchored to the fourth child currently laid out in
                            // masterRecycler. If no such child exists, nothing is shown.
                            View anchor = activity.masterRecycler.getChildAt(3);
                            if (anchor == null) {
                                break;
                            }
                            PopupMenu menu = new PopupMenu(activity, anchor);
                            menu.getMenuInflater().inflate(R.menu.background_popup, menu.getMenu());
                            menu.getMenu().getItem(0).setIcon(VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_insert_drive, activity.getTheme()));
                            menu.getMenu().getItem(1).setIcon(VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_photo_camera, activity.getTheme()));
                            menu.setOnMenuItemClickListener(new BackgroundMenuItemListener(activity));
                            // shows the popup with its item icons visible
                            MenuPopupHelper popupHelper = new MenuPopupHelper(activity, (MenuBuilder) menu.getMenu(), anchor);
                            popupHelper.setForceShowIcon(true);
                            popupHelper.show();
                            break;
                        }
                        case "delete":
                            activity.setLayerImage(layer, "clear");
                            break;
                        case "color":
                            activity.partsLayout.setVisibility(View.GONE);
                            activity.colorLayout.setVisibility(View.VISIBLE);
                            break;
                        default: {
                            // Unlocked parts are applied directly; locked parts are remembered in
                            // pendingImagePath and open the unlock dialog.
                            if (ready) {
                                activity.setLayerImage(activity.selectedLayer, item);
                                break;
                            }
                            activity.pendingImagePath = item;
                            // Any earlier dialog is dismissed and cleared before a new one is
                            // built, so the activity holds at most one of them.
                            AppCompatDialog oldDialog = activity.dialog;
                            AlertDialog dialog = null;
                            if (oldDialog != null) {
                                oldDialog.dismiss();
                                activity.dialog = null;
                            }
                            // No dialog is built for a finishing activity. dialog then stays null,
                            // and the code after it only clears activity.dialog.
                            if (!activity.isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_item, null, false);
                                builder.setView(dialogView);
                                ImageView closeIcon = dialogView.findViewById(R.id.iv_dialog_close);
                                ImageView buyIcon = dialogView.findViewById(R.id.iv_dialog_buy);
                                ImageView watchIcon = dialogView.findViewById(R.id.iv_dialog_watch);
                                ImageView rateIcon = dialogView.findViewById(R.id.iv_dialog_rate);
                                TextView buyText = dialogView.findViewById(R.id.tv_add_buy);
                                TextView videoText = dialogView.findViewById(R.id.tv_add_video);
                                TextView rateText = dialogView.findViewById(R.id.tv_dialog_rate);
                                TextView addItemsText = dialogView.findViewById(R.id.tv_add_items_text);
                                ImageView dialogBackground = dialogView.findViewById(R.id.iv_add_bg);
                                RelativeLayout dialogLayout = dialogView.findViewById(R.id.dialog_layout);
                                buyText.setTypeface(MainActivity.typeface);
                                videoText.setTypeface(MainActivity.typeface);
                                addItemsText.setTypeface(MainActivity.typeface);
                                rateText.setTypeface(MainActivity.typeface);
                                // The nested setIcon calls set the close, rate and buy icons in
                                // that order. Each returns the Resources handed to the next call,
                                // and the outermost result is used to create the watch icon
                                // drawable.
                                watchIcon.setImageDrawable(VectorDrawableCompat.create(
                                        ViewHelpers.setIcon(activity,
                                                ViewHelpers.setIcon(activity,
                                                        ViewHelpers.setIcon(activity, activity.getResources(),
                                                                R.drawable.ic_dialog_purchase_close, closeIcon), R.drawable.ic_dialog_exit_rate,
                                                        rateIcon), R.drawable.ic_attach_money_dialog, buyIcon),
                                        R.drawable.ic_play_circle_filled_dialog, activity.getTheme()));
                                dialogLayout.post(new RateDialogLayoutTask(activity, dialogBackground, dialogLayout));
                                dialog = builder.create();
                                closeIcon.setOnClickListener(new DialogCloseListener(dialog));
                                if (dialog.getWindow() != null) {
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                            }
                            activity.dialog = dialog;
                            if (dialog != null) {
                                dialog.show();
                                Window window = activity.getWindow();
                                Rect rect = new Rect();
                                // The dialog width comes from the visible display frame of the
                                // activity window rather than the full screen.
                                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                                Window dialogWindow = activity.dialog.getWindow();
                                double width;
                                double factor;
                                // For example, a 1080-pixel-wide frame gives a 972-pixel dialog in
                                // portrait and a 756-pixel dialog in landscape.
                                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    width = rect.width();
                                    factor = 0.9;
                                } else {
                                    width = rect.width();
                                    factor = 0.7;
                                }
                                dialogWindow.setLayout((int) (width * factor), ViewGroup.LayoutParams.WRAP_CONTENT);
                                dialogWindow.setGravity(Gravity.CENTER);
                                // The buttons are looked up in the shown dialog, so they exist
                                // only after show has run.
                                LinearLayout buyButton = activity.dialog.findViewById(R.id.btn_dialog_buy);
                                LinearLayout watchButton = activity.dialog.findViewById(R.id.btn_dialog_watch);
                                LinearLayout rateButton = activity.dialog.findViewById(R.id.btn_dialog_rate);
                                if (buyButton != null && watchButton != null && rateButton != null) {
                                    List<String> boughtParts = AppPrefs.getInstance().getBoughtParts();
                                    List<String> sameLayerBought = new ArrayList<>();
                                    // Counts the bought parts that share the pending part's prefix
                                    // before the first dot. For example, a pending "3.eye.png"
                                    // with bought ["3.a.png", "3.b.png", "5.x.png"] gives 2. Each
                                    // bought name and the pending name must contain a '.', or
                                    // substring throws.
                                    if (boughtParts.size() > 0) {
                                        ArrayList<String> matching = new ArrayList<>();
                                        for (String s : boughtParts) {
                                            String prefix = s.substring(0, s.indexOf("."));
                                            String pendingPart = activity.pendingImagePath;
                                            if (prefix.equals(pendingPart.substring(0, pendingPart.indexOf(".")))) {
                                                matching.add(s);
                                            }
                                        }
                                        sameLayerBought = new ArrayList<>(matching);
                                    }
                                    // after enough bought parts of this layer only the rating option is offered
                                    if (sameLayerBought.size() >= 11 && AppPrefs.getInstance().getBoolean("PREF_LOCKED_ITEM_RATING", true)) {
                                        buyButton.setVisibility(View.GONE);
                                        watchButton.setVisibility(View.GONE);
                                        rateButton.setVisibility(View.VISIBLE);
                                    } else {
                                        buyButton.setVisibility(View.VISIBLE);
                                        watchButton.setVisibility(View.VISIBLE);
                                        rateButton.setVisibility(View.GONE);
                                    }
                                    watchButton.setOnClickListener(new WatchVideoClickListener(activity));
                                    buyButton.setOnClickListener(new BuyClickListener(activity));
                                    rateButton.setOnClickListener(new RateClickListener(activity));
                                }
                            }
                            break;
                        }
                    }
                }
            });
        }

        /**
         * The checks run in order: a purchase flag in preferences, then the unlock-all flag, a
         * list of fewer than 10 items or a special item, then membership in the bought list. For
         * example, a 9-item list makes every cell ready.
         */
        public final void updateLock(String item) {
            if(AppPrefs.getInstance().getBoolean("PREF_AD_REMOVED", false) || AppPrefs.getInstance().getBoolean("PREF_UNLOCKED_PACKS", false)) {
                ready = true;
            } else if(unlockedAll || items.size() < 10 || item.equals("image background") || item.equals("color") || item.equals("delete")) {
                ready = true;
            } else if(bought != null) {
                ready = false;
                for(String s : bought) {
                    if(s.equals(item)) {
                        ready = true;
                        break;
                    }
                }
            } else {
                ready = false;
            }

            // The newly bought cell shows its label and hides the lock icon whatever ready is.
            // Other cells show the lock colour and icon only while not ready.
            if(getAdapterPosition() == boughtPosition) {
                unlockLayout.setBackgroundColor(ContextCompat.getColor(unlockLayout.getContext(), R.color.new_bought_part));
                unlockIcon.setVisibility(View.GONE);
                newBoughtLabel.setVisibility(View.VISIBLE);
            } else {
                unlockLayout.setBackgroundColor(ready?0: ContextCompat.getColor(unlockLayout.getContext(), R.color.unlock_part));
                unlockIcon.setVisibility(ready?View.GONE:View.VISIBLE);
                newBoughtLabel.setVisibility(View.GONE);
            }
        }
    }


    public class CategoryHolder extends RecyclerView.ViewHolder {
        public final LinearLayout itemLayout;
        public final ImageView itemImage;
        public app.ui.loader.ImageLoadTask loadTask;

        public CategoryHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            itemImage = itemView.findViewById(R.id.iv_item);
        }

        /**
         * Only "update_selected" payloads have an effect. Any non-empty payload skips the full
         * rebind, which loads the thumbnail at one quarter of the screen size.
         */
        public void bind(final String item, final int position, List<Object> payload, final app.ui.loader.ImageLoadListener thumbnailCache) {
            if(payload != null && payload.size() > 0) {
                for(Object s : payload) {
                    if(s.equals("update_selected")) {
                        if (position == selected_position) {
                            itemImage.setBackgroundResource(R.drawable.selected_list_bg);
                        } else {
                            itemImage.setBackground(null);
                        }
                        return;
                    }
                }
                return;
            }

            itemImage.setImageBitmap(null);
            if (position == selected_position) {
                itemImage.setBackgroundResource(R.drawable.selected_list_bg);
            } else {
                itemImage.setBackground(null);
            }

            loadTask = new app.ui.loader.ImageLoadTask(App.appContext, App.bitmapCache);
            loadTask.load(item, itemImage, thumbnailCache, item.indexOf("1.") == 0||item.contains(".0.png"), MainActivity.screenWidth/4, MainActivity.screenHeight/4);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selected = selected_position;
                    // The highlight moves on every click on an unselected category, even when the
                    // layer does not change below.
                    if(selected != position) {
                        selected_position = position;
                        itemImage.setBackgroundResource(R.drawable.selected_list_bg);
                        notifyItemChanged(selected, "update_selected");
                    }
                    MainActivity activity = (MainActivity) host;
                    // The category position is used directly as the activity's layer index.
                    // Clicking the current layer again does nothing more.
                    if (activity.selectedLayer != position) {
                        activity.selectedLayer = position;
                        if (activity.partsDone) {
                            activity.showPartsList();
                        } else {
                            // the layer items are shown after the interstitial, or right away if none is shown
                            activity.pendingAction = 4;
                            if (!AdHelper.showAd(activity)) {
                                activity.pendingAction = -1;
                                activity.showPartsList();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A full-version purchase unlocks every cell and rebinds the whole list. A single purchase
     * reloads the bought list and repaints only the bought cell and the previously marked one,
     * using the "BOUGHT_ITEM" payload.
     */
    public void onPurchaseChanged(boolean fullVersion, String purchase) {
        if(fullVersion) {
            unlockedAll = true;
            notifyDataSetChanged();
        } else {
            bought = AppPrefs.getInstance().getBoughtParts();
            for (String s : items) {
                if(s.equals(purchase)) {
                    int previousBoughtPosition = boughtPosition;
                    if(previousBoughtPosition == -1) previousBoughtPosition = -1;
                    // indexOf returns the first match, so if the name appears more than once,
                    // every pass marks that same first index.
                    boughtPosition = items.indexOf(s);
                    notifyItemChanged(boughtPosition, "BOUGHT_ITEM");
                    notifyItemChanged(previousBoughtPosition, "BOUGHT_ITEM");
                }
            }
        }
    }

    /**
     * Empty marker type; the click handlers cast the host to MainActivity, so it is used only
     * through that class.
     */
    public interface PartsHost {}

}
