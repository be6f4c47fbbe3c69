/*
 * Stores app settings in the private "MainPrefs" SharedPreferences file through a process-wide
 * instance that init creates and getInstance returns. Boolean flags are read and written directly.
 * Lists of ImagePart are Java-serialized, Base64-encoded and stored as one string. The bought-part
 * names are kept as a single ';'-joined string. Every write goes through an editor committed with
 * apply, so it is written to disk asynchronously.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import albetra.core.model.ImagePart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPrefs {
    /**
     * Stays null until init runs, so getInstance callers such as the adapter need init to have
     * been called first.
     */
    public static AppPrefs instance = null;
    public SharedPreferences prefs = null;

    /**
     * Only the first call creates the instance; later calls keep it even when given another
     * Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
    }

    public AppPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("MainPrefs", Context.MODE_PRIVATE);
        }
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void saveParts(String prefId, @Nullable List<ImagePart> parts) {
        String serializedObject = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(parts);
            so.close();
            // Base64.DEFAULT output may contain line breaks; loadParts decodes with the same flag,
            // so both sides must keep matching flags.
            serializedObject = Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If serialization throws, serializedObject is still null and that null is stored under
        // prefId.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefId, serializedObject);
        editor.apply();
    }
    /**
     * Uses the same serialize-and-encode format as saveParts, only with a nested list as the root
     * object.
     */
    public void savePartGroups(String prefId, @Nullable List<List<ImagePart> > parts) {
        String serializedObject = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(parts);
            so.close();
            serializedObject = Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefId, serializedObject);
        editor.apply();
    }

    /**
     * Always returns a new mutable list, which is empty when the key is missing, empty or
     * unreadable. A stored null list also reads back as an empty list.
     */
    public List<ImagePart> loadParts(String prefId) {
        List<ImagePart> parts = new ArrayList<>();
        String str = prefs.getString(prefId, "");
        if (!TextUtils.isEmpty(str)) {
            List<ImagePart> storedParts = new ArrayList<>();
            try {
                byte[] bytes = Base64.decode(str, Base64.DEFAULT);
                ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
                ObjectInputStream si = new ObjectInputStream(bi);
                storedParts = (List<ImagePart>) si.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            // readObject returns null when saveParts was given a null list, so this check keeps
            // the empty default.
            if (storedParts != null) {
                parts = new ArrayList<>(storedParts);
            }
        }
        return parts;
    }

    public List<String> getBoughtParts() {
        List<String> result = new ArrayList<>();
        // For example, "3.a.png;5.b.png" gives ["3.a.png", "5.b.png"]. Trailing empty pieces are
        // dropped by split.
        String str = prefs.getString("PREF_BOUGHT_UNLOCKED_PARTS", "");
        if (!TextUtils.isEmpty(str)) {
            String[] parts = str.split(";");
            result = new ArrayList<>(Arrays.asList(parts));
        }
        return result;
    }

    public void saveBoughtParts(List<String> newBought) {
        // Joins the names with ';' and adds no trailing separator, so getBoughtParts reads back
        // the same list, provided no name contains ';'. An empty list stores "", which reads back
        // as an empty list.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < newBought.size(); i++) {
            builder.append(newBought.get(i));
            if (i + 1 < newBought.size()) builder.append(";");
        }
        String str = builder.toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_BOUGHT_UNLOCKED_PARTS", str);
        editor.apply();
    }
}
