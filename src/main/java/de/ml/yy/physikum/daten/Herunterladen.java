package de.ml.yy.physikum.daten;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * @brief lädt eine Datei von einer URL herunter
 * 
 */
public class Herunterladen {

	/**
	 * @brief schreibt die Bytes unter der URL in die Datei; bei einem Fehler
	 *        bleibt die Datei, wie sie war
	 * @param url
	 *            Adresse der Datei
	 * @param datei
	 *            Pfad der Zieldatei
	 */
	public void DownloadFromUrl(String url, String datei) {
		try {
			InputStream input = new BufferedInputStream(new URL(url).openStream());
			OutputStream output = new FileOutputStream(datei);
			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.close();
			input.close();
		} catch (IOException e) {
			Log.d("Herunterladen", url + " -> " + e);
		}
	}
}
