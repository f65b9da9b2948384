/*
 * Shows a full-screen splash for three seconds, then opens SelectLanguage until LangPrefs records
 * a language choice, and HomeScreen after that. Before waiting it clears skipOnStart on Global's
 * appOpenManager. The delayed step goes through a Handler that onDestroy empties, so leaving the
 * splash early starts neither screen.
 */
package com.gardatix.rosephotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class Splash extends Activity {

	private InterstitialAd appOpenAd;
	/** Runs the 3-second step; what it still holds is dropped when the splash is destroyed. */
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);
		Global globalApp = (Global) getApplication();
		Global.appOpenManager.skipOnStart = false;
		ProgressBar progressBar = findViewById(R.id.progressBar2);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		Bundle extras = new Bundle();
		extras.putString("max_ad_content_rating", "G");

		AdRequest.Builder builder2 = new AdRequest.Builder();
		builder2.addNetworkExtrasBundle(AdMobAdapter.class, extras);

		AdRequest adRequest2 = builder2.build();
		// using Handler for delay 3 seconds
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The Handler was created on the main thread, so this runs there already and
				// runOnUiThread executes the step at once.
				runOnUiThread(new Runnable() {
					public void run() {
						if(appOpenAd!=null)
						{
							appOpenAd.show(Splash.this);
						}
						else {
							Intent intent;
							SharedPreferences pref = getSharedPreferences("LangPrefs", Context.MODE_PRIVATE);
							// isSelected is written by SelectLanguage, on a tap or on back; until
							// then the language list is shown.
							if (!pref.getBoolean("isSelected", false))
								intent = new Intent(Splash.this, SelectLanguage.class);
							else
								intent = new Intent(Splash.this, HomeScreen.class);
							startActivity(intent);
							finish();
						}
					}
				});
			}
		}, 3000);

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


}
