package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow names this API 36 type in its
 * method list, which the SDK 35 android-all jar lacks; without it every WallpaperManager call
 * fails to load the shadow. Nothing uses it.
 */
public final class WallpaperDescription {
}
