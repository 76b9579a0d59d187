/*
 * The main menu screen. On creation it starts a splash activity on top of itself and then sets its
 * own layout. Each button click, except the settings button, first checks that the database file
 * exists and shows a hint dialog if it does not. When the file is there, the click starts the
 * activity that belongs to the button's id, always with the same request code. A result with
 * Aktion 0 and AktionExtra 15 makes the menu open FaecherFalsch again.
 */
package de.ml.yy.physikum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import de.ml.yy.physikum.daten.DbAktualisieren;

import java.io.File;

public class HauptMenue extends Activity {

  /**
   * Value of the "Aktion" extra that a child activity sends back when it ends; it is the only
   * action onActivityResult reacts to.
   */
  private static final int _ENDE   =  0; // nur beenden

  /**
   * Request code used for every startActivityForResult here; onActivityResult ignores results that
   * carry any other code.
   */
  private static final int ACTIVITY_REQUEST = 780250;

  /**
   * The path is the system data directory plus this package's databases folder. The code here only
   * checks whether the file exists and never opens it.
   */
  private static final String DATABASE_PFAD = Environment
      .getDataDirectory().getAbsolutePath()
      + "/data/de.ml.yy.physikum/databases/datenbank2015.sqlite";

  /**
   * Value of the "AktionExtra" extra that makes the menu reopen FaecherFalsch. It is
   * package-visible.
   */
  static final int _ANTWORTEN = 15;

  boolean IstErstmal = true;

  /**
   * Initialisierung
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The splash is started before the layout is set, so it opens over the menu and the menu lies
    // beneath it.
    super.onCreate(savedInstanceState);

    // Splash Screen laden
    startActivity(new Intent(this, StartScreen.class));

    // das Layout festlegen
    setContentView(R.layout.hauptmenue);
  }

  /**
   * Zurückkommen/Neustart?
   */
  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Pause/ Ende?
   */
  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Returns true when the file exists. Otherwise it shows a dialog pointing to the settings and
   * returns false; the dialog's OK button only closes it. onButtonClick calls it only when the
   * file is missing, so there it always yields false.
   */
  private boolean checkDatabase() {
    File dbFile = new File(DATABASE_PFAD);
    boolean vorhanden = true;

    if (!dbFile.exists()) {
      AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
      mAlertDialog
          .setMessage("Bevor du mit dem kreuzen beginnen kannst, musst du zunächst die aktuellen Fragen herunterladen:\n\nEinstellungen -> Examina Aktualisieren");
      mAlertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
      });
      mAlertDialog.show();
      vorhanden = false;
    }
    return vorhanden;

  }

  public void getDatabase() {
    startActivity(new Intent(this, DbAktualisieren.class));
  }

  /**
   * The clicked view's id picks the target. A null view leaves the id at 0, which matches no case,
   * but the database check still runs.
   */
  public void onButtonClick(View v) {
    int auswahl = 0;

    boolean dBOk = true;

    if (v != null) {
      auswahl = v.getId();
    }

    // Bei Abfrage aktuelle DB; bei Einstellungen nicht!?
    if (auswahl != R.id.button_einstellungen) {
      File dbFile = new File(DATABASE_PFAD);
      if (!dbFile.exists()) {
        dBOk = checkDatabase();
      }
    }
    if (dBOk) {
      switch (auswahl) {
      case R.id.button_lernen: // Lernen

        startActivityForResult(new Intent(this, Faecher.class), ACTIVITY_REQUEST);
        break;
      case R.id.button_pruefung: // Prüfung
        startActivityForResult(new Intent(this, Pruefung.class), ACTIVITY_REQUEST);
        break;
      case R.id.button_skripte: // Skripte
        startActivityForResult(new Intent(this, FaecherSkript.class), ACTIVITY_REQUEST);
        break;
      case R.id.button_nachschlagen: // Nachschlagen
        startActivityForResult(new Intent(this, FaecherFalsch.class), ACTIVITY_REQUEST);
        break;
      case R.id.button_statistik: // Statistik
        // Statistics starts no activity; it only shows a toast whose string is formatted with
        // "Statistiken".
        Toast.makeText(
            getApplicationContext(),
            getString(R.string.text_felhende_funktion, "Statistiken"),
            Toast.LENGTH_SHORT).show();
        break;
      case R.id.button_einstellungen: // Einstellungen
        startActivityForResult(new Intent(this, Einstellungen.class), ACTIVITY_REQUEST);
        break;
      }
    }
  }

  /**
   * Rückkehr von anderem Intent
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only OK results with this class's request code are handled. A missing "Aktion" extra reads
    // as -99 and matches no case.
    if (resultCode == RESULT_OK && requestCode == ACTIVITY_REQUEST) {

      // Aktion von Fragen ist in Extras enthalten
      Bundle antwort = data.getExtras();

      int aktion = antwort.getInt("Aktion", -99); // -99 Fehler

      Log.d("HauptMenue", "onActivityResult " + aktion);
      switch (aktion) {
      case _ENDE: // Menue -> close Activity
        int aktionExtra = antwort.getInt("AktionExtra", -99); // -99
                                                              // Fehler
        Log.d("HauptMenue", "onActivityResult (extra) " + aktion + "/"
            + aktionExtra);
        // Example: a child returns Aktion 0 and AktionExtra 15, so FaecherFalsch is started again
        // with the same request code and its result comes back here. Any other AktionExtra,
        // including the default -99, does nothing.
        switch (aktionExtra) {
        case _ANTWORTEN :
          startActivityForResult(new Intent(this, FaecherFalsch.class),
              ACTIVITY_REQUEST);
        case -99:
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
