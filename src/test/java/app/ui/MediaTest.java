/*
 * Robolectric tests, run with native graphics so bitmaps are really encoded and decoded, that
 * drive MainActivity's save, wallpaper, background picture, share and screen recording features.
 * Docs, registered under authority docs, backs the folder pickers: call builds a document URI from
 * the tree URI and display name, and openFile maps that document id to a file in Docs.dir.
 * Activity results are fed back with receiveResult after next() checks the request code of the
 * next started activity, and crop() runs CropImageActivity on the crop request and returns its
 * result. record() and stop() walk ScreenRecorderService through its start, parse-intent and stop
 * commands in that order, with capture() supplying the projection binder.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.AppTestBase;
import albetra.core.MainActivity;
import albetra.core.ScreenRecorderService;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;

/** Pictures and videos (jobs 7, 11, 12, 13, 32, 33), driven through MainActivity's views. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest extends AppTestBase {

    /** The folder pickers' documents provider: answers createDocument (call) and opens each document as a file in dir. */
    public static class Docs extends ContentProvider {
        /**
         * Set by withDocs() before the provider is registered; openFile resolves every document
         * inside it, so files created through Docs land there.
         */
        static File dir;

        public boolean onCreate() { return true; }

        /**
         * Answers createDocument with a uri made of the caller's tree uri and its display name as
         * document id, so openFile later opens a file named by that display name.
         */
        public Bundle call(String authority, String method, String arg, Bundle in) {
            Bundle out = new Bundle();
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(in.getParcelable("uri"), in.getString("_display_name")));
            return out;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns a mode string such as "w" or "rw" into ParcelFileDescriptor flags,
            // so writes through the resolver reach the real file.
            return ParcelFileDescriptor.open(new File(dir, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining operations are not used by these tests and return null or 0.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // FileProvider keeps each authority's roots in a static cache, while each test has its own data dir.
    @Before
    public void clearFileProviderRoots() throws Exception {
        // Reflection reaches the private static sCache map; clearing it before each test makes
        // FileProvider rebuild its roots from the current test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static Intent folder(String authority) {
        // A picker result whose data is the root tree URI of the given authority: with docs, saves
        // reach Docs, and with none, no provider answers.
        return new Intent().setData(DocumentsContract.buildTreeDocumentUri(authority, "root"));
    }

    MainActivity withDocs() {
        MainActivity a = start();
        // getDir with mode 0 gives a private app_docs directory that Docs reads and writes.
        Docs.dir = a.getDir("docs", 0);
        Robolectric.setupContentProvider(Docs.class, "docs");
        return a;
    }

    static IntentForResult next(MainActivity a, int request) {
        // Fails unless the next recorded startActivityForResult used the expected request code.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request, r.requestCode);
        return r;
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    // Runs the crop stand-in on the crop request and hands its result back.
    static void crop(MainActivity a) {
        // Takes the expected crop request, builds and sets up the crop activity with the app's
        // intent, and delivers its result code and data back to the app.
        IntentForResult r = next(a, 203);
        Activity c = Robolectric.buildActivity(CropImageActivity.class, r.intent).setup().get();
        shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();
    }

    static Bitmap png(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void saveAsksForFolderWritesAvatarPngAndToastsErrors() {
        MainActivity a = withDocs();
        // Saving first asks for a folder with ACTION_OPEN_DOCUMENT_TREE under request 109.
        click(a, R.id.iv_save);
        IntentForResult r = next(a, 109);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, folder("docs"));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
        File[] saved = Docs.dir.listFiles();
        // Exactly one PNG is written into Docs.dir, as wide as the screen width MainActivity
        // recorded.
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".png"));
        assertEquals(MainActivity.screenWidth, png(saved[0]).getWidth());
        ShadowToast.reset();
        // A cancelled picker result must not toast; ShadowToast.reset clears the earlier toast so
        // the null check means exactly that.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // a folder whose provider creates nothing
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, folder("none"));
        assertEquals("Cannot save the file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsRenderedCroppedToSixteenByNineAndSet() {
        MainActivity a = start();
        click(a, R.id.iv_wallpaper);
        File file = new File(a.getCacheDir(), "wallpaper.png");
        // Before cropping, wallpaper.png's height equals the screen width.
        assertEquals(MainActivity.screenWidth, png(file).getHeight());
        crop(a);
        // After the crop, the width is 16/9 of the height within 1 pixel for rounding; e.g. a
        // 720-high image must be 1279 to 1281 wide.
        assertEquals(16 * png(file).getHeight() / 9, png(file).getWidth(), 1);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void imageBackgroundFromFileIsCroppedIntoLayerOne() throws Exception {
        MainActivity a = start();
        // The storage permission is granted so the picker opens without a permission request.
        shadowOf(a.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Cell 2 of the parts grid opens a popup whose first entry asks for a picture with request
        // 104.
        a.slaveRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_layout).performClick();
        idle();
        ((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        IntentForResult r = next(a, 104);
        File picture = new File(a.getCacheDir(), "picture.png");
        // An 80 by 40 source of one color: the crop must come back square, and the color must show
        // at pixel (0,0) of the avatar.
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xff102030);
        source.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(a);
        assertEquals("croppedimage", a.layers.get(0).getImageName());
        Bitmap cropped = png(new File(a.getCacheDir(), "croppedimage"));
        assertEquals(cropped.getWidth(), cropped.getHeight());
        Bitmap avatar = ((BitmapDrawable) a.mainImage.getDrawable()).getBitmap();
        assertEquals(0xff102030, avatar.getPixel(0, 0));
        // a file that is no picture: the crop fails with a toast, the layer stays
        a.layers.get(0).setImageName("1.1.png");
        // The cache directory is passed as the picture, which cannot be decoded, so the crop must
        // fail with a toast and layer 0 must keep 1.1.png.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(a.getCacheDir())));
        crop(a);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot crop"));
        assertEquals("1.1.png", a.layers.get(0).getImageName());
    }

    @Test
    public void shareSendsAvatarPngThroughProvider() throws Exception {
        MainActivity a = start();
        click(a, R.id.iv_share);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI points to shared/shared_image.png under the app's provider authority, and
        // reading it through the content resolver decodes a screen-wide PNG.
        assertEquals("content://albetra.celebrities_famous_person_star_new.avatarsmaker.provider/shared/shared_image.png", uri.toString());
        assertEquals(MainActivity.screenWidth, BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri)).getWidth());
    }

    // The next ScreenRecorderService start (analytics starts its own service too).
    static Intent service(String action) {
        Intent i;
        // Skips started services without a component or of another class until a
        // ScreenRecorderService start turns up; if the queue runs out first, the null result
        // throws NullPointerException.
        do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (i.getComponent() == null || !i.getComponent().getClassName().equals(ScreenRecorderService.class.getName()));
        assertEquals(action, i.getAction());
        return i;
    }

    // Robolectric has no MediaProjection: the capture result carries a stand-in projection binder.
    static Intent capture() {
        Binder binder = new Binder();
        // The proxy answers asBinder with the binder, boolean methods with true, int methods with
        // 0 and all others with null; attachInterface makes the binder's local lookup return this
        // proxy.
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (p, m, args) -> m.getName().equals("asBinder") ? binder : m.getReturnType() == boolean.class ? (Object) true
                        : m.getReturnType() == int.class ? (Object) 0 : null);
        binder.attachInterface((IInterface) projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The binder is put under the extra key from which the projection is read out of a capture
        // result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    // Record button, the service asks for capture (107), the capture result starts recording.
    static ServiceController<ScreenRecorderService> record(MainActivity a) {
        click(a, R.id.iv_screen_record);
        // The service is built from the RECORDER_START intent that the record click started, and
        // start ids 1, 2 and 3 follow start, parse and stop.
        ServiceController<ScreenRecorderService> s = Robolectric.buildService(ScreenRecorderService.class, service("RECORDER_START")).create().startCommand(0, 1);
        idle();
        // The OK result for capture request 107 carries the projection, and the service then gets
        // RECORDER_PARSE_INTENT.
        shadowOf(a).receiveResult(next(a, 107).intent, Activity.RESULT_OK, capture());
        s.withIntent(service("RECORDER_PARSE_INTENT")).startCommand(0, 2);
        idle();
        return s;
    }

    // Robolectric's MediaRecorder writes nothing: a 2 KB, 65 s video is put at the recorder's path; then stop.
    static String stop(MainActivity a, ServiceController<ScreenRecorderService> s) throws Exception {
        String path = s.get().recorder.outputPath;
        Files.write(new File(path).toPath(), new byte[2048]);
        // 65000 ms is registered as the file's duration, which the preview shows as 01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, Uri.fromFile(new File(path))), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The second click on the record button stops recording, and the service then gets
        // RECORDER_STOP.
        click(a, R.id.iv_screen_record);
        s.withIntent(service("RECORDER_STOP")).startCommand(0, 3);
        idle();
        return path;
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recordingBlinksAndStopShowsPreviewWithSizeAndLength() throws Exception {
        MainActivity a = start();
        ServiceController<ScreenRecorderService> s = record(a);
        assertTrue(a.isRecording);
        // While recording, the button carries an animation, which stop clears.
        assertNotNull(a.screenRecordButton.getAnimation());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(s.get().recorder.mediaRecorder).getState());
        String path = stop(a, s);
        assertTrue(path.contains("/cache/video/avatar_video_"));
        assertFalse(a.isRecording);
        assertNull(a.screenRecordButton.getAnimation());
        assertEquals(View.VISIBLE, a.shareView.getVisibility());
        // 2048 bytes are shown as 2 KB, and 65 s as 01:05.
        assertEquals("Size: 2 KB", text(a, R.id.tv_video_size));
        assertEquals("Length: 01:05", text(a, R.id.tv_video_length));
    }

    @Test
    public void stopBeforeAnyFrameStillEndsTheRecording() throws Exception {
        MainActivity a = start();
        ServiceController<ScreenRecorderService> s = record(a);
        ScreenRecorder recorder = s.get().recorder;
        // A recorder that has had no frame yet throws from stop.
        recorder.mediaRecorder = new MediaRecorder() {
            @Override
            public void stop() {
                throw new IllegalStateException("stop before any frame");
            }
        };
        // Even when MediaRecorder.stop throws, the projection field is cleared and both recording
        // flags end false.
        stop(a, s);
        assertNull(recorder.projection);
        assertFalse(recorder.recording);
        assertFalse(a.isRecording);
        assertNull(a.screenRecordButton.getAnimation());
    }

    @Test
    public void videoIsSharedSharedToInstalledAppSavedAndClosed() throws Exception {
        // The installed YouTube package makes its share button visible, while Facebook's, not
        // installed, stays hidden.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        MainActivity a = withDocs();
        String name = new File(stop(a, record(a))).getName();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_share_youtube).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_share_facebook).getVisibility());
        click(a, R.id.iv_share_video);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("video/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://albetra.celebrities_famous_person_star_new.avatarsmaker.provider/shared/shared_files.mp4", uri.toString());
        // Sharing copies the video into cache/shared as shared_files.mp4 with the same 2048 bytes.
        assertEquals(2048, new File(a.getCacheDir(), "shared/shared_files.mp4").length());
        click(a, R.id.iv_share_youtube);
        sent = shadowOf(a).getNextStartedActivity();
        // The YouTube button sends the same stream URI with the intent's package set to YouTube.
        assertEquals("com.google.android.youtube", sent.getPackage());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        click(a, R.id.iv_save_video);
        // Saving the video asks for a folder with request 108, and the file lands in Docs.dir
        // under the recording's own name.
        shadowOf(a).receiveResult(next(a, 108).intent, Activity.RESULT_OK, folder("docs"));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2048, new File(Docs.dir, name).length());
        // Closing the preview hides it and shows the parts layout again.
        click(a, R.id.iv_share_close);
        assertEquals(View.GONE, a.shareView.getVisibility());
        assertEquals(View.VISIBLE, a.partsLayout.getVisibility());
    }
}
