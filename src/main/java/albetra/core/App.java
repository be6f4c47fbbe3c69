/*
 * Sets up, when the process starts, the static state the rest of the app reads: the application
 * context, a main-thread Handler, a bitmap cache, preferences, the part layers found in the asset
 * root, and the analytics activation. loadImages turns asset file names into allImages and
 * childLayers, and number is the leading-integer parser that it and ActionHelper share. instance,
 * appContext, mainHandler and bitmapCache stay null until onCreate has run.
 */
package albetra.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.model.ImageItem;

import app.ui.AppPrefs;
import app.ui.image.ImageCache;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class App extends Application {
    public static App instance;
    public static Context appContext;
    /**
     * One entry per layer that has a preview, in ascending layer number; loadImages replaces the
     * list rather than clearing it.
     */
    public static List<ImageItem> allImages = new ArrayList<>();
    // 0-based indices (in MainActivity.layers) of the layers set only through a parent part
    public static List<Integer> childLayers = new ArrayList<>();
    public static AppExecutors executors = new AppExecutors();
    public static Handler mainHandler;
    public static ImageCache bitmapCache;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // The cache gets a sixteenth of the maximum heap as Runtime reports it in bytes.
        bitmapCache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 16));
        AppPrefs.init(this);
        try {
            // An IOException here skips loadImages, leaving allImages and childLayers as the empty
            // lists they were declared with.
            loadImages(getAssets().list(""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(getString(R.string.metrica_api_key)).build());
    }

    // разбор картинок частей: "<слой>.0.png" - превью, "<слой>.<n>.png" - части,
    // "<слой>.<n>_<дочерний слой>.<m>.png" - часть, задающая и часть дочернего слоя
    public static void loadImages(String[] names) {
        List<String> files = Arrays.asList(names);
        TreeMap<Integer, List<String>> layers = new TreeMap<>();
        TreeSet<Integer> children = new TreeSet<>();
        for (String name : names) {
            if (!name.matches("\\d+\\.\\d+(_\\d+\\.\\d+)?\\.png")) continue;
            int layer = number(name);
            if (!layers.containsKey(layer)) layers.put(layer, new ArrayList<String>());
            if (!name.equals(layer + ".0.png")) layers.get(layer).add(name);
            if (name.contains("_")) children.add(number(name.substring(name.indexOf("_") + 1)));
        }
        allImages = new ArrayList<>();
        childLayers = new ArrayList<>();
        for (Map.Entry<Integer, List<String>> entry : layers.entrySet()) {
            if (!files.contains(entry.getKey() + ".0.png")) continue;
            Collections.sort(entry.getValue(), new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // Parts sort by the number after the first dot, so 1.10.png comes after
                    // 1.2.png, not before it as in text order.
                    return number(a.substring(a.indexOf(".") + 1)) - number(b.substring(b.indexOf(".") + 1));
                }
            });
            allImages.add(new ImageItem(entry.getKey() + ".0.png", entry.getValue()));
        }
        for (Integer child : children) {
            // Child layers without a preview are stored 0-based: for 2.1_3.2.png with no 3.0.png,
            // child 3 is added as 2.
            if (!files.contains(child + ".0.png")) childLayers.add(child - 1);
        }
    }

    // число в начале строки
    public static int number(String s) {
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
        // The string must start with a digit: "12.3.png" gives 12, while a leading non-digit
        // leaves an empty substring and parseInt throws NumberFormatException.
        return Integer.parseInt(s.substring(0, i));
    }
}
