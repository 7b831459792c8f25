/*
 * Builds the app's only screen: a vertical LinearLayout with a DrawView taking all the height
 * above a banner AdView. The banner is requested at once but kept hidden until showBannerAd, the
 * MyAdListener callback, makes it visible; TransportTest expects that after the first frame is
 * drawn.
 */
package com.quavavo.transport;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements MyAdListener {

    /**
     * Package-private so TransportTest can read the banner's visibility.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the DrawView whatever height is left once the banner is
        // measured.
        layout.addView(new DrawView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        // GONE takes the banner out of layout, so the DrawView fills the screen until showBannerAd
        // runs.
        adView.setVisibility(View.GONE);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        setContentView(layout);
    }

    @Override
    public void showBannerAd() {
        adView.setVisibility(View.VISIBLE);
    }
}
