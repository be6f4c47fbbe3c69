/*
 * Runs the avatar editor screen. It builds one picture from a list of layer parts, lets the user
 * pick, color or randomize parts per category, and exports the result as a PNG, a wallpaper or a
 * screen recording. Every edit to layers is saved to PREF_SAVED_STATE and then redrawn off the UI
 * thread through refreshImage. panelMode switches among the main, settings and gallery panels.
 * Actions that wait for an ad are stored in pendingAction and run in adListener.onAdClosed.
 * onResume attaches listeners, the ad callback and the recorder receiver, and onPause, onStop and
 * onDestroy detach them, mostly through releaseResources.
 */
package albetra.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.ads.AdmobAds;
import albetra.core.model.BoughtPart;
import albetra.core.model.ImageItem;
import albetra.core.model.ImagePart;

import app.ui.ActionHelper;
import app.ui.ActivityHost;
import app.ui.AppPrefs;
import app.ui.BoughtDismissListener;
import app.ui.ClickAnimationTask;
import app.ui.ConnectivityClickListener;
import app.ui.DebugModeCheckListener;
import app.ui.DialogCloseListener;
import app.ui.FacebookShareClickListener;
import app.ui.SecondActionClickListener;
import app.ui.ImageProcessor;
import app.ui.ImageTask;
import app.ui.LayoutIconsTask;
import app.ui.MenuClickListener;
import app.ui.ModeOneClickListener;
import app.ui.ModeTwoClickListener;
import app.ui.OpenVkListener;
import app.ui.PaletteColorListener;
import app.ui.PanelSwitchClickListener;
import app.ui.PartsAdapter;
import app.ui.PlaySoundsClickListener;
import app.ui.PurchaseCallback;
import app.ui.PurchaseListAdapter;
import app.ui.PurchasesClickListener;
import app.ui.RandomClickListener;
import app.ui.RateAppClickListener;
import app.ui.RateClickListener;
import app.ui.RateDialogLayoutTask;
import app.ui.RecordToggleListener;
import app.ui.RecorderHost;
import app.ui.MainClickListener;
import app.ui.SavedImagesAdapter;
import app.ui.ScreenRecorder;
import app.ui.FirstActionClickListener;
import app.ui.HelperClickListener;
import app.ui.ShareAppClickListener;
import app.ui.ShareClickListener;
import app.ui.ShareCloseClickListener;
import app.ui.ShareInstagramListener;
import app.ui.ShareTiktokListener;
import app.ui.ShareVideoListener;
import app.ui.ShareYoutubeListener;
import app.ui.AdjustBottomMarginTask;
import app.ui.SpanCountClickListener;
import app.ui.StorageAccessListener;
import app.ui.StoragePermissionClickListener;
import app.ui.VersionClickListener;
import app.ui.WallpaperSaveClickListener;
import app.ads.callbacks.AdCallbackListener;
import app.ui.ads.AdsConsentHelper;
import app.billing.BillingManager;
import app.billing.PurchaseListener;
import app.ui.image.ImageCache;
import app.ui.image.ImageLoader;

import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.yandex.metrica.YandexMetrica;

import io.github.japskiddin.colorpickerview.ColorPickerView;
import io.github.japskiddin.colorpickerview.sliders.BrightnessSlideBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implements PartsAdapter.PartsHost, so each PartsAdapter built in onCreate and showPartsList gets
 * this activity as its host.
 */
public class MainActivity extends AppCompatActivity implements PartsAdapter.PartsHost {

    /**
     * Set in onCreate from the display metrics and configuration. They are static so the static
     * helpers and the ActionHelper rendering calls can read them; both the avatar bitmap and the
     * crop request size come from these values.
     */
    public static int screenHeight, screenWidth, orientation;
    /**
     * Loaded from assets in onCreate. The static showPurchasesDialog reads it, so it is null until
     * an instance has run onCreate.
     */
    public static Typeface typeface;
    public ImageView saveButton, settingsButton, rateButton, screenRecordButton, galleryButton, vkButton, menuButton, wallpaperButton, purchasesButton, randomButton;
    public LinearLayout colorLayout, partsLayout, paletteLayout, menuLayout;
    /**
     * Launch counter read from PREF_APP_STARTED and raised by one in onCreate; its parity picks
     * which exit dialog onBackPressed shows.
     */
    public int appStartCount;
    public View mainView, settingsView, shareView, galleryView;
    public TextView spanCountText;
    public BillingManager billingManager;
    public TextView videoSizeText, videoLengthText;
    /**
     * Only created on API 21 to 28; from Q on, recording goes through ScreenRecorderService and
     * this field is not assigned.
     */
    public @TargetApi(21) ScreenRecorder recorder;
    public Animation blinkAnimation;
    /**
     * Path of the last finished recording, set by showVideoPreview and read when the video is
     * copied out under request 108 or after permission 102 is granted.
     */
    public String videoPath;
    public ImageCache imageCache;
    /**
     * One part list per gallery slot. It is seeded with PREF_SAVED_COUNT empty slots (default 4)
     * when nothing is stored, and grantUnlock appends two more at a time.
     */
    public List<List<ImagePart>> savedImages;
    /**
     * Created anew in each onResume on Q and later and unregistered in releaseResources, so it is
     * registered only while the activity is resumed.
     */
    public @TargetApi(29) BroadcastReceiver recorderReceiver;
    public FrameLayout adContainer, adBanner;
    public RelativeLayout parentLayout;
    public CheckBox playSoundsCheckBox;
    public ImageLoader<RecyclerView.ViewHolder> imageLoader;
    public LinearLayout debugModeButton;
    public RecyclerView slaveRecycler, masterRecycler, galleryRecycler;
    public ImageView mainImage, shareButton;
    /**
     * The current avatar. setLayerImage puts a part whose name starts with N and a dot at index
     * N-1. Each edit is saved to PREF_SAVED_STATE and then drawn through refreshImage.
     */
    public List<ImagePart> layers = new ArrayList<>();

    /**
     * Index into App.allImages of the category whose parts slaveRecycler lists. applyColor has to
     * map it onto layers, which can hold extra child entries.
     */
    public int selectedLayer = 0;
    public int panelMode = 0; // 0 - main, 1 - settings, 2 - gallery
    public boolean unlockedAll = false;
    public boolean menuShown = false;
    public boolean isRecording = false;
    /**
     * Name of the locked part waiting to be unlocked. grantUnlock records it as bought and clears
     * it; onResume retries the unlock when isRatingPending is also set.
     */
    public String pendingImagePath = null;
    /**
     * The latest drawing job. refreshImage cancels it before starting a new one, and the lifecycle
     * methods detach or reattach its listener.
     */
    public ImageProcessor imageProcessor = null;
    /**
     * The single dialog this activity shows at a time. Each builder dismisses the previous one
     * first, and onPause and onDestroy dismiss it.
     */
    public AlertDialog dialog = null;
    /**
     * Time of the last ACTION_DOWN; dispatchTouchEvent measures the tap length from it.
     */
    public long touchDownTime = 0L;
    public int pendingAction = -1; // 2 - gallery, 3 - settings, 4 - parts, 5 - random
    /**
     * Each of the four done flags becomes true once its deferred action has run after an ad
     * closed. While any of them is still false, onAdClosed asks AdsConsentHelper to load the
     * missing ads.
     */
    public boolean isRatingPending = false, randomDone = false, galleryDone = false, partsDone = false, spanDone = false;

    /** Слушатель покупок */

    public final PurchaseListener billingListener = new MainActivityBillingListener(this);

    /**
     * Re-enables randomButton, which randomizeParts disables, once the drawing job reports the
     * image drawn. releaseResources detaches it and onResume puts it back on the current job.
     */
    public final ImageProcessor.Listener imageTaskListener = new ImageProcessor.Listener() {
        @Override
        public void onImageDrawn() { randomButton.setEnabled(true); }
    };

    /**
     * Overrides nothing. It is attached in onCreate and onResume and set to null on pause, stop
     * and destroy.
     */
    public final ImageLoader.Listener<RecyclerView.ViewHolder> imageLoadListener = new ImageLoader.Listener<RecyclerView.ViewHolder>() {
    };

    /** The AdmobAds callback: it keeps the activity, and an interstitial's dismissal runs onAdClosed. */
    public static abstract class MainActivityAdCallback implements AdCallbackListener {
        public final MainActivity activity;

        public MainActivityAdCallback(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Gives subclasses and the ad code access to the activity passed at construction.
         */
        public MainActivity getActivity() {
            return activity;
        }

        /**
         * Both dismissal paths end in the same onAdClosed, which the anonymous subclass in
         * adListener implements.
         */
        public void onInterstitialDismissed() {
            onAdClosed();
        }

        // A dismissal recorded while no activity was attached is handled on resume.
        public void onPendingInterstitialDismissed() {
            onAdClosed();
        }
    }

    /** Обработчик, использующийся по возвращении с рекламы */

    public final AdCallbackListener adListener = new MainActivityAdCallback(this) {
        @Override
        public void onBannerLoaded(View view) {
            // The placeholder banner is hidden and any earlier ad view is removed, so the
            // container holds only the newly loaded one.
            adBanner.setVisibility(View.GONE);
            adContainer.removeAllViews();
            adContainer.addView(view);
            // Posted so the margin adjustment runs after the current UI work, once the new view is
            // attached to the container.
            adContainer.post(new AdjustBottomMarginTask(MainActivity.this));
        }

        @Override
        public void onAdClosed() {
            // pendingAction is set before an ad is shown, and the matching step runs here once it
            // closes. For example, 3 opens the settings panel, shows the stored column count and
            // sets spanDone; any other value only resets the field.
            switch (pendingAction) {
                case 2:
                    // - Режим галереи
                    panelMode = 2;
                    updatePanelVisibility();
                    setupGalleryAdapter(MainActivity.this);
                    galleryDone = true;
                    break;
                case 3:
                    // - Режим настроек
                    panelMode = 1;
                    updatePanelVisibility();
                    updateSpanCountText(MainActivity.this);
                    spanDone = true;
                    break;
                case 4:
                    // - Список слоев
                    showPartsList();
                    partsDone = true;
                    break;
                case 5:
                    // - Рандомизация
                    randomizeParts(MainActivity.this);
                    randomDone = true;
                    break;
            }
            // Reset so that a later ad close with no new request does nothing.
            pendingAction = -1;
            if (!randomDone || !galleryDone || !partsDone || !spanDone) AdsConsentHelper.loadMissingAds(MainActivity.this);
        }
    };

