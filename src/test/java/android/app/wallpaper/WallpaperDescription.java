package android.app.wallpaper;

/**
 * Test-only shim: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * method signatures, so at sdk 35, where android-all lacks it, WallpaperManager can't load without
 * it. Nothing uses it.
 */
public final class WallpaperDescription {
}
