package android.app.wallpaper;

/**
 * Test-only: here only because Robolectric 4.18.1's WallpaperManager shadow names this class, which
 * android-all 15 lacks; without it loading WallpaperManager throws NoClassDefFoundError.
 */
public class WallpaperDescription {
}
