// Stand-in for the image cropper's entry point (com.theartofdev.edmodo:android-image-cropper is not served):
// a(uri) gives the crop request builder for that picture.
package d.b.b.d;

import android.net.Uri;

import d.d.a.a.e_2;

public class a_2 {
    public static e_2 a(Uri uri) {
        return new e_2(uri);
    }
}
