/*
 * Shows the help layout without a title bar and sets up its banner ad. loadAd requests an ad only
 * when comman.isStoreVersion returns true; otherwise the banner is hidden.
 */
package com.mivolor.picturefullscreenlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.util.comman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HelpActivity extends Activity {

  InterstitialAd mInterstitialAd;
  AdRequest.Builder adRequestBuilder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Remove title bar
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);
    loadAd();
  }

  /**
   * Both branches look up R.id.adView, so the layout must contain it. It must run after
   * setContentView.
   */
  public void loadAd() {
    if (comman.isStoreVersion(this)) {
      AdView adView = (AdView) this.findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
    } else {
      AdView adView = (AdView) this.findViewById(R.id.adView);
      // INVISIBLE hides the banner but keeps its space in the layout.
      adView.setVisibility(View.INVISIBLE);
    }
  }
}
