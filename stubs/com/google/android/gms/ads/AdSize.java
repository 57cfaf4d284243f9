// Stand-in for the Google Mobile Ads banner size, which is not to be had here: only the constant
// the app uses, under the name it uses, as a width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** The banner size the gallery screens ask for. */
    public static final AdSize g = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
