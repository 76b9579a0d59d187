/*
 * Settings and imprint screen. On creation it deletes every .sqlite file in the app's databases
 * directory except datenbank2015.sqlite, then fills the imprint text views. The random-question
 * toggle is loaded from the ZUFAELLIGE_FRAGE setting on each resume and written back as "Ja" or
 * "Nein" on each pause. Examina reads that setting to decide whether to shuffle questions.
 */
package de.ml.yy.physikum;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.ml.yy.physikum.daten.DatenbankManager;
import de.ml.yy.physikum.daten.DbAktualisieren;

import java.io.File;
import java.io.FilenameFilter;

public class Einstellungen extends Activity{
	private ToggleButton mToggleButton_fragen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.einstellungen);
        
		// The path is built from the data directory and the package name. listFiles returns null
		// if the directory does not exist, and the null check below covers that case.
		File dir = new File(Environment.getDataDirectory().getAbsolutePath()+"/data/de.ml.yy.physikum/databases");
		FilenameFilter FragenFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".sqlite");
			}
		};
		File[] list;
		list = dir.listFiles(FragenFilter);
		if (list != null && list.length > 0) {
			for (File file : list) {
		    	// Compares full paths, so only datenbank2015.sqlite in this directory is kept.
		    	// Every other match is deleted, and a deletion is logged only when it succeeds.
		    	if (!(file.toString().equals( dir.toString()+"/datenbank2015.sqlite"))) {
		    		if (file.delete())
						Log.d("Hauptmenue", file.toString()+ " Gelöscht");
		    	}
			}
		}

		TextView textAppIst =(TextView) findViewById(R.id.text_impressum_app_ist);
        // LinkMovementMethod makes the links in these layout texts clickable.
        textAppIst.setMovementMethod(LinkMovementMethod.getInstance());

        TextView textImpresstext1 =(TextView) findViewById(R.id.text_impressum_text1);
        textImpresstext1.setText(impressum_text1);

        TextView textImpresslink =(TextView) findViewById(R.id.text_impressum_link);
        textImpresslink.setMovementMethod(LinkMovementMethod.getInstance());
        
        TextView textImpresstext2 =(TextView) findViewById(R.id.text_impressum_text2);
        textImpresstext2.setText(impressum_text2);
	}

	@Override
	protected void onResume() {
	    mToggleButton_fragen = (ToggleButton) findViewById(R.id.tb_zufaellige_fragen);
		DatenbankManager mHelper = new DatenbankManager(this);
		SQLiteDatabase mDb = mHelper.getReadableDatabase();
		String mOption = mHelper.getEinstellung(mDb,"ZUFAELLIGE_FRAGE");
		
		// A missing setting and any value other than "Ja" both leave the toggle unchecked.
		if (mOption != null) {
			Log.d("getEinstellung", "ZUFAELLIGE_FRAGE -> "+mOption);
			mToggleButton_fragen.setChecked( mOption.equals("Ja") );
		}
		else {
			mToggleButton_fragen.setChecked( false );
		}
		mHelper.close();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mToggleButton_fragen = (ToggleButton) findViewById(R.id.tb_zufaellige_fragen);
		DatenbankManager mHelper = new DatenbankManager(this);
		SQLiteDatabase mDb = mHelper.getReadableDatabase();
		// Saved on every pause, so leaving the screen by any route stores the current toggle state
		// for Examina.
		String mOption = (mToggleButton_fragen.isChecked())?"Ja":"Nein";
		Log.d("Einstellunge on pause", "setEinstellung ZUFAELLIGE_FRAGE "+mHelper.setEinstellung(mDb, "ZUFAELLIGE_FRAGE", mOption)	);
		mHelper.close();
		super.onPause();
	}
	
	/* Click <<Datenbank aktualisieren>>*/
	public void startDownload(View view) {
		// Opens the database update screen on top of this one without waiting for a result.
		startActivity(new Intent(Einstellungen.this, DbAktualisieren.class));
	}

	/* Zurück ins Hauptmenü */
	public void zumHauptmenue(View view) {
		finish();
	}
	
	/**
	 * Imprint texts, set as plain text in onCreate.
	 */
	private final static String impressum_text1 = 
			"Das folgende Musterverlag-Team war an der Entwicklung von iPhysikum beteiligt:\n"
		+	"Anna Beispiel (Grafik & Projektleitung)\n"
		+	"Max Mustermann (Programmierung & Debugging)\n"
		+	"Erika Musterfrau (Idee)\n"
		+	"\n"
		+	"Musterverlag GbR\n"
		+	"Musterweg 1\n"
		+	"12345 Musterstadt\n"
		;
	private final static String impressum_text2 = 
			"Vertretungsberechtige geschäftsführende Gesellschafter:\n"
		+	"Dr. med. Dipl. Psych. Peter Platzhalter\n"
		+	"Paul Probe\n"
		+	"Otto Normal\n"
		+	"\n"
		+	"Zusätzlicher Geschäftsführer:\n"
		+	"Klaus Exempel\n"
		+	"\n"
		+	"Umsatzsteuer-Identifikationsnummer gemäß § 6, § 10 Abs. 3 MDStV:\n"
		+	"Otto Normal, Musterweg 1, 12345 Musterstadt\n"
		+	"\n"
		+	"Beta2015-2"
		;
}
