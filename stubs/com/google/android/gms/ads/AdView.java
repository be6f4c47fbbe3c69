// Stand-in for the Google Mobile Ads SDK (not served here): AdView, a plain banner view showing "Ad";
// loadAd reports onAdLoaded on the main looper, a click on it reports onAdClicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    public AdListener adListener;
    public boolean paused = false;
    public boolean destroyed = false;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable loadedTask = new Runnable() {
        @Override
        public void run() {
            if (!destroyed && adListener != null) adListener.onAdLoaded();
        }
    };

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) adListener.onAdClicked();
            }
        });
    }

    // The view takes the size in pixels of this screen.
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored and loading never fails here, unlike the SDK, which can call
        // onAdFailedToLoad.
        handler.post(loadedTask);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    // A load still on its way is dropped.
    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(loadedTask);
    }
}
