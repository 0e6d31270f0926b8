/* Stand-in for the AdMob SDK: a banner that, once loaded, shows as a solid rectangle of its size. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    static final String TAG = "AdView";

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Fills when a unit id is set; a loaded banner is drawn in one colour. */
    public void loadAd(AdRequest request) {
        mainThread.post(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            setBackgroundColor(loaded ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
            requestLayout();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!loaded || adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }

    public void pause() {
        Log.d(TAG, "pause " + adUnitId);
    }

    public void resume() {
        Log.d(TAG, "resume " + adUnitId);
    }

    public void destroy() {
        Log.d(TAG, "destroy " + adUnitId);
    }
}
