// Stand-in for the ad SDK's interstitial ad: it never has an ad, shows nothing and always reports no ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /** Answers "no ad": onNoAD is posted to the main thread, as the SDK reports asynchronously. */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }

    /** There is never an ad to show. */
    public void show() {
    }

    public void close() {
    }

    /** Drops any "no ad" report that has not run yet. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Always false: there is no loaded ad. */
    public boolean isValid() {
        return false;
    }

    /** No video is ever played, so the options are not used. */
    public void setVideoOption(VideoOption option) {
    }

    /** No ad can be complained about, so the listener is never called. */
    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    /** No video is ever played, so the listener is never called. */
    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }
}
