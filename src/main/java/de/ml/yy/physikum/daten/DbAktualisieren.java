package de.ml.yy.physikum.daten;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import de.ml.yy.physikum.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

/**
 * @brief update the local frage database
 * 
 */
public class DbAktualisieren extends Activity {

	/**
	 * @brief /data/data/de.ml.yy.physikum/databases/datenbank2015.sqlite
	 */
	private final static String DATABASE_PFAD = Environment.getDataDirectory().getAbsolutePath() 
			+ "/data/de.ml.yy.physikum/databases/datenbank2015.sqlite";

	/**
	 * Link verändern bei Änderung der Datenbank auf dem Server!
	 */
	private final static String DATABASE_URL_PFAD = "http://updates.example/iphysikum/datenbank2015.sqlite";
	private final static int DIALOG_DOWNLOAD_PROGRESS = 0;
	private static final long dateiGroesse = 36077568; /* 35232 KB */
	private ProgressDialog mProgressDialog;
	public long total; /* aktuell heruntergeladener Wert */
	DecimalFormat dec = new DecimalFormat("###,###");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new DownloadFileAsync().execute(DATABASE_URL_PFAD, DATABASE_PFAD);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: 
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getResources().getString(R.string.text_database_aktualisieren));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * @brief Async download Class
	 * 
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		/**
		 * zeige mProgressDialog. PD wird in publicprogress gelesen und angepasst
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			InputStream input = null;
			OutputStream output = null;
			try {

				URL url = new URL(aurl[0]);
				String ziel = aurl[1];
				Log.d(aurl[0], ziel);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				input = new BufferedInputStream(url.openStream());
				Log.d("burdayim", "burda 1");
				output = new FileOutputStream(ziel);
				Log.d("DB data", output.toString());
				byte data[] = new byte[1024];

				int count;
				// Setze Max Wert in publishProgress
				mProgressDialog.setMax((int)dateiGroesse);

				// Schreibe Datei im Hintergrund in den Speicher
				total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;

					publishProgress(" ");
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// Abbruch: eine angefangene Datei ist keine Datenbank, eine nicht angefangene bleibt
				if (output != null) new File(aurl[1]).delete();
				try {
					if (input != null) input.close();
					if (output != null) output.close();
				} catch (Exception e2) {}
				return e.toString();
			}
			return null;
		}

		/**
		 * lese Fortschritt aus und trage ihn im Dialog ein
		 */
		@Override
		protected void onProgressUpdate(String... progress) {
			int prozent = (int) ( (total*100) / dateiGroesse);
			mProgressDialog.setMessage(getResources().getString(R.string.text_database_aktualisieren)+" "+prozent+"%\n"+dec.format(total/1024)+" KB von "+dec.format((int)Math.ceil(dateiGroesse/1024))+" KB");
		}

		/**
		 * Schließe Dialog am Ende der Unterbrechung. Activity wird am Ende geschlossen, nach einem
		 * Abbruch (fehler) mit RESULT_CANCELED.
		 */
		@Override
		protected void onPostExecute(String fehler) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			Intent mIntent = new Intent();
			mIntent.putExtra("Aktion", 5);
            setResult(fehler == null ? RESULT_OK : RESULT_CANCELED, mIntent);
			finish();
		}
	}

}
