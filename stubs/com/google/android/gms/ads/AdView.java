// Stand-in for the Google Mobile Ads banner view, which is not to be had here: a plain View that
// keeps its unit id, size and the request it was asked to load, and takes the room of its size
// on screen. It fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adSize == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthSpec),
                resolveSize(Math.round(adSize.height * density), heightSpec));
    }

    /**
     * Unlike the real AdView, which throws IllegalStateException if the ad size or unit id is not
     * set first, this stub only stores the request.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** The request last given to loadAd, or null before any. */
    public AdRequest getRequest() {
        return request;
    }
}
