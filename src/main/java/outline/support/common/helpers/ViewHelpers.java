package outline.support.common.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * Small view helpers: vector icons, toasts and file paths.
 */
public class ViewHelpers {

    // Sets the vector drawable on the view and returns the resources, so calls can be nested.
    public static Resources setIcon(Context context, Resources resources, int drawableId, ImageView imageView) {
        imageView.setImageDrawable(VectorDrawableCompat.create(resources, drawableId, context.getTheme()));
        return resources;
    }

    public static void showToast(Context context, int resId, int length) {
        Toast.makeText(context, resId, length).show();
    }

    // Appends the separator and the name to the path in the builder.
    public static String appendPath(StringBuilder builder, String separator, String name) {
        // The builder is changed too, and the string holds everything it had before, e.g. "a" with
        // "/" and "b" gives "a/b".
        return builder.append(separator).append(name).toString();
    }

    /**
     * The separator is always added, even when dir already ends with it: "a/", "/", "b" gives
     * "a//b".
     */
    public static String joinPath(String dir, String separator, String name) {
        return appendPath(new StringBuilder(dir), separator, name);
    }
}
