// Stand-in for the image cropper's activity: centre-crops the picture to the aspect ratio, scales it
// to fit inside the requested size, writes it as PNG and answers RESULT_OK, or 204 with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    /**
     * No cropping screen is shown: the crop is chosen without the user, who moves the crop window
     * in the library.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        Uri output = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OUTPUT");
        // Without an output uri, the source is overwritten; the library writes a new cache file
        // instead.
        if (output == null) {
            output = source;
        }
        int[] aspect = intent.getIntArrayExtra("CROP_IMAGE_EXTRA_ASPECT");
        int[] size = intent.getIntArrayExtra("CROP_IMAGE_EXTRA_SIZE");
        Intent data = new Intent();
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The largest centred rectangle of the ratio.
            if (intent.getBooleanExtra("CROP_IMAGE_EXTRA_FIXED", false)) {
                if (width * aspect[1] > height * aspect[0]) {
                    width = height * aspect[0] / aspect[1];
                } else {
                    height = width * aspect[1] / aspect[0];
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            if (size[0] > 0 && size[1] > 0) {
                float scale = Math.min((float) size[0] / width, (float) size[1] / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            // The output is always PNG, while the library defaults to JPEG.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            data.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(output, null));
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            e.printStackTrace();
            data.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(null, e));
            setResult(204, data);
        }
        finish();
    }
}
