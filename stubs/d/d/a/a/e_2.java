// Stand-in for the image cropper's request builder: collects the crop options and starts
// com.theartofdev.edmodo.cropper.CropImageActivity for request 203, the options in intent extras.
package d.d.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;

public class e_2 {
    // The picture to crop.
    public final Uri a;
    public final Options b = new Options();

    public e_2(Uri uri) {
        a = uri;
    }

    // Aspect ratio x:y, which also fixes the ratio.
    public void a(int x, int y) {
        b.aspectX = x;
        b.aspectY = y;
        b.l = true;
    }

    // The crop is scaled to fit inside width x height.
    public void b(int width, int height) {
        b.width = width;
        b.height = height;
    }

    public void c(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        // The library's builder puts all options into one parcelable options extra instead of
        // separate keys.
        intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", a);
        intent.putExtra("CROP_IMAGE_EXTRA_OUTPUT", b.H);
        intent.putExtra("CROP_IMAGE_EXTRA_FIXED", b.l);
        intent.putExtra("CROP_IMAGE_EXTRA_ASPECT", new int[]{b.aspectX, b.aspectY});
        intent.putExtra("CROP_IMAGE_EXTRA_SIZE", new int[]{b.width, b.height});
        activity.startActivityForResult(intent, 203);
    }

    public static class Options {
        // Fixed aspect ratio.
        public boolean l;
        // Where the PNG goes; null writes it over the source.
        public Uri H;
        public int aspectX = 1, aspectY = 1;
        // 0 keeps the cropped size.
        public int width, height;
    }
}
