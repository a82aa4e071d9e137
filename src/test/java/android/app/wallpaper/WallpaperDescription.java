package android.app.wallpaper;

/**
 * Test host support, not app code: Robolectric 4.18's ShadowWallpaperManager names this API 36
 * type in its method signatures, which the API 35 android-all jar lacks, so WallpaperManager
 * cannot load in the sandbox without it. Only its name is needed.
 */
public final class WallpaperDescription {
}
