// Stand-in for the Google Mobile Ads request, which is not to be had here: an empty request made
// by its Builder. Nothing is sent anywhere.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
