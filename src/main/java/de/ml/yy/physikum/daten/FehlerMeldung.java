package de.ml.yy.physikum.daten;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * @brief zeigt dem Benutzer eine Meldung, die er mit OK schließt
 * 
 */
public class FehlerMeldung {

	/**
	 * @param activity
	 *            die Activity, über der die Meldung erscheint
	 * @param meldung
	 *            der Text der Meldung
	 */
	public void Meldung(Activity activity, String meldung) {
		new AlertDialog.Builder(activity).setMessage(meldung)
				.setPositiveButton("OK", null).show();
	}
}
