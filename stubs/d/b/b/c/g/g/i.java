// Stand-in for Play Billing's bundle and log helper (obfuscated i).
package d.b.b.c.g.g;

import android.os.Bundle;
import android.util.Log;

public final class i {
    // the library's flag read before the buy intent (unused there)
    public static final int a = 0;

    // the response code in a result bundle
    public static int a(Bundle bundle, String tag) {
        return bundle.getInt("RESPONSE_CODE");
    }

    // the debug message in a result bundle
    public static String e(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE", "");
    }

    // logs a warning
    public static void g(String tag, String message) {
        Log.w(tag, message);
    }

    // logs a warning with its exception
    public static void h(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
