/*
 * Android activity that creates the game in a libGDX view, lays a banner ad over the view's top
 * centre and loads a full-screen ad. It passes itself to the game as its ad, save and dialog
 * handler. Saves are one string in private shared preferences. Each call that touches views is
 * posted to the UI thread, because the game makes these calls from its render thread.
 */
package com.melbetec.match3;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.beldavia.freegemas.Freegemas;
import com.beldavia.freegemas.IAdsProsseor;
import com.beldavia.freegemas.IDialog;
import com.beldavia.freegemas.ISharedProsseor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Starts the game in a view with an ad banner over it, and serves the game's saves, dialogs and ads.
 */
public class AndroidLauncher extends AndroidApplication implements IAdsProsseor, ISharedProsseor, IDialog {
    private static final String SAVES = "saves";

    private AdView adView;
    private InterstitialAd interstitialAd;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(SAVES, MODE_PRIVATE);
        // Set before the game is built, since the game's create reads strings through the
        // resolver.
        Freegemas.setPlatformResolver(new AndroidResolver());
        View gameView = initializeForView(new Freegemas(this, this, this), new AndroidApplicationConfiguration());

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.BANNER_ID);
        // Both ads start loading here so they can be shown later without waiting.
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constants.BIG_BANNER_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(gameView);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner is added after the game view, so it draws on top of it, pinned to the top
        // centre.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(adView, adParams);
        setContentView(layout);
    }

    @Override
    public void putSaves(String saves) {
        // apply writes to storage in the background, but the new value is visible to getSaves at
        // once.
        preferences.edit().putString(SAVES, saves).apply();
    }

    @Override
    public String getSaves() {
        // An empty string means nothing has been saved.
        return preferences.getString(SAVES, "");
    }

    @Override
    public void showDialog(String msg) {
        // A null listener makes OK simply close the dialog.
        runOnUiThread(() -> new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show());
    }

    @Override
    public void showBanner() {
        setBannerVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        setBannerVisibility(View.GONE);
    }

    private void setBannerVisibility(int visibility) {
        runOnUiThread(() -> adView.setVisibility(visibility));
    }

    @Override
    public void showBigBanner() {
        runOnUiThread(() -> interstitialAd.show());
    }
}