    // изменение цвета слоя
    public static void applyColor(MainActivity activity, int color) {
        // Nothing can be colored before layers has been loaded.
        if (activity.layers.size() == 0) return;
        int index = activity.selectedLayer;
        // Turns the category index into a layers index by stepping past child entries. Each value
        // in App.childLayers that is at or below the running index adds one. Example: with
        // childLayers [3, 5] and selectedLayer 4, the first value gives 5, and 5 is now at or
        // below the second value's threshold, giving 6. An index below the first child value is
        // used unchanged.
        if (App.childLayers != null) {
            if (App.childLayers.size() != 0 && index >= App.childLayers.get(0)) {
                for (Integer i : App.childLayers) {
                    if (index >= i) {
                        index++;
                    }
                }
            }
        }
        ImagePart part = null;
        try {
            part = activity.layers.get(index);
            // A layer without an image takes no color; the method then returns without saving or
            // redrawing.
            if (part != null && part.getImageName() != null) {
                part.setColor(color);
                String imageName = part.getImageName();
                // A two-part name also colors its child. For example, "4.2_9.2.png" leaves
                // "9.2.png" after the underscore, whose number 9 selects layers[8].
                if (imageName.contains("_")) {
                    String namePart = part.getImageName().substring(part.getImageName().indexOf("_") + 1);
                    String childNumber = namePart.substring(0, namePart.indexOf("."));
                    activity.layers.get(Integer.parseInt(childNumber) - 1).setColor(color);
                }
            } else return;
        } catch (Exception e) {
            // Any failure, such as an index past the list end or a child name without a dot, is
            // reported to analytics with the layer names joined by " : ". The method then returns
            // without saving or redrawing.
            e.printStackTrace();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < activity.layers.size(); i++) {
                builder.append(activity.layers.get(i).getImageName());
                if (i + 1 < activity.layers.size()) builder.append(" : ");
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("Application", "example.studio.app");
            map.put("Version", "1.0.5 - 5");
            map.put("Current layer", index);
            map.put("Current name", part != null ? part.getImageName() : "-");
            map.put("Exception", e.getClass().getSimpleName());
            map.put("Error message", e.getMessage());
            map.put("Images list", builder.toString());
            YandexMetrica.reportEvent("ChangeColor set image", map);
            return;
        }
        // Saved before the redraw is queued, so the stored state already matches what is about to
        // be drawn.
        AppPrefs.instance.saveParts("PREF_SAVED_STATE", activity.layers);
        activity.refreshImage();
    }

    // отображение количества столбцов
    public static void updateSpanCountText(MainActivity activity) {
        // Shows the stored column count, with the same default of 4 as the slaveRecycler grid
        // built in onCreate.
        activity.spanCountText.setText(String.valueOf(AppPrefs.instance.prefs.getInt("PREF_SPAN_COUNT", 4)));
    }

    // настройка адаптера слотов
    public static void setupGalleryAdapter(MainActivity activity) {
        // A new adapter is built each time the gallery opens after an ad, over the shared
        // savedImages list and image cache.
        SavedImagesAdapter adapter = new SavedImagesAdapter(activity.savedImages, activity.imageCache, new ActivityHost(activity));
        activity.galleryRecycler.setAdapter(adapter);
    }

    // просмотр видео и установка данных (размер и длительность видео)
    public static void showVideoPreview(MainActivity activity, String path) {
        // Kept so the later save and share actions know which file to use.
        activity.videoPath = path;
        activity.shareView.setVisibility(View.VISIBLE);
        // The parts and color panels are hidden while the share panel is shown.
        activity.partsLayout.setVisibility(View.GONE);
        activity.colorLayout.setVisibility(View.GONE);

        String fileLen;
        // MediaPlayer.create returns null when the file cannot be opened, and the length then
        // reads as undefined.
        MediaPlayer mp = MediaPlayer.create(activity, Uri.fromFile(new File(path)));
        if (mp != null) {
            int duration = mp.getDuration();
            // Example: 125,000 ms gives 2 minutes and 5 seconds, shown as "02:05". Minutes are not
            // capped at 59, so 3,725,000 ms shows "62:05".
            fileLen = String.format(Locale.getDefault(), "%02d:%02d",
                    duration / 1000 / 60,
                    duration / 1000 % 60);
            fileLen = activity.getString(R.string.file_length, fileLen);
            // Released at once, since the player is only used to read the duration.
            mp.release();
        } else {
            fileLen = activity.getString(R.string.undefined);
        }

        File videoFile = new File(path);
        String formattedSize;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Sizes above 1,048,576 bytes show as MB and sizes above 1024 as KB, with up to two
        // decimals. Example: 1,572,864 bytes shows "1.5 MB", while exactly 1,048,576 is not above
        // the limit and shows "1024 KB". 500 bytes shows "500 B".
        if (videoFile.length() > 1024 * 1024) {
            formattedSize = decimalFormat.format((videoFile.length()) / (1024.0 * 1024)) + " MB";
        } else if ((videoFile.length()) > 1024) {
            formattedSize = decimalFormat.format((videoFile.length()) / (1024.0)) + " KB";
        } else {
            formattedSize = decimalFormat.format((videoFile.length())) + " B";
        }

        String fileSize = activity.getString(R.string.file_size, formattedSize);

        activity.videoSizeText.setText(fileSize);
        activity.videoLengthText.setText(fileLen);
    }

    // разблокировка при наличии сети
    public static void handleUnlockRequest(MainActivity activity) {
        // Offline, nothing is unlocked and only a toast shows. Online, when
        // AdsConsentHelper.showRewardedAd returns false, grantUnlock runs at once instead of
        // waiting for an ad.
        if (ActionHelper.isNetworkAvailable(activity)) {
            if (!AdsConsentHelper.showRewardedAd(activity))
                activity.grantUnlock();
        }
        else Toast.makeText(activity, R.string.error_connect_internet, Toast.LENGTH_LONG).show();
    }

    // holds the activity for the unlock tasks (AdRemovedUnlockTask, UnlockPacksTask, LockAllTask)
    public static class AbstractActivityHost {
        public final MainActivity activity;

        public AbstractActivityHost(MainActivity activity) {
            this.activity = activity;
        }
    }

