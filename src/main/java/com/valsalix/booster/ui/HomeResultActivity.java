/*
 * Shows the boost result text passed in extra "x" and, unless ads were removed, shows ads beside
 * it. onCreate sets up an interstitial, builds a native ad whose listener inflates its views into
 * the layout once it loads, and then chooses which ad to show. Order matters: showNativeAd must
 * run before showInterstitialAds and before the interstitial can close, because both use nativeAd.
 * Every third visit shows the interstitial if it has loaded, and the other visits load the native
 * ad.
 */
package com.valsalix.booster.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.booster.R;
import com.valsalix.booster.database.SharDatabase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class HomeResultActivity extends AppCompatActivity {

    //admob interstitial Ad Setup
    private InterstitialAd mInterstitialAd;

    //facebook
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_result);
        TextView lblResult = (TextView) findViewById(R.id.result_text);
        lblResult.setText(getIntent().getStringExtra("x"));
        // The store is opened here because isAdRemoved and the visit counter read from it.
        SharDatabase.openDataBase(HomeResultActivity.this);
        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
            showNativeAd();
            showInterstitialAds();
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public void closeHomeResultWindow(View v) {
        // The View parameter matches the signature an android:onClick attribute requires; the
        // method just closes the screen.
        finish();
    }

    //------------------------------------------------------------------------------------------------------------------
    private void processADMOB() {
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.admob_homeactivity_interstitial_ad_unit_id));
        // Closing the interstitial falls back to loading the native ad, so a visit that shows the
        // interstitial still gets the native ad afterwards.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the native ad
                nativeAd.loadAd();
            }
        });
        // Load ads into Interstitial Ads
        requestNewInterstitial();
    }

    //------------------------------------------------------------------------------------------------------------------
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    //------------------------------------------------------------------------------------------------------------------
    private void showInterstitialAds() {
        if (!SharDatabase.isAdRemoved()) {
            // The counter persists across visits; for example, a stored 2 becomes 3, and 3 % 3 ==
            // 0 shows the interstitial, while 1, 2, 4 and 5 load the native ad.
            int count = SharDatabase.getHomeActivityInterstitialAdsCount();
            SharDatabase.setHomeActivityInterstitialAdsCount(++count);
            if (count % 3 == 0) {
                // The request only started in processADMOB moments before, so if it has not
                // finished, the native ad loads instead.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // Load the native ad instead
                    nativeAd.loadAd();
                }
            } else {
                nativeAd.loadAd();
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    private void showNativeAd() {
        // Only creates the ad and its listener; loading starts later from showInterstitialAds or
        // from the interstitial's close.
        nativeAd = new NativeAd(this, getString(R.string.facebook_homeactivity_result_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Create native UI using the ad metadata.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(HomeResultActivity.this);
                // Inflating with attachToRoot false applies the container's layout params without
                // attaching, and addView then attaches the view.
                adView = (LinearLayout) inflater.inflate(R.layout.custom_native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);
                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);
                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(HomeResultActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // Register the icon, title, media and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdCallToAction);
                // Only the icon, title, media and call-to-action respond to clicks, and the
                // container is registered as the ad's view.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }
    //------------------------------------------------------------------------------------------------------------------
}
