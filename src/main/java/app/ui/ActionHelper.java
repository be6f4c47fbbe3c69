/*
 * Static helpers behind the avatar screens: checks and intents for the network, installed apps,
 * the store page and help, file copies for sharing and saving videos, and the layer logic for
 * drawing avatars. layerOf gives each part its layer; sortParts and prepareParts order a part list
 * by it, and createAvatarBitmap paints that list in order through loadPartBitmap, so later parts
 * cover earlier ones. prepareParts sizes its slots from App.allImages and App.childLayers, so
 * App.loadImages must have run first.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.App;
import albetra.core.model.ImagePart;

import app.ui.image.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActionHelper {

    // есть ли подключение к сети
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // страница приложения в магазине
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Without an app that handles market links, a toast is shown instead of starting an intent
        // no activity can take.
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            Toast.makeText(context, R.string.error_install_market, Toast.LENGTH_LONG).show();
    }

    public static void showHelp(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.help_text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    // отправка видео в приложение packageName через FileProvider
    public static void shareToApp(Activity activity, String path, String packageName) {
        File folder = new File(activity.getCacheDir(), "shared");
        folder.mkdirs();
        // The video is copied into cache/shared under one fixed name, so each share overwrites the
        // previous copy, and shareFile can hand it out through the FileProvider.
        File output = new File(folder, "shared_files.mp4");
        try {
            copyFile(new File(path), output);
            shareFile(activity, output, "video/*", packageName);
        } catch (IOException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // отправка файла из cache/shared через FileProvider (packageName - только в это приложение, или null)
    public static void shareFile(Activity activity, File file, String type, String packageName) {
        // The file must lie in a folder the provider's path configuration covers, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "albetra.celebrities_famous_person_star_new.avatarsmaker.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_tag), activity.getString(R.string.developer_tag), activity.getString(R.string.application_id)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    // сохранение видео в общую папку фильмов (до SDK 29)
    public static void saveVideo(Context context, String path) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The copy keeps the source's file name, so an existing movie of that name is overwritten;
        // the media scan then makes it visible to gallery apps.
        File file = new File(folder, new File(path).getName());
        try {
            folder.mkdirs();
            copyFile(new File(path), file);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            Toast.makeText(context, R.string.file_saved_successfully, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.error_saving_video, Toast.LENGTH_LONG).show();
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        }
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at a density of 2.625 is 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // номер слоя части ("croppedimage" и "saved<N>" - фон, слой 1)
    public static int layerOf(String name) {
        // An empty name throws at charAt(0); otherwise 4.2.png gives 4 and 2.1_3.2.png gives 2,
        // its own layer rather than the child's.
        if (name == null || !Character.isDigit(name.charAt(0))) return 1;
        return App.number(name);
    }

    // сортировка частей по номеру слоя
    public static void sortParts(List<ImagePart> parts) {
        Collections.sort(parts, new Comparator<ImagePart>() {
            @Override
            public int compare(ImagePart a, ImagePart b) {
                // Collections.sort is stable, so parts on the same layer keep their relative
                // order.
                return layerOf(a.getImageName()) - layerOf(b.getImageName());
            }
        });
    }

    // ровно одна часть на слой, слой N под индексом N-1; пустые слои - часть без имени
    public static void prepareParts(List<ImagePart> parts) {
        // For three previewed layers and one child layer there are four slots, holding layers 1 to
        // 4.
        ImagePart[] layers = new ImagePart[App.allImages.size() + App.childLayers.size()];
        for (ImagePart part : parts) {
            int index = layerOf(part.getImageName()) - 1;
            // Null-named parts are dropped and only the first named part of each layer is kept:
            // from 2.1.png then 2.3.png, slot 1 gets 2.1.png.
            if (part.getImageName() != null && layers[index] == null) layers[index] = part;
        }
        parts.clear();
        // Refilled in place, so the caller's own list object holds the result.
        for (ImagePart part : layers) parts.add(part != null ? part : new ImagePart(null));
    }

    // картинка аватара: все части по порядку, со своим цветом, в квадрате
    // (сторона - ширина в портретной ориентации, высота в альбомной)
    public static Bitmap createAvatarBitmap(Context context, List<ImagePart> layers, int width, int height, int orientation) {
        return createAvatarBitmap(context, layers, width, height, orientation, null);
    }

    // то же, части берутся из cache под "main" + имя и кладутся туда
    public static Bitmap createAvatarBitmap(Context context, List<ImagePart> layers, int width, int height, int orientation, ImageCache cache) {
        // A portrait 1080 by 1920 request gives a 1080 px square; in landscape the height would be
        // used instead.
        int side = orientation == Configuration.ORIENTATION_PORTRAIT ? width : height;
        try {
            Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Rect rect = new Rect(0, 0, side, side);
            for (ImagePart part : layers) {
                String name = part.getImageName();
                if (name == null) continue;
                Bitmap bitmap = cache != null ? cache.get("main" + name) : null;
                if (bitmap == null) {
                    // The part loads unscaled; drawBitmap below stretches it into the square, with
                    // the filter flag smoothing it.
                    bitmap = loadPartBitmap(context, name, width, height, orientation, false, true);
                    // A part that fails to load is skipped and the remaining layers are still
                    // drawn.
                    if (bitmap == null) continue;
                    if (cache != null) cache.put("main" + name, bitmap);
                }
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                if (part.getColor() != null)
                    paint.setColorFilter(new PorterDuffColorFilter(part.getColor(), PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(bitmap, null, rect, paint);
            }
            return result;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    // картинка части: "croppedimage" из кэша, "saved<N>" из files/saved images, остальные из assets;
    // scale - растянуть до стороны квадрата (filter - со сглаживанием)
    public static Bitmap loadPartBitmap(Context context, String name, int width, int height, int orientation, boolean scale, boolean filter) {
        Bitmap bitmap = null;
        if (name.equals("croppedimage")) {
            bitmap = BitmapFactory.decodeFile(new File(context.getCacheDir(), name).getAbsolutePath());
        } else if (name.startsWith("saved")) {
            bitmap = BitmapFactory.decodeFile(new File(new File(context.getFilesDir(), "saved images"), name).getAbsolutePath());
        } else {
            try (InputStream in = context.getAssets().open(name)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null && scale) {
            int side = orientation == Configuration.ORIENTATION_PORTRAIT ? width : height;
            bitmap = Bitmap.createScaledBitmap(bitmap, side, side, filter);
        }
        return bitmap;
    }

    // обрезка прозрачных краёв
    public static Bitmap trimBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Bounds start inverted so the first opaque pixel sets them all; right stays -1 when no
        // pixel has any alpha, and the bitmap is then returned as it is.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return bitmap;
        // Opaque pixels spanning x 10 to 89 and y 5 to 94 give an 80 by 90 crop from (10, 5).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