    // открытие диалогового окошка для покупок
    public static void showPurchasesDialog(MainActivity activity) {
        // Works on a copy, so later changes to billingManager.skuDetailsMap do not reach this
        // dialog's list.
        HashMap skuDetails = new HashMap<>(activity.billingManager.skuDetailsMap);
        AlertDialog dialog = null;
        // Keeps to one dialog at a time by dismissing the one already held.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        PurchaseCallback listener = new PurchaseCallback(activity);
        // A finishing activity gets no dialog. The local dialog stays null, activity.dialog is
        // cleared, and nothing is shown.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater factory = LayoutInflater.from(activity);
            View view = factory.inflate(R.layout.dialog_purchases, null, false);
            builder.setView(view);
            // Row titles come from the purchases string array and are passed to the adapter
            // together with the SKU snapshot and the purchase callback.
            String[] purchaseNames = activity.getResources().getStringArray(R.array.purchases);
            List<String> purchaseNameList = new ArrayList<>(Arrays.asList(purchaseNames));
            ListView listView = view.findViewById(R.id.lv_purchases);
            ImageView close = view.findViewById(R.id.iv_dialog_close);
            ImageView shop = view.findViewById(R.id.iv_dialog_purchase);
            TextView text = view.findViewById(R.id.tv_dialog_purchase);
            close.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_dialog_purchase_close, activity.getTheme()));
            shop.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_dialog_purchase, activity.getTheme()));
            text.setTypeface(typeface);
            PurchaseListAdapter adapter = new PurchaseListAdapter(activity, skuDetails, R.layout.purchase_list_item, purchaseNameList, listener);
            listView.setAdapter(adapter);
            dialog = builder.create();
            close.setOnClickListener(new DialogCloseListener(dialog));
            // A transparent window background means only the inflated layout's own drawing is
            // visible.
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        activity.dialog = dialog;
        if (dialog != null) dialog.show();
    }

    // включение/выключение звуков
    public static void toggleSounds(MainActivity activity) {
        // Flips PREF_PLAY_SOUNDS, which defaults to true, and sets the checkbox to the new value.
        // This keeps the box and the stored flag in step whether the row or the box was clicked.
        if (AppPrefs.instance.prefs.getBoolean("PREF_PLAY_SOUNDS", true)) {
            SharedPreferences.Editor editor = AppPrefs.instance.prefs.edit();
            editor.putBoolean("PREF_PLAY_SOUNDS", false);
            editor.apply();
            activity.playSoundsCheckBox.setChecked(false);
        } else {
            SharedPreferences.Editor editor = AppPrefs.instance.prefs.edit();
            editor.putBoolean("PREF_PLAY_SOUNDS", true);
            editor.apply();
            activity.playSoundsCheckBox.setChecked(true);
        }
    }

    // рандомизация кадра
    public static void randomizeParts(MainActivity activity) {
        // Stays disabled until imageTaskListener hears that the new image is drawn.
        activity.randomButton.setEnabled(false);
        // A new list replaces layers. refreshImage copies it, so a job that is already running
        // keeps its own snapshot.
        activity.layers = new ArrayList<>();
        List<String> boughtParts = AppPrefs.instance.getBoughtParts();
        for (int i = 0; i < App.allImages.size(); i++) {
            ImageItem item = App.allImages.get(i);
            Random rand = new Random();
            List<String> items;
            // Without any unlock flag, a category with at least 10 parts draws only from bought
            // parts. 10 is the same count onCreate seeds as bought. A bought name matches when its
            // text before the first dot equals the preview's: a preview with prefix 5 keeps
            // "5.3.png" but not "15.3.png".
            if (!AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)
                    && !AppPrefs.instance.prefs.getBoolean("PREF_UNLOCKED_PACKS", false)
                    && !activity.unlockedAll
                    && item.items.size() >= 10
                    && boughtParts.size() > 0) {
                List<String> boughtItems = new ArrayList<>();
                for (String part : boughtParts) {
                    String preview = part.substring(0, part.indexOf("."));
                    if (preview.equals(item.preview.substring(0, item.preview.indexOf(".")))) {
                        boughtItems.add(part);
                    }
                }
                items = new ArrayList<>(boughtItems);
            } else items = new ArrayList<>(item.items);
            // One random name per category. A name with an underscore also adds its child, the
            // text after the underscore, as a separate entry.
            ImagePart part = new ImagePart(items.get(rand.nextInt(items.size())));
            activity.layers.add(part);
            if (part.getImageName().contains("_")) {
                String namePart = part.getImageName().substring(part.getImageName().indexOf("_") + 1);
                activity.layers.add(new ImagePart(namePart));
            }
        }
        // Sorted and prepared by ActionHelper before saving, in the same order of steps as
        // loadDefaultParts.
        ActionHelper.sortParts(activity.layers);
        ActionHelper.prepareParts(activity.layers);
        AppPrefs.instance.saveParts("PREF_SAVED_STATE", activity.layers);
        activity.refreshImage();
    }

    /**
     * Finishes an unlock in one of two ways. In the gallery it adds storage slots; elsewhere it
     * shows the unlocked part in a dialog and records pendingImagePath as bought.
     */
    public final void grantUnlock() {
        if (panelMode == 2) {
            // Two slots per unlock. With the default of 4 stored, PREF_SAVED_COUNT becomes 6, then
            // 8 after the next unlock.
            final int countAdd = 2;
            int count = AppPrefs.instance.prefs.getInt("PREF_SAVED_COUNT", 4);
            count += countAdd;
            SharedPreferences.Editor editor = AppPrefs.instance.prefs.edit();
            editor.putInt("PREF_SAVED_COUNT", count);
            editor.apply();
            for (int i = 0; i < countAdd; i++)
                savedImages.add(new ArrayList<ImagePart>());
            AppPrefs.instance.savePartGroups("PREF_SAVED_IMAGES", savedImages);
            // The slot list and the preference are saved at once; only the adapter update waits
            // 500 ms on the main thread.
            Handler uiHandler = new Handler(getMainLooper());
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (galleryRecycler.getAdapter() != null) {
                        SavedImagesAdapter adapter = (SavedImagesAdapter) galleryRecycler.getAdapter();
                        for (int i = 0; i < countAdd; i++) {
                            adapter.items.add(new ArrayList<ImagePart>());
                            int position = adapter.items.size() - 1;
                            adapter.notifyItemInserted(position);
                        }
                    }
                }
            }, 500);
        } else {
            Handler uiHandler = new Handler(getMainLooper());
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Does nothing when the parts list has no adapter or no part is pending. The
                    // pending name is cleared only at the end of this branch.
                    if (slaveRecycler.getAdapter() != null && pendingImagePath != null) {
                        if (!isFinishing()) {
                            Bitmap resultBitmap = null;
                            boolean bitmapLoaded = true;
                            try {
                                // Loads the part image at screen size. An OutOfMemoryError skips
                                // the dialog, but the part is still recorded as bought below.
                                Bitmap partBitmap = ActionHelper.loadPartBitmap(
                                        MainActivity.this, pendingImagePath, screenWidth, screenHeight, orientation, true, true);
                                // Names starting with "1." or containing ".0.png" are scaled to
                                // 400 by 400; all others go through ActionHelper.trimBitmap.
                                if (pendingImagePath.indexOf("1.") == 0 || pendingImagePath.contains(".0.png")) {
                                    resultBitmap = Bitmap.createScaledBitmap(partBitmap, 400, 400, true);
                                } else {
                                    resultBitmap = ActionHelper.trimBitmap(partBitmap);
                                }
                            } catch (OutOfMemoryError e) {
                                bitmapLoaded = false;
                            }

                            if (bitmapLoaded) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                LayoutInflater factory = LayoutInflater.from(MainActivity.this);
                                final View boughtDialogView = factory.inflate(R.layout.dialog_bought_item, null, false);
                                builder.setView(boughtDialogView);
                                ImageView back = boughtDialogView.findViewById(R.id.iv_bought_background);
                                ImageView front = boughtDialogView.findViewById(R.id.iv_bought_foreground);
                                TextView gotText = boughtDialogView.findViewById(R.id.tv_bought_got);
                                TextView closeText = boughtDialogView.findViewById(R.id.tv_bought_close);
                                back.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_synrays, getTheme()));
                                if (resultBitmap != null)
                                    front.setImageBitmap(resultBitmap);
                                closeText.setTypeface(typeface);
                                gotText.setTypeface(typeface);
                                AlertDialog boughtDialog = builder.create();
                                // A player is created only when PREF_PLAY_SOUNDS is on. It is
                                // handed to the dismiss listener together with the rotating
                                // background view.
                                MediaPlayer boughtSound = null;
                                if (AppPrefs.instance.prefs.getBoolean("PREF_PLAY_SOUNDS", true))
                                    boughtSound = MediaPlayer.create(MainActivity.this, R.raw.bought_sound);
                                Animation boughtAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_bought);
                                if (boughtDialog.getWindow() != null)
                                    boughtDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                boughtDialog.show();
                                if (boughtSound != null)
                                    boughtSound.start();
                                back.startAnimation(boughtAnimation);
                                // Set after show, with the same view and player that were started
                                // just above.
                                boughtDialog.setOnDismissListener(new BoughtDismissListener(back, boughtSound));
                                LinearLayout close = boughtDialog.findViewById(R.id.btn_bought_close);
                                if (close != null)
                                    close.setOnClickListener(new DialogCloseListener(boughtDialog));
                            }
                        }
                        // A name already in the list is not added again, so unlocking one part
                        // twice leaves one entry.
                        List<String> boughtParts = AppPrefs.instance.getBoughtParts();
                        if (!boughtParts.contains(pendingImagePath)) {
                            boughtParts.add(pendingImagePath);
                            AppPrefs.instance.saveBoughtParts(boughtParts);
                        }

                        PartsAdapter adapter = (PartsAdapter) slaveRecycler.getAdapter();
                        // Runs after the bought list is saved, then clears the pending name so the
                        // same unlock is not handled twice.
                        adapter.onPurchaseChanged(false, pendingImagePath);
                        pendingImagePath = null;
                    }
                }
            }, 500);
        }
    }

    public final void releaseResources() {
        // Clears the shared AdmobAds callback so ad events do not reach a paused or destroyed
        // activity; onResume sets it again.
        AdmobAds.getInstance(getApplicationContext()).callback = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Unregisters the receiver registered in onResume. This runs from onPause and again
            // from onDestroy.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(recorderReceiver);
            // An active recording is stopped through the service and the button is reset here,
            // because the receiver that would report the stop has just been unregistered.
            if (isRecording) {
                Intent intent = new Intent(this, ScreenRecorderService.class);
                intent.setAction("RECORDER_STOP");
                ContextCompat.startForegroundService(this, intent);
                isRecording = false;
                screenRecordButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_start_record, getTheme()));
                screenRecordButton.clearAnimation();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 to 28 the in-process recorder is stopped directly.
            if (recorder.recording) {
                recorder.stop();
            }
        }
        // Detaching these listeners keeps a running drawing job or billing callback from reaching
        // this activity while it is not resumed.
        if (imageProcessor != null) {
            imageProcessor.listener = null;
        }
        if (billingManager != null)
            billingManager.listener = null;
    }

    public final void loadDefaultParts() {

        // - Установка состояния по умолчанию
        layers = new ArrayList<>();
        for (ImageItem item : App.allImages) {
            for (String fileName : item.items) {
                // Uses each category's parts ending in ".1.png" as the defaults; a name with an
                // underscore adds its child too. Example: "2.1_6.1.png" adds itself and "6.1.png".
                if (fileName.endsWith(".1.png")) {
                    layers.add(new ImagePart(fileName));
                    if (fileName.contains("_")) {
                        String childFile = fileName.substring(fileName.indexOf("_") + 1);
                        layers.add(new ImagePart(childFile));
                    }
                }
            }
        }
        ActionHelper.sortParts(layers);
        ActionHelper.prepareParts(layers);
        // Only saves. The callers draw the picture themselves, as onCreate does with
        // createAvatarBitmap.
        AppPrefs.instance.saveParts("PREF_SAVED_STATE", layers);
    }

    // открытие камеры
    public final void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The result arrives in onActivityResult as request 106, which reads the image from
            // the "data" extra.
            startActivityForResult(intent, 106);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCacheDir(),
                    "capturedphoto")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // выбор изображения
    public final void pickImage() {
        Intent galleryIntent = new Intent();
        galleryIntent
                .setAction(Intent.ACTION_OPEN_DOCUMENT);
        galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // только для изображений
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // Falls back to ACTION_GET_CONTENT when no app handles the document picker. Both paths
        // report back under request 104.
        try {
            startActivityForResult(galleryIntent, 104);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, 104);
        }
    }

    // сохранение изображения
    public final void saveImage() {
        // Renders the full avatar from layers at screen size. A null result means rendering
        // failed, and nothing is written.
        Bitmap avatarBitmap = ActionHelper.createAvatarBitmap(this, layers, screenWidth,
                screenHeight, orientation);
        if (avatarBitmap == null)
            Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
        else {
            File folder = new File(Environment.getExternalStorageDirectory(),
                    "Example Studio");
            // The mkdirs result is ignored; createNewFile below reports any failure.
            if (!folder.exists()) {
                //noinspection ResultOfMethodCallIgnored
                folder.mkdirs();
            }

            // Names the file by local time to the second, in day-month-year-hour-minute-second
            // order. Two saves in the same second clash: createNewFile returns false and the error
            // toast shows.
            String timeStamp = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss",
                    Locale.getDefault()).format(Calendar.getInstance().getTime());
            String fileName = timeStamp + ".png";

            File file = new File(folder, fileName);
            try {
                if (!file.createNewFile()) {
                    Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
                return;
            }

            String savedPath = null;

            FileOutputStream ostream = null;
            try {
                ostream = new FileOutputStream(file);
                avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                // Scans the new path so gallery apps list it.
                MediaScannerConnection.scanFile(this,
                        new String[]{file.getAbsolutePath()}, null, null);
                savedPath = file.getAbsolutePath();
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
            } finally {
                try {
                    if (ostream != null) {
                        ostream.flush();
                        ostream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Only a successful save shows the snackbar, for 6000 ms, with an Open action.
            if (savedPath != null) {

                final String pathToShow = savedPath;
                Snackbar snackbar = Snackbar.make(partsLayout,
                        getString(R.string.image_saved, pathToShow),
                        6000);
                snackbar.setAction(getString(R.string.open), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(pathToShow);
                        Intent intent;
                        Uri uri;
                        // From Android N on, a plain file Uri may not be handed to another app, so
                        // a FileProvider content Uri is used; earlier versions pass the file Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(MainActivity.this,
                                            "example.studio.app.provider", file);
                        } else uri = Uri.fromFile(file);
                        intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                                "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, R.string.cant_open_file,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                snackbar.show();
            }
        }
    }

    // отображение списка частей выбранного слоя
    public final void showPartsList() {
        // The category list is copied so the inserted command entries do not change App.allImages.
        // Example: for layer 0 with parts [a, b], the adapter gets [delete, color, image
        // background, a, b]; other layers lack the third entry.
        List<String> names = new ArrayList<>(App.allImages.get(selectedLayer).items);
        names.add(0, "delete");
        names.add(1, "color");
        if (selectedLayer == 0)
            names.add(2, "image background");

        // Passes mode 1 and the selected layer, where the category list built in onCreate passes
        // mode 0 and -1.
        PartsAdapter adapter = new PartsAdapter(names, this, 1, unlockedAll, imageCache, selectedLayer);
        slaveRecycler.setAdapter(adapter);
    }

    /**
     * Goes back to the main panel; onBackPressed uses it to leave settings or the gallery.
     */
    public final void resetPanelMode() {
        panelMode = 0;
        updatePanelVisibility();
    }

    // перерисовка основного изображения
    public final void refreshImage() {

        // отмена текущей операции
        if (imageProcessor != null && !imageProcessor.cancelled) {
            // A job still running is marked cancelled and loses its listener, so it cannot call
            // back into this activity for an outdated layer list.
            imageProcessor.cancelled = true;
            imageProcessor.listener = null;
        }

        // новая операция
        imageProcessor = new ImageProcessor(App.executors, App.mainHandler);

        if (imageProcessor.listener == null)
        {
            imageProcessor.listener = imageTaskListener;
        }

        ImageProcessor asynchOperation = imageProcessor;
        ImageView mainImagePlaceholder = mainImage;
        // Weak references let a job that finishes late outlive the activity without holding on to
        // its views or context.
        asynchOperation.imageViewRef = new WeakReference<>(mainImagePlaceholder);
        asynchOperation.cache = imageCache;
        // Copies layers so later edits on the UI thread do not change the list the job reads.
        asynchOperation.parts = new ArrayList<>(layers);
        asynchOperation.contextRef = new WeakReference<>(mainImagePlaceholder.getContext());
        asynchOperation.width = screenWidth;
        asynchOperation.height = screenHeight;
        asynchOperation.orientation = orientation;

        // запуск операции
        ImageTask runnable = new ImageTask(asynchOperation);
        // The job runs on the shared App.executors executor, off the UI thread.
        asynchOperation.executors.executor.execute(runnable);
    }

    // плавное появление view
    public final void fadeIn(final View v) {
        Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.btn_fade_in);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the animation starts, so the fade shows from its first frame,
                // and it stays visible afterwards.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(a);
    }

    // плавное скрытие view
    public final void fadeOut(final View v, final boolean isMenu, final boolean isVk) {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.btn_fade_out);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden once the fade ends, and only then are the follow-up views faded in.
                v.setVisibility(View.GONE);
                // Fading out the menu icon while the menu is open brings in the six menu buttons.
                if (isMenu && menuShown) {
                    fadeIn(galleryButton);
                    fadeIn(saveButton);
                    fadeIn(settingsButton);
                    fadeIn(rateButton);
                    fadeIn(shareButton);
                    fadeIn(wallpaperButton);
                }
                // Fading out with isVk while the menu is closed brings back the vk button, but
                // only when the language is "ru"; otherwise it stays gone.
                if (isVk && !menuShown) {
                    if (Locale.getDefault().getLanguage().equals("ru")) fadeIn(vkButton);
                    else vkButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(a);
    }

    public final void updatePanelVisibility() {
        // Exactly one of the three panels shows for panelMode 0, 1 or 2; any other value hides all
        // three.
        mainView.setVisibility(panelMode == 0 ? View.VISIBLE : View.GONE);
        settingsView.setVisibility(panelMode == 1 ? View.VISIBLE : View.GONE);
        galleryView.setVisibility(panelMode != 2 ? View.GONE : View.VISIBLE);
    }

    // очистка дочернего слоя
    public final void clearChildLayer(String imageName) {
        String namePart = "";
        int childNumber = -1;
        try {
            // Example: "3.2_7.2.png" leaves "7.2.png", whose number 7 selects layers[6]; that
            // layer loses both its image name and its color.
            namePart = imageName.substring(imageName.indexOf("_") + 1);
            childNumber = Integer.parseInt(namePart.substring(0, namePart.indexOf(".")));
            layers.get(childNumber - 1).setImageName(null);
            layers.get(childNumber - 1).clearColor();
        } catch (Exception e) {
            // A missing underscore, a missing dot or an out-of-range number ends up here. The
            // report carries -1 as the layer when parsing failed before the number was read.
            e.printStackTrace();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < layers.size(); i++) {
                builder.append(layers.get(i).getImageName());
                if (i + 1 < layers.size()) builder.append(" : ");
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("Application", "example.studio.app");
            map.put("Version", "1.0.5 - 5");
            map.put("Current layer", childNumber);
            map.put("Current name", namePart);
            map.put("Exception", e.getClass().getSimpleName());
            map.put("Error message", e.getMessage());
            map.put("Images list", builder.toString());
            YandexMetrica.reportEvent("UpdateChildLayer set image", map);
        }
    }

    // установка изображения слоя
    public final void setLayerImage(int index, String imageName) {
        // Nothing is changed before layers has been loaded.
        if (layers.size() == 0) return;
        // "clear" empties the layer at index, and also its child when the old name had an
        // underscore.
        if (imageName.equals("clear")) {
            try {
                String name = layers.get(index).getImageName();
                if (name != null && name.contains("_")) {
                    clearChildLayer(name);
                }
                layers.get(index).setImageName(null);
                layers.get(index).clearColor();
            } catch (Exception e) {
                e.printStackTrace();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < layers.size(); i++) {
                    builder.append(layers.get(i).getImageName());
                    if (i + 1 < layers.size()) builder.append(" : ");
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("Application", "example.studio.app");
                map.put("Version", "1.0.5 - 5");
                map.put("Current layer", index);
                map.put("Current name", imageName);
                map.put("Exception", e.getClass().getSimpleName());
                map.put("Error message", e.getMessage());
                map.put("Images list", builder.toString());
                YandexMetrica.reportEvent("UpdateLayer clear image", map);
                return;
            }
        } else if (imageName.equals("croppedimage")) {
            // "croppedimage" goes to layer 0 whatever index is passed.
            try {
                layers.get(0).setImageName(imageName);
                layers.get(0).clearColor();
            } catch (Exception e) {
                e.printStackTrace();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < layers.size(); i++) {
                    builder.append(layers.get(i).getImageName());
                    if (i + 1 < layers.size()) builder.append(" : ");
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("Application", "example.studio.app");
                map.put("Version", "1.0.5 - 5");
                map.put("Current layer", 0);
                map.put("Current name", imageName);
                map.put("Exception", e.getClass().getSimpleName());
                map.put("Error message", e.getMessage());
                map.put("Images list", builder.toString());
                YandexMetrica.reportEvent("UpdateLayer cropped image", map);
                return;
            }
        } else {
            // Any other name picks its layer from its own prefix, not from index: "4.9.png" goes
            // to layers[3]. The old part's child is cleared first, so swapping a two-part piece
            // for a one-part piece leaves no child behind. A name like "4.9_8.9.png" also sets
            // layers[7] to "8.9.png".
            int layerIndex = -1;
            try {
                layerIndex = Integer.parseInt(imageName.substring(0, imageName.indexOf("."))) - 1;
                String previousName = layers.get(layerIndex).getImageName();
                if (previousName != null && previousName.contains("_")) {
                    clearChildLayer(previousName);
                }
                layers.get(layerIndex).setImageName(imageName);
                layers.get(layerIndex).clearColor();
                if (imageName.contains("_")) {
                    String childName = imageName.substring(imageName.indexOf("_") + 1);
                    int childIndex = Integer.parseInt(childName.substring(0, childName.indexOf("."))) - 1;
                    layers.get(childIndex).setImageName(childName);
                    layers.get(childIndex).clearColor();
                }
            } catch (Exception e) {
                // On failure the method reports and returns without saving or redrawing. Changes
                // made before the exception remain in layers.
                e.printStackTrace();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < layers.size(); i++) {
                    builder.append(layers.get(i).getImageName());
                    if (i + 1 < layers.size()) builder.append(" : ");
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("Application", "example.studio.app");
                map.put("Version", "1.0.5 - 5");
                map.put("Current layer", layerIndex);
                map.put("Current name", imageName);
                map.put("Exception", e.getClass().getSimpleName());
                map.put("Error message", e.getMessage());
                map.put("Images list", builder.toString());
                YandexMetrica.reportEvent("UpdateLayer set image", map);
                return;
            }
        }
        // Reached only when no exception occurred: state is saved first, then the redraw is
        // queued.
        AppPrefs.instance.saveParts("PREF_SAVED_STATE", layers);
        refreshImage();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records the press time; a release within 200 ms counts as a tap and gets a click
        // animation.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis()
                    - touchDownTime < 200L) {
                int x, y;
                x = (int) event.getX();
                y = (int) event.getY();
                try {
                    // A new invisible 70 dp square view with the click_anim background is added to
                    // parentLayout for each tap. ClickAnimationTask is posted, so it runs after
                    // the view has been added, with the tap coordinates.
                    ImageView imageView = new ImageView(this);
                    imageView.setVisibility(View.INVISIBLE);

                    imageView.setId(ViewCompat.generateViewId());
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ActionHelper.dpToPx(this, 70),
                            ActionHelper.dpToPx(this, 70)));
                    imageView.setBackgroundResource(R.drawable.click_anim);
                    parentLayout.addView(imageView);
                    imageView.post(new ClickAnimationTask(this, imageView, x, y));
                } catch (OutOfMemoryError e) {
                    // ошибка переполнения памяти (не критична)
                }
            }
        }

        // Events pass on to normal dispatch in every case, so the effect never consumes a touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 104 picked image, 106 camera, 107 screen capture consent, 108 and 109
        // folder choices for exporting the video and the image, 203 crop result.
        switch (requestCode) {
            case 104:
                // A cancelled pick, or one without data, is ignored silently; only a result with
                // no Uri shows an error.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri == null)
                        Toast.makeText(this, R.string.error_open_image, Toast.LENGTH_LONG).show();
                    else {
                        // The crop output target is the cache file croppedimage, the same name
                        // setLayerImage stores for layer 0 when case 203 succeeds.
                        File file = new File(getCacheDir(), "croppedimage");
                        d.d.a.a.e_2 cropper = d.b.b.d.a_2.a(uri);
                        cropper.a(1, 1);
                        cropper.b.l = true;
                        Uri destinationUri = Uri.fromFile(file);
                        cropper.b.H = destinationUri;
                        // Both size arguments are the same value: the screen width in portrait,
                        // the screen height otherwise.
                        cropper.b(orientation == Configuration.ORIENTATION_PORTRAIT ? screenWidth
                                : screenHeight, orientation == Configuration.ORIENTATION_PORTRAIT ? screenWidth : screenHeight);
                        cropper.c(this);
                    }
                }
                break;
            case 106:

                // вызов из-за фото

                if (resultCode == Activity.RESULT_OK) {
                    // Only the small bitmap in the "data" extra is used. It is written as PNG to
                    // the cache file capturedphoto, which then goes through the same crop setup as
                    // a picked image. A null bitmap skips the write but not the crop setup.
                    if (data != null && data.getExtras() != null) {
                        File file = new File(getCacheDir(), "capturedphoto");
                        Bundle bundle = data.getExtras();
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        if (bitmap != null) {
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                            } catch (IOException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        d.d.a.a.e_2 cropper = d.b.b.d.a_2.a(Uri.fromFile(new File(getCacheDir(),
                                "capturedphoto")));
                        cropper.a(1, 1);
                        cropper.b.l = true;
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "croppedimage"));
                        cropper.b.H = destinationUri;
                        cropper.b(orientation == Configuration.ORIENTATION_PORTRAIT ? screenWidth
                                : screenHeight, orientation == Configuration.ORIENTATION_PORTRAIT ? screenWidth : screenHeight);
                        cropper.c(this);
                    }
                }
                break;
            case 107:
                // From Q on, the consent result is passed to ScreenRecorderService with
                // RECORDER_PARSE_INTENT whatever its code. Before Q, the projection is made here
                // and recording starts only on RESULT_OK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent intent = new Intent(this, ScreenRecorderService.class);
                        intent.setAction("RECORDER_PARSE_INTENT");
                        intent.putExtra("RECORDER_CODE", resultCode);
                        intent.putExtra("RECORDER_DATA", data);
                        ContextCompat.startForegroundService(this, intent);
                    } else {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            recorder.projection = recorder.projectionManager.getMediaProjection(resultCode, data);
                            recorder.start();
                        }
                    }
                }
                break;
            case 108:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Without a finished recording there is nothing to copy, and an error shows.
                    String originPath = videoPath;
                    if (data.getData() != null) {
                        if (originPath == null) {
                            Toast.makeText(this, R.string.error_saving_video, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Uri fileUri = data.getData();
                            DocumentFile document = DocumentFile.fromTreeUri(this, fileUri);
                            if (document == null) {
                                Toast.makeText(this, R.string.error_saving_video, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                // The folder grant is made persistable, so the app can keep
                                // writing to the chosen folder after this result.
                                int takeFlags = (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                grantUriPermission(getPackageName(), fileUri, takeFlags);
                                getContentResolver().takePersistableUriPermission(fileUri, takeFlags);
                                // The new document takes the recording's file name, the text after
                                // the last slash of videoPath.
                                DocumentFile file = document.createFile("video/mp4",
                                        originPath.substring(originPath.lastIndexOf("/") + 1));
                                if (file == null) {
                                    Toast.makeText(this, R.string.error_saving_video,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    ParcelFileDescriptor pfd = null;
                                    FileOutputStream fileOutputStream = null;
                                    FileInputStream fileInputStream = null;
                                    try {
                                        pfd = getContentResolver()
                                                .openFileDescriptor(file.getUri(), "w");
                                        fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                                        fileInputStream = new FileInputStream(originPath);
                                        // Copies in 1024-byte chunks until read returns -1 at end
                                        // of file.
                                        byte[] buf = new byte[1024];
                                        int bytesRead;
                                        while ((bytesRead = fileInputStream.read(buf)) > 0) {
                                            fileOutputStream.write(buf, 0, bytesRead);
                                        }
                                        Toast.makeText(this,
                                                getString(R.string.file_saved_successfully),
                                                Toast.LENGTH_LONG).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(this, R.string.error_saving_video,
                                                Toast.LENGTH_LONG).show();
                                    } finally {
                                        // The descriptor and both streams are closed here whether
                                        // or not the copy succeeded.
                                        try {
                                            if (pfd != null) {
                                                pfd.close();
                                            }
                                            if (fileInputStream != null) {
                                                fileInputStream.close();
                                            }
                                            if (fileOutputStream != null) {
                                                fileOutputStream.flush();
                                                fileOutputStream.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                break;
            case 109:
                // Like case 108, but the content is the avatar rendered again from layers at
                // screen size, not a file already on disk.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Bitmap avatarBitmap = ActionHelper.createAvatarBitmap(this, layers,
                            screenWidth, screenHeight, orientation);
                    if (avatarBitmap == null)
                        Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
                    else {
                        Uri fileUri = data.getData();
                        DocumentFile document = DocumentFile.fromTreeUri(this, fileUri);
                        if (document == null)
                            Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
                        else {
                            int takeFlags = (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            this.grantUriPermission(this.getPackageName(), fileUri, takeFlags);
                            this.getContentResolver().takePersistableUriPermission(fileUri, takeFlags);
                            String timeStamp = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss",
                                    Locale.getDefault()).format(Calendar.getInstance().getTime());
                            // Named by the same second-precision timestamp pattern as saveImage.
                            DocumentFile file = document.createFile("image/png", timeStamp + ".png");
                            if (file == null)
                                Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
                            else {
                                ParcelFileDescriptor pfd = null;
                                FileOutputStream fileOutputStream = null;
                                try {
                                    pfd = getContentResolver().openFileDescriptor(file.getUri(), "w");
                                    fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                                    avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                    Toast.makeText(getApplicationContext(),
                                            R.string.file_saved_successfully, Toast.LENGTH_LONG)
                                            .show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(),
                                            R.string.error_save_file, Toast.LENGTH_LONG)
                                            .show();
                                } finally {
                                    try {
                                        if (pfd != null) {
                                            pfd.close();
                                        }
                                        if (fileOutputStream != null) {
                                            fileOutputStream.flush();
                                            fileOutputStream.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Reads the crop result from the CROP_IMAGE_EXTRA_RESULT extra. Without data, result
            // stays null and neither branch below runs.
            case 203:
                CropImage.ActivityResult result = null;
                if (data != null) {
                    result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                }
                if (resultCode == Activity.RESULT_OK && result != null && result.a != null) {
                    // A result whose a field reads as text containing "wallpaper" is set as the
                    // system wallpaper. Any other successful result becomes the picture of layer
                    // 0.
                    if (result.a.toString().contains("wallpaper")) {
                        // установка обоев
                        WallpaperManager wallpaperManager = (WallpaperManager) this.getSystemService(Context.WALLPAPER_SERVICE);
                        if (wallpaperManager != null) {
                            // Reads the cache file wallpaper.png. If it cannot be decoded, a toast
                            // shows and the method returns before super.onActivityResult.
                            Bitmap bitmap = BitmapFactory.decodeFile(this.getCacheDir() + File.separator + "wallpaper.png");
                            if (bitmap == null) {
                                Toast.makeText(this, R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // a desired size <= 0 means the display's size (WallpaperManager docs)
                            int width = wallpaperManager.getDesiredMinimumWidth() > 0 ? wallpaperManager.getDesiredMinimumWidth() : screenWidth;
                            int height = wallpaperManager.getDesiredMinimumHeight() > 0 ? wallpaperManager.getDesiredMinimumHeight() : screenHeight;
                            // The bitmap is scaled to the wallpaper size and that size is
                            // suggested, so the image is set at exactly the size asked for.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                            wallpaperManager.suggestDesiredDimensions(width, height);
                            try {
                                wallpaperManager.setBitmap(scaledBitmap);
                                Toast.makeText(getApplicationContext(), R.string.wallpaper_set, Toast.LENGTH_LONG)
                                        .show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.wallpaper_was_not_set, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    } else {
                        // - Установка обрезанной картинки слоя
                        imageCache.remove("maincroppedimage");
                        // The layer name is croppedimage for every crop, so the cache entry under
                        // maincroppedimage is dropped just before, and the redraw cannot reuse the
                        // previous crop from the cache.
                        setLayerImage(0, "croppedimage");
                    }
                } else if (resultCode == 204 && result != null && result.c != null) {
                    // Result code 204 shows an error text built from the result's c field.
                    Toast.makeText(getApplicationContext(), getString(R.string.error_set_wallpaper, result.c), Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
        // Runs for every request code, including the ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // From settings or the gallery, Back only returns to the main panel.
        if (panelMode == 1 || panelMode == 2) resetPanelMode();
        else {
            // Offline, the activity finishes at once with no dialog.
            if (!ActionHelper.isNetworkAvailable(this)) finish();
            else {
                // An even launch count shows the rate dialog and an odd one the other-apps dialog.
                // For example, the third launch shows the other-apps dialog.
                if (appStartCount % 2 == 0) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        LayoutInflater factory = LayoutInflater.from(this);
                        final View rateDialogView = factory.inflate(R.layout.dialog_exit_rate, null, false);
                        builder.setView(rateDialogView);
                        ImageView exit = rateDialogView.findViewById(R.id.iv_star_left);
                        TextView titleText = rateDialogView.findViewById(R.id.tv_dialog_rate_title);
                        TextView yesText = rateDialogView.findViewById(R.id.tv_dialog_rate_yes);
                        TextView rateText = rateDialogView.findViewById(R.id.tv_dialog_rate);
                        ImageView back = rateDialogView.findViewById(R.id.iv_rate_bg);
                        RelativeLayout relativeLayout = rateDialogView.findViewById(R.id.dialog_layout);
                        rateText.setTypeface(typeface);
                        yesText.setTypeface(typeface);
                        titleText.setTypeface(typeface);
                        exit.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_dialog_exit_rate, getTheme()));
                        // Posted so RateDialogLayoutTask runs after the current UI work, with the
                        // background image and the dialog layout.
                        relativeLayout.post(new RateDialogLayoutTask(this, back, relativeLayout));
                        dialog = builder.create();
                        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } else dialog = null;
                    // The buttons are looked up on the dialog after show, since an AlertDialog's
                    // content views are only installed once it is shown.
                    if (dialog != null) {
                        dialog.show();
                        TextView yesBtn = dialog.findViewById(R.id.tv_dialog_rate_yes);
                        LinearLayout rateBtn = dialog.findViewById(R.id.btn_dialog_rate);
                        if (yesBtn != null && rateBtn != null) {
                            rateBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the rating flow, then closes the dialog without
                                    // finishing the activity.
                                    ActionHelper.rateApp(MainActivity.this);
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            });
                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    dialog = null;
                                    finish();
                                }
                            });
                        }
                    }
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        LayoutInflater factory = LayoutInflater.from(this);
                        final View appsDialogView = factory.inflate(R.layout.dialog_exit_apps, null, false);
                        builder.setView(appsDialogView);
                        ImageView apps = appsDialogView.findViewById(R.id.iv_dialog_apps);
                        TextView installText = appsDialogView.findViewById(R.id.tv_dialog_apps_install);
                        TextView cancelText = appsDialogView.findViewById(R.id.tv_dialog_apps_cancel);
                        TextView titleText = appsDialogView.findViewById(R.id.tv_dialog_apps_title);
                        ImageView back = appsDialogView.findViewById(R.id.iv_apps_bg);
                        RelativeLayout relativeLayout = appsDialogView.findViewById(R.id.dialog_layout);
                        apps.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_dialog_other_apps, getTheme()));
                        cancelText.setTypeface(typeface);
                        installText.setTypeface(typeface);
                        titleText.setTypeface(typeface);
                        relativeLayout.post(new RateDialogLayoutTask(this, back, relativeLayout));
                        dialog = builder.create();
                        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } else dialog = null;
                    if (dialog != null) {
                        dialog.show();
                        TextView installButton = dialog.findViewById(R.id.tv_dialog_apps_install);
                        TextView cancelButton = dialog.findViewById(R.id.tv_dialog_apps_cancel);
                        if (cancelButton != null && installButton != null) {
                            installButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    dialog = null;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Opens a store search for the publisher's apps; a toast shows
                                    // when nothing handles market links.
                                    intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
                                    if (intent.resolveActivity(getPackageManager()) != null)
                                        startActivity(intent);
                                    else
                                        Toast.makeText(MainActivity.this, R.string.error_install_market, Toast.LENGTH_LONG)
                                                .show();
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    dialog = null;
                                    finish();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the window and the inflated
        // views use it.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // кэш для изображений
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Example: a memory class of 256 MB gives 268,435,456 bytes, and an eighth of that,
        // 33,554,432 bytes, becomes the image cache size.
        int memoryClass = activityManager.getMemoryClass() * 1024 * 1024; // bytes
        int partialMemoryClass = memoryClass / 8;
        imageCache = new ImageCache(partialMemoryClass);
        Handler responseHandler = new Handler(getMainLooper());
        int width = (int) getResources().getDimension(R.dimen.recycler_image_width);
        int height = (int) getResources().getDimension(R.dimen.recycler_image_height);
        // The loader gets a main-thread handler for its results, plus the cell size from dimens,
        // and is started before any adapter uses it.
        imageLoader = new ImageLoader<>(this, responseHandler, imageCache, width, height);
        imageLoader.listener = imageLoadListener;
        imageLoader.start();
        imageLoader.getLooper();

        // если ссылка на рекламу пустая, то задаётся значение
        if (AdmobAds.instance == null) AdmobAds.instance = new AdmobAds(this);

        List<String> boughtParts = AppPrefs.instance.getBoughtParts();
        // First run: the first 10 parts of each category, or all of them if fewer, count as
        // bought. randomizeParts relies on the same threshold of 10.
        if (boughtParts.size() == 0) {
            for (ImageItem imageItem : App.allImages) {
                List<String> partList = new ArrayList<>();
                for (int i = 0; i < Math.min(imageItem.items.size(), 10); i++) {
                    partList.add(imageItem.items.get(i));
                }
                boughtParts.addAll(partList);
            }
            AppPrefs.instance.saveBoughtParts(boughtParts);
        }
        // An older store of purchases as a serialized, Base64 encoded list of BoughtPart. A
        // missing key or any decode failure leaves an empty list.
        String oldBought = AppPrefs.instance.prefs.getString("PREF_BOUGHT_PARTS", "");
        List<BoughtPart> oldParts;
        if (TextUtils.isEmpty(oldBought)) {
            oldParts = new ArrayList<>();
        } else {
            oldParts = new ArrayList<>();
            try {
                byte[] decodedBytes = Base64.decode(oldBought, Base64.DEFAULT);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedBytes);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                oldParts = (List<BoughtPart>) objectInputStream.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Old purchases are merged into the bought list without duplicates. The old entry is then
        // overwritten with an empty list, so the merge happens only once.
        if (oldParts != null && oldParts.size() > 0) {
            for (BoughtPart oldPart : oldParts) {
                for (String part : oldPart.getFileNames()) {
                    if (!boughtParts.contains(part))
                        boughtParts.add(part);
                }
            }
            // старые покупки перенесены, их список очищается
            List<BoughtPart> emptyParts = new ArrayList<>();
            String encodedParts;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(emptyParts);
                objectOutputStream.close();
                encodedParts = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
                encodedParts = null;
            }
            SharedPreferences.Editor partsEditor = AppPrefs.instance.prefs.edit();
            // If encoding failed, null is written, which the SharedPreferences editor treats as
            // removing the key.
            partsEditor.putString("PREF_BOUGHT_PARTS", encodedParts);
            partsEditor.apply();
            AppPrefs.instance.saveBoughtParts(boughtParts);
        }

        // счетчик запусков
        appStartCount = AppPrefs.instance.prefs.getInt("PREF_APP_STARTED", 0);
        // Counts this launch before storing, so the first launch stores 1.
        appStartCount++;
        SharedPreferences.Editor editor = AppPrefs.instance.prefs.edit();
        editor.putInt("PREF_APP_STARTED", appStartCount);
        editor.apply();

        // шрифт
        typeface = Typeface.createFromAsset(getAssets(), "font/Gabriela-Regular.ttf");

        // параметры экрана
        DisplayMetrics metrics = new DisplayMetrics();
        // Pixel size of the default display in the current orientation, used for every render and
        // crop size in this class.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        orientation = getResources().getConfiguration().orientation;

        // сохранённые группы изображений
        List<List<ImagePart>> groups = new ArrayList<>();
        // Saved gallery groups, decoded the same way. A failed decode leaves storedGroups empty,
        // so fresh slots are seeded below.
        String savedGroups = AppPrefs.instance.prefs.getString("PREF_SAVED_IMAGES", "");
        if (!TextUtils.isEmpty(savedGroups)) {
            List<List<ImagePart>> storedGroups = new ArrayList<>();
            try {
                byte[] decodedBytes = Base64.decode(savedGroups, Base64.DEFAULT);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedBytes);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                storedGroups = (List<List<ImagePart>>) objectInputStream.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            groups = new ArrayList<>(storedGroups);
        }
        savedImages = groups;
        if (savedImages.size() == 0) {
            // Seeds PREF_SAVED_COUNT empty slots, 4 by default, and saves them at once.
            for (int i = 0; i < AppPrefs.instance.prefs.getInt("PREF_SAVED_COUNT", 4); i++) {
                savedImages.add(new ArrayList<ImagePart>());
            }
            AppPrefs.instance.savePartGroups("PREF_SAVED_IMAGES", savedImages);
        }
        mainView = findViewById(R.id.include_main);
        settingsView = findViewById(R.id.include_settings);
        galleryView = findViewById(R.id.include_gallery);
        adContainer = findViewById(R.id.ad_view);
        adBanner = findViewById(R.id.app_ad_banner);
        parentLayout = findViewById(R.id.parent_layout);
        mainImage = findViewById(R.id.image_main);
        purchasesButton = findViewById(R.id.iv_purchases);
        rateButton = findViewById(R.id.iv_rate);
        vkButton = findViewById(R.id.iv_vk);
        menuButton = findViewById(R.id.iv_menu);
        ImageView colorCloseBtn = findViewById(R.id.iv_color_close);
        colorLayout = findViewById(R.id.color_layout);
        paletteLayout = findViewById(R.id.palette_layout);
        partsLayout = findViewById(R.id.parts_layout);
        ColorPickerView colorPickerView = findViewById(R.id.color_picker_view);
        ImageView resetButton = findViewById(R.id.iv_reset);
        saveButton = findViewById(R.id.iv_save);
        shareButton = findViewById(R.id.iv_share);
        randomButton = findViewById(R.id.iv_random);
        settingsButton = findViewById(R.id.iv_settings);
        screenRecordButton = findViewById(R.id.iv_screen_record);
        galleryButton = findViewById(R.id.iv_gallery);
        wallpaperButton = findViewById(R.id.iv_wallpaper);
        menuLayout = findViewById(R.id.menu_layout);
        BrightnessSlideBar brightnessSlideBar = findViewById(R.id.brightness_slide);
        colorPickerView.j = brightnessSlideBar;
        brightnessSlideBar.a = colorPickerView;
        brightnessSlideBar.d();
        if (colorPickerView.getPreferenceName() != null) brightnessSlideBar.setPreferenceName(colorPickerView.getPreferenceName());
        screenRecordButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_start_record, getTheme()));
        randomButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_random, getTheme()));
        colorCloseBtn.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_close, getTheme()));
        resetButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_reset, getTheme()));
        purchasesButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_purchases, getTheme()));
        randomButton.setOnClickListener(new RandomClickListener(this));
        menuButton.setOnClickListener(new MenuClickListener(this));
        purchasesButton.setOnClickListener(new PurchasesClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        saveButton.setOnClickListener(new StoragePermissionClickListener(this));
        wallpaperButton.setOnClickListener(new WallpaperSaveClickListener(this));
        resetButton.setOnClickListener(new MainClickListener(this));
        colorCloseBtn.setOnClickListener(new PanelSwitchClickListener(this));
        colorPickerView.setColorListener(new PaletteColorListener(this));
        settingsButton.setOnClickListener(new ModeOneClickListener(this));
        galleryButton.setOnClickListener(new ModeTwoClickListener(this));
        vkButton.setOnClickListener(new OpenVkListener(this));
        rateButton.setOnClickListener(new RateClickListener(this));
        screenRecordButton.setOnClickListener(new RecordToggleListener(this));
        // Recording needs API 21, so the button is hidden below it.
        screenRecordButton.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.VISIBLE : View.GONE);
        // With the "ru" language the vk button fades in. Otherwise it is gone and the six menu
        // buttons start invisible, not gone, so they keep their layout space until the menu shows
        // them.
        if (Locale.getDefault().getLanguage().equals("ru")) fadeIn(vkButton);
        else {
            vkButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            rateButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            galleryButton.setVisibility(View.INVISIBLE);
            wallpaperButton.setVisibility(View.INVISIBLE);
        }
        // Posted so LayoutIconsTask runs after the menu layout has been attached.
        menuLayout.post(new LayoutIconsTask(this));
        LinearLayout playSoundsButton = findViewById(R.id.btn_settings_play_sounds);
        debugModeButton = findViewById(R.id.btn_settings_debug_mode);
        TextView versionText = findViewById(R.id.tv_version);
        playSoundsCheckBox = findViewById(R.id.cb_settings_play_sounds);
        CheckBox debugModeCheckBox = findViewById(R.id.cb_settings_debug_mode);
        ImageView settingsBackButton = findViewById(R.id.iv_settings_toolbar_back);
        LinearLayout spanCountBtn = findViewById(R.id.btn_span_count);
        LinearLayout shareAppBtn = findViewById(R.id.btn_share_app);
        LinearLayout rateAppBtn = findViewById(R.id.btn_rate_app);
        LinearLayout purchasesBtn = findViewById(R.id.btn_purchases);
        LinearLayout helpBtn = findViewById(R.id.btn_help);
        spanCountText = findViewById(R.id.tv_span_count);
        settingsBackButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back, getTheme()));
        settingsBackButton.setOnClickListener(new FirstActionClickListener(this));
        spanCountBtn.setOnClickListener(new SpanCountClickListener(this));
        rateAppBtn.setOnClickListener(new RateAppClickListener(this));
        shareAppBtn.setOnClickListener(new ShareAppClickListener(this));
        purchasesBtn.setOnClickListener(new PurchasesClickListener(this));
        helpBtn.setOnClickListener(new HelperClickListener(this));
        playSoundsButton.setOnClickListener(new PlaySoundsClickListener(this));
        // The row and the checkbox share the same action, so clicking either toggles the sound
        // flag.
        playSoundsCheckBox.setOnClickListener(new PlaySoundsClickListener(this));
        debugModeCheckBox.setOnClickListener(new DebugModeCheckListener(this, debugModeCheckBox));
        debugModeButton.setOnClickListener(new DebugModeCheckListener(this, debugModeCheckBox));
        ImageView playSoundsImage = findViewById(R.id.iv_settings_play_sounds);
        ImageView debugImage = findViewById(R.id.iv_settings_debug_mode);
        ImageView purchasesImage = findViewById(R.id.iv_settings_purchases);
        ImageView starImage = findViewById(R.id.iv_settings_rate);
        ImageView shareImage = findViewById(R.id.iv_settings_share);
        playSoundsImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_music_note, getTheme()));
        debugImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_settings_debug, getTheme()));
        purchasesImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_settings_purchases, getTheme()));
        starImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_star, getTheme()));
        shareImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_settings_share, getTheme()));
        ((TextView) findViewById(R.id.tv_settings_play_sounds)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_settings_debug_mode)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_settings_toolbar_name)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_span_count)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_span_count_desc)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_rate_app)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_share_app)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_purchases)).setTypeface(typeface);
        versionText.setTypeface(typeface);
        versionText.setText("vc - 5 | vn - 1.0.5");
        versionText.setOnClickListener(new VersionClickListener(this));
        playSoundsCheckBox.setChecked(AppPrefs.instance.prefs.getBoolean("PREF_PLAY_SOUNDS", true));
        debugModeCheckBox.setChecked(AppPrefs.instance.prefs.getBoolean("PREF_DEBUG_MODE", false));
        ImageView galleryBackButton = findViewById(R.id.iv_gallery_toolbar_back);
        galleryRecycler = findViewById(R.id.gallery_recycler);
        Button addSlotsButton = findViewById(R.id.btn_add_slots);
        // The gallery shows its slots in two columns.
        galleryRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        addSlotsButton.setOnClickListener(new ConnectivityClickListener(this));
        galleryBackButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back, getTheme()));
        galleryBackButton.setOnClickListener(new SecondActionClickListener(this));
        addSlotsButton.setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_gallery_toolbar_name)).setTypeface(typeface);
        // The video UI exists only from API 21, so these fields stay null on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                RecorderHost recorderHost = new RecorderHost(this);
                recorder = new ScreenRecorder(this, recorderHost);
            }
            shareView = findViewById(R.id.share_view);
            videoLengthText = findViewById(R.id.tv_video_length);
            videoSizeText = findViewById(R.id.tv_video_size);
            ImageView closeButton = findViewById(R.id.iv_share_close);
            ImageView showButton = findViewById(R.id.iv_share_video);
            ImageView saveVideoButton = findViewById(R.id.iv_save_video);
            ImageView facebookButton = findViewById(R.id.iv_share_facebook);
            ImageView youtubeButton = findViewById(R.id.iv_share_youtube);
            ImageView instagramButton = findViewById(R.id.iv_share_instagram);
            ImageView tiktokButton = findViewById(R.id.iv_share_tiktok);
            closeButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_close, getTheme()));
            showButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_share_video, getTheme()));
            saveVideoButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_share_save, getTheme()));
            facebookButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_share_fb, getTheme()));
            youtubeButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_share_yt, getTheme()));
            instagramButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_share_inst, getTheme()));
            tiktokButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_share_tt, getTheme()));
            closeButton.setOnClickListener(new ShareCloseClickListener(this));
            // Each share button shows only when the app with its package name is installed.
            youtubeButton.setVisibility(ActionHelper.isAppInstalled(MainActivity.this,
                    "com.google.android.youtube") ? View.VISIBLE : View.GONE);
            facebookButton.setVisibility(ActionHelper.isAppInstalled(MainActivity.this,
                    "com.facebook.katana") ? View.VISIBLE : View.GONE);
            tiktokButton.setVisibility(ActionHelper.isAppInstalled(MainActivity.this,
                    "com.zhiliaoapp.musically") ? View.VISIBLE : View.GONE);
            instagramButton.setVisibility(ActionHelper.isAppInstalled(MainActivity.this,
                    "com.instagram.android") ? View.VISIBLE : View.GONE);
            facebookButton.setOnClickListener(new FacebookShareClickListener(this));
            instagramButton.setOnClickListener(new ShareInstagramListener(this));
            youtubeButton.setOnClickListener(new ShareYoutubeListener(this));
            tiktokButton.setOnClickListener(new ShareTiktokListener(this));
            saveVideoButton.setOnClickListener(new StorageAccessListener(this));
            showButton.setOnClickListener(new ShareVideoListener(this));
            // Fades the record icon from opaque to clear and back, once a second each way, for as
            // long as a recording runs.
            blinkAnimation = new AlphaAnimation(1, 0);
            blinkAnimation.setDuration(1000);
            blinkAnimation.setInterpolator(new LinearInterpolator());
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
        }
        masterRecycler = findViewById(R.id.recyclerViewMaster);
        masterRecycler.setItemAnimator(null);
        masterRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
        slaveRecycler = findViewById(R.id.recyclerViewSlave);
        slaveRecycler.setItemAnimator(null);
        // The parts grid uses the stored column count, 4 by default.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,
                AppPrefs.instance.prefs.getInt("PREF_SPAN_COUNT", 4));
        slaveRecycler.setLayoutManager(layoutManager);
        resetPanelMode();
        Intent intent = getIntent();
        // A WIDGET_OPEN launch with a name list builds layers directly from it and saves them.
        // Without the list, or on a normal launch, the saved state is loaded, and an empty state
        // falls back to loadDefaultParts.
        if (intent.getAction() != null && intent.getAction().equals("WIDGET_OPEN")) {
            layers = new ArrayList<>();
            List<String> list = intent.getStringArrayListExtra("WIDGET_OPEN");
            if (list == null) {
                List<ImagePart> parts = AppPrefs.instance.loadParts("PREF_SAVED_STATE");
                layers = new ArrayList<>(parts);
                if (layers.size() <= 0) {
                    loadDefaultParts();
                }
            } else {
                for (String imageName : list) layers.add(new ImagePart(imageName));
                AppPrefs.instance.saveParts("PREF_SAVED_STATE", layers);
            }
        } else {
            List<ImagePart> partList = AppPrefs.instance.loadParts("PREF_SAVED_STATE");
            layers = new ArrayList<>(partList);
            if (layers.size() <= 0) {
                loadDefaultParts();
            }
        }
        // The first picture is drawn synchronously here; later edits go through refreshImage.
        Bitmap bitmap = ActionHelper.createAvatarBitmap(this, layers, screenWidth, screenHeight, orientation);
        mainImage.setImageBitmap(bitmap);
        List<String> imageNames = new ArrayList<>();
        for (ImageItem imageItem : App.allImages) {
            imageNames.add(imageItem.preview);
        }

        // The category strip lists each category's preview, with mode 0 and no selected layer.
        PartsAdapter adapter = new PartsAdapter(imageNames, this, 0, false, imageCache, -1);
        masterRecycler.setAdapter(adapter);

        // Fills the parts grid for selectedLayer, which starts at 0.
        showPartsList();

        // покупки
        billingManager = new BillingManager(getApplicationContext());
        // The billing listener is attached right after creation and again on every resume.
        billingManager.setListener(billingListener);
        AdsSetup.register(AdmobAds.getInstance(getApplicationContext()));
        // Ads are set up only while PREF_AD_REMOVED is false; the ad callback is attached before
        // loading, so load results reach adListener.
        if (!AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)) {
            adContainer.removeAllViews();
            AdmobAds.getInstance(getApplicationContext()).callback = adListener;
            // загрузка рекламы
            if (!AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)) {
                AdmobAds.getInstance(getApplicationContext()).loadAds(this);
            }
            AdsConsentHelper.loadMissingAds(MainActivity.this);
            if (!AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)) {
                AdmobAds.getInstance(MainActivity.this).showAds(MainActivity.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the loader's deliveries, drops queued requests and ends its thread.
        if (imageLoader != null) {
            imageLoader.listener = null;
            imageLoader.clearQueue();
            imageLoader.quit();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Frees the cached bitmaps held by imageCache.
        imageCache.evictAll();

        // Runs again after onPause did, so the receiver, recorder and listeners are released even
        // if the pause path was skipped.
        releaseResources();

        if (billingManager != null) {
            Log.i("BillingManager", "Destroying the manager.");
            // The billing connection is ended only if the client is ready, and the field is
            // cleared afterwards.
            if (billingManager.billingClient != null && billingManager.billingClient.isReady()) {
                billingManager.billingClient.endConnection();
                billingManager.billingClient = null;
            }
        }

        // On API 21 to 28 the in-process recorder's MediaRecorder is released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaRecorder mediaRecorder = recorder.mediaRecorder;
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
        }

        // удаление записанных видео из кэша
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removes every recording left in the cache video folder.
            File folder = new File(getCacheDir(), "video");
            if (folder.exists() && folder.listFiles() != null && folder.listFiles().length > 0) {
                for (File file : folder.listFiles()) {
                    file.delete();
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Loader results stop reaching the activity while it is paused; onResume reattaches the
        // listener.
        if (imageLoader != null) {
            imageLoader.listener = null;
            imageLoader.clearQueue();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Releases the ad callback, the recorder receiver and the job and billing listeners until
        // onResume.
        releaseResources();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Permission codes: 101 save image, 102 save video, 103 pick image, 105 camera. An empty
        // result array, as on a cancelled request, counts as denied.
        switch (requestCode) {
            case 101:
                // если запрос отменён, то массив результатов будет пустым
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // разрешение получено:
                    saveImage();
                } else {
                    // разрешение не получено:
                    Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG).show();
                }

                break;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // разрешение получено:
                    ActionHelper.saveVideo(this, videoPath);
                } else {
                    // разрешение не было получено:
                    Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG).show();
                }
                break;
            case 103:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // разрешение получено:
                    pickImage();
                } else {
                    // разрешение не получено:
                    Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG).show();
                }
                break;
            case 105:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // разрешение получено:
                    launchCamera();
                } else {
                    // разрешение не получено:
                    Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // Every resume restores what onPause released and re-creates the recorder receiver.
        super.onResume();

        if (imageLoader != null) {
            // Reattaches the loader listener that onPause and onStop cleared.
            imageLoader.listener = imageLoadListener;
        }

        // покупки
        billingManager.queryPurchases();
        // Purchases are queried on each resume, and the ad callback cleared in onPause is
        // restored.
        AdmobAds.getInstance(getApplicationContext()).callback = adListener;
        AdsConsentHelper.loadMissingAds(MainActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // "RECORDER_STARTED" shows the blinking record icon. "RECORDER_STOPPED" resets the
            // icon and opens the preview for the path in RECORDER_DATA. "RECORDER_START_ACTIVITY"
            // launches the consent intent from RECORDER_DATA, which returns as request 107.
            recorderReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction() != null) {
                        switch (intent.getAction()) {
                            case "RECORDER_STARTED":
                                isRecording = true;
                                screenRecordButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_recording, getTheme()));
                                screenRecordButton.startAnimation(blinkAnimation);
                                break;
                            case "RECORDER_STOPPED":
                                isRecording = false;
                                // A finishing activity does not touch its views or open the
                                // preview.
                                if (!isFinishing()) {
                                    screenRecordButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_start_record, getTheme()));
                                    screenRecordButton.clearAnimation();
                                    showVideoPreview(MainActivity.this, intent.getStringExtra("RECORDER_DATA"));
                                }
                                break;
                            case "RECORDER_START_ACTIVITY":
                                Intent captureIntent = intent.getParcelableExtra("RECORDER_DATA");
                                startActivityForResult(captureIntent, 107);
                                break;
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("RECORDER_STARTED");
            filter.addAction("RECORDER_STOPPED");
            filter.addAction("RECORDER_START_ACTIVITY");
            LocalBroadcastManager.getInstance(this).registerReceiver(recorderReceiver, filter);
        }
        if (imageProcessor != null) {
            if (imageProcessor.listener == null) {
                imageProcessor.listener = imageTaskListener;
            }
        }
        // Re-sets the billing listener, which releaseResources cleared on pause.
        if (billingManager != null)
            billingManager.setListener(billingListener);
        // An unlock that waited on the rating flow finishes here: PREF_LOCKED_ITEM_RATING is
        // cleared, grantUnlock runs, and the pending flag is reset.
        if (isRatingPending && pendingImagePath != null) {
            SharedPreferences.Editor editor = AppPrefs.instance.prefs.edit();
            editor.putBoolean("PREF_LOCKED_ITEM_RATING", false);
            editor.apply();
            grantUnlock();
            isRatingPending = false;
        }
    }

    @Override
    public void onStop() {
        // Like onPause, stops loader deliveries and drops its queue, but leaves the thread
        // running.
        if (imageLoader != null) {
            imageLoader.listener = null;
            imageLoader.clearQueue();
        }
        super.onStop();
    }
}
