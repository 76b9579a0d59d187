/*
 * Shows a progress bar while a background thread downloads each listed banner image from a fixed
 * base URL into the app's private files directory, then closes the activity. Progress updates go
 * to the UI thread through a Handler created there. Without a connected network, the activity
 * finishes at once and downloads nothing.
 */
package de.ml.yy.physikum;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.ml.yy.physikum.daten.Herunterladen;

import java.io.File;

public class StartScreen extends Activity {
	public final static String BANNER_URL_PFAD = "http://www.lernportal.example/tec/iphysikum/";
	/**
	 * The entries are handled in array order, and the final one is not a file: reaching it
	 * finishes the activity instead of downloading.
	 */
	public static String[] BANNER_LIST = { "Banner01.png", "Banner02.png",
			"Banner03.png", "Banner04.png", "Banner05.png", "Banner06.png",
			"Banner07.png", "Banner08.png", "Banner09.png", "Banner10.png",
			"Das was" };
	private ProgressBar mProgress;
	private TextView mTextView;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);
		mProgress = (ProgressBar) findViewById(R.id.progress_banner);
		mTextView = (TextView) findViewById(R.id.progress_banner_text);
		// The maximum is the length minus one, so 11 entries give a maximum of 10, which the
		// counter reaches after the tenth real banner.
		mProgress.setMax(BANNER_LIST.length - 1);
		mTextView.setText(" Elemente werden geladen");

		// This Handler is created in onCreate on the UI thread, so the runnables posted from the
		// worker run there, where views may be changed.
		mHandler = new Handler();

		if (obInternetVerfuegbar()) {
			Runnable work = new Runnable() {
				public void run() {
					int value = 0;
					for (final String banner : BANNER_LIST) {
						try {
							value++;
							// the last list entry marks the end of the downloads
							if (banner == "Das was") {
								StartScreen.this.finish();
							} else {
								getBanner(banner);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The counter is copied into a final local because the posted inner class
						// can only capture final values.
						final int value2 = value;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgress.setProgress(value2);
							}
						});
					}
				}
			};
			new Thread(work).start();
		} else {
			// Kein Internet gefunden... wir beenden als erstes mal einfach
			// wieder...
			finish();
		}
	}

	public boolean obInternetVerfuegbar() {
		// Returns if there is internet or not
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields null, and the short-circuit check stops before the other calls.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	private void getBanner(String bannerName) {
		Herunterladen fileFromUrl = new Herunterladen();
		// A slash is appended so the banner name can be concatenated directly into the target
		// path.
		String fDir = (new File(getFilesDir(), "/").getAbsolutePath()) + "/";

		Log.d("aPhysikum", fDir + bannerName + " laden...");

		fileFromUrl.DownloadFromUrl(BANNER_URL_PFAD + bannerName, fDir
				+ bannerName);
	}
}
