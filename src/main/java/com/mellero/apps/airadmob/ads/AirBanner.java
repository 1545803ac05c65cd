/*
 * Creates an AdMob AdView, sizes it, and lays it over the activity's content in a FrameLayout slot
 * picked by a 0-8 position code. It then loads the view with the request from the extension's
 * shared context. Load results go to the IAdDelegate tagged with the banner's markId, and on
 * success the delegate also gets the banner's pixel size. Later calls move, hide or detach the
 * same view.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.mellero.apps.airadmob.AirAdmobExtension;

/**
 * One banner laid over the activity's content. The position is row * 3 + column, rows top,
 * middle and bottom, columns left, center and right. The size is 1 large banner, 2 medium
 * rectangle, 7 adaptive, else banner.
 */
public class AirBanner {

    private final String AD_TYPE = "Banner";
    private static final int[] ROWS = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
    private static final int[] COLUMNS = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
    public String markId;
    private AdView adView;

    /**
     * Needs AirAdmobExtension.context to be set, since the request comes from it. The view is
     * attached before loadAd, so it stays in the layout even when the load fails.
     */
    public AirBanner(final Activity activity, String id, int position, int size, final String markId, final IAdDelegate delegate) {
        this.markId = markId;
        adView = new AdView(activity);
        adView.setAdSize(adSize(activity, size));
        adView.setAdUnitId(id);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                delegate.onAdFailed(AD_TYPE, markId, "error " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                delegate.onAdLoaded(AD_TYPE, markId);
                AdSize adSize = adView.getAdSize();
                // The size is read back from the loaded AdSize in pixels. For the 320x50 dp
                // default banner at density 1, the delegate gets 320 and 50.
                delegate.onBannerShow(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity));
            }
        });
        activity.addContentView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity(position)));
        adView.loadAd(AirAdmobExtension.context.getRequest());
    }

    private static AdSize adSize(Activity activity, int size) {
        switch (size) {
            case 1:
                return AdSize.LARGE_BANNER;
            case 2:
                return AdSize.MEDIUM_RECTANGLE;
            case 7:
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // Adaptive width is the screen width in dp, for example 1080 px at density 3 gives
                // 360.
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density));
            default:
                return AdSize.BANNER;
        }
    }

    private static int gravity(int position) {
        // position / 3 picks the row and position % 3 the column, so 7 gives row 2 (BOTTOM) and
        // column 1 (CENTER_HORIZONTAL). Any negative value or value above 8 indexes outside the
        // arrays and throws ArrayIndexOutOfBoundsException.
        return ROWS[position / 3] | COLUMNS[position % 3];
    }

    public void setPosition(int position) {
        // Relies on the FrameLayout params given when the view was added.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
        params.gravity = gravity(position);
        adView.setLayoutParams(params);
    }

    public void hide(boolean hidden) {
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        adView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Call at most once, while the view is attached. Afterwards getParent is null, and the
     * removeView call throws NullPointerException.
     */
    public void remove() {
        ((ViewGroup) adView.getParent()).removeView(adView);
    }
}
