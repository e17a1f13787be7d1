/*
 * Stand-in for the Google Mobile Ads banner view, which can't be had here. No ad network is
 * reached: a loaded banner shows as a plain grey bar until the view is destroyed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only paints the view grey, while the real AdView requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        setBackground(null);
    }
}
