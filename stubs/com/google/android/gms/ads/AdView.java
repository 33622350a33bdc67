// Stand-in for the ad service's banner view (not served here): no ad is fetched; once loadAd is
// called it shows a plain grey bar of its AdSize's height, until destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdRequest getAdRequest() {
        return request;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        setBackgroundColor(Color.GRAY);
        requestLayout();
    }

    public void destroy() {
        request = null;
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), request == null ? 0 : adSize.getHeightInPixels(getContext()));
    }
}
