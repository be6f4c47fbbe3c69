/*
 * Robolectric entry point that sets up MainActivity in native graphics mode on a 360x640dp screen.
 * It lets the main looper and background work run, then saves a drawing of the decor view to
 * target/screenshot.png. Finally it prints the application class, layer names, image state, list
 * sizes and menu state.
 */
package albetra.core;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: `mvn test -Dtest=Launcher`. App and MainActivity come up as the
 * manifest joins them; a screenshot of the window goes to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of idling the main looper, 50 ms apart (about one second in all), give
        // background tasks time to post their results back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view onto a canvas yields real pixels only because native graphics
        // mode is on.
        root.draw(new Canvas(shot));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("avatar parts: " + names(activity));
        // Drawn means only that the main image holds some drawable; its pixels are not checked
        // here.
        System.out.println("avatar image: " + (activity.mainImage.getDrawable() != null ? "drawn" : "empty"));
        System.out.println("categories: " + count(activity.masterRecycler) + ", items: " + count(activity.slaveRecycler));
        System.out.println("menu button shown: " + (activity.menuButton.getVisibility() == View.VISIBLE));
        System.out.println("screenshot: " + file.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    private static String names(MainActivity activity) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < activity.layers.size(); i++) {
            // An empty layer prints as null, because its name is appended as it is.
            builder.append(i == 0 ? "" : ", ").append(activity.layers.get(i).getImageName());
        }
        return builder.toString();
    }

    private static int count(RecyclerView recycler) {
        // A recycler whose adapter is not set yet counts as zero items.
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }
}
