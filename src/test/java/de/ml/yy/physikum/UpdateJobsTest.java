/*
 * Robolectric tests for the app's network and database jobs against a local HTTP server: banner
 * download on the splash screen, refusal to write a file the server lacks, the locked menu without
 * a database, the settings screen, and the question-database update with its failure paths. Before
 * every test, setUp starts the server and links the data directory. Stapel drives the activity
 * stack. The last test redirects HTTP by changing the http.proxyPort system property and restores
 * it afterwards.
 */
package de.ml.yy.physikum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;

import de.ml.yy.physikum.daten.DatenbankManager;
import de.ml.yy.physikum.daten.DbAktualisieren;
import de.ml.yy.physikum.daten.Herunterladen;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Banner download, database check, settings, question database update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

  private Context app;

  @Before
  public void setUp() throws Exception {
    // Every test needs the server running and the data directory linked before any activity is
    // built.
    AppHost.startServer();
    AppHost.linkDataDir();
    app = RuntimeEnvironment.getApplication();
  }

  @Test
  public void splashLoadsTheTenBannersThenCloses() throws Exception {
    // The splash is built from the intent HauptMenue really started, so it gets the same extras as
    // a real launch.
    StartScreen splash = Robolectric.buildActivity(StartScreen.class, new Stapel().splash)
        .setup().get();
    AppHost.warteBisFertig(splash);
    // Draining the main looper after the background work lets posted progress updates run before
    // the bar is read.
    Stapel.idle();
    assertTrue(splash.isFinishing());
    assertEquals(10, ((ProgressBar) splash.findViewById(R.id.progress_banner)).getProgress());
    for (int i = 1; i <= 10; i++) {
      // %02d yields Banner01.png through Banner10.png.
      File banner = new File(app.getFilesDir(), String.format("Banner%02d.png", i));
      assertNotNull(banner + " not loaded", BitmapFactory.decodeFile(banner.getPath()));
    }
  }

  @Test
  public void splashWithoutNetworkClosesAtOnce() {
    // A null active network makes the splash behave as offline.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    StartScreen splash = Robolectric.buildActivity(StartScreen.class).setup().get();
    assertTrue(splash.isFinishing());
    // File.length() is 0 for a missing file, so this asserts that no banner was written.
    assertEquals(0, new File(app.getFilesDir(), "Banner01.png").length());
  }

  @Test
  public void aFileTheServerDoesNotHaveIsNotWritten() {
    File ziel = new File(app.getFilesDir(), "Banner11.png");
    // Banner11 lies beyond the ten files the server offers, so the target must not be created.
    new Herunterladen().DownloadFromUrl(StartScreen.BANNER_URL_PFAD + "Banner11.png", ziel.getPath());
    assertFalse(ziel.exists());
  }

  @Test
  public void withoutDatabaseOnlySettingsOpen() throws Exception {
    Stapel stapel = new Stapel();
    int[] buttons = {R.id.button_lernen, R.id.button_pruefung, R.id.button_skripte,
        R.id.button_nachschlagen, R.id.button_statistik};
    // Each of the five buttons must show a hint pointing to Einstellungen and start no screen.
    for (int button : buttons) {
      stapel.klick(button);
      AlertDialog hinweis = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(hinweis.isShowing());
      assertTrue(shadowOf(hinweis).getMessage().toString().contains("Einstellungen"));
      hinweis.dismiss();
      assertNull(shadowOf(stapel.oben()).getNextStartedActivityForResult());
    }
    // oeffne throws unless Einstellungen was started, so settings stay reachable without a
    // database.
    stapel.klick(R.id.button_einstellungen).oeffne(Einstellungen.class);
  }

  @Test
  public void settingsShowImpressumDeleteStrayDatabasesAndStoreTheToggle() throws Exception {
    // Empty files for the current and an older database name. Opening settings must delete only
    // the older one.
    File datenbank = app.getDatabasePath("datenbank2015.sqlite");
    File alt = new File(datenbank.getParentFile(), "datenbank2014.sqlite");
    datenbank.getParentFile().mkdirs();
    assertTrue(alt.createNewFile() && datenbank.createNewFile());

    Stapel stapel = new Stapel();
    Einstellungen einstellungen = stapel.klick(R.id.button_einstellungen).oeffne(Einstellungen.class);
    assertFalse(alt.exists());
    assertTrue(datenbank.exists());
    assertTrue(Stapel.text(einstellungen, R.id.text_impressum_text1).contains("Musterverlag GbR"));
    assertTrue(Stapel.text(einstellungen, R.id.text_impressum_text2).endsWith("Beta2015-2"));
    ToggleButton zufall = einstellungen.findViewById(R.id.tb_zufaellige_fragen);
    assertEquals("Nein", zufall.getText().toString());

    // Clicking flips the toggle from "Nein" to "Ja". The value is read back only after the screen
    // is closed via the top-left button.
    zufall.performClick();
    stapel.klick(R.id.button_topmenue_links).schliesse();
    DatenbankManager helper = new DatenbankManager(app);
    assertEquals("Ja", helper.getEinstellung(helper.getReadableDatabase(), "ZUFAELLIGE_FRAGE"));

    einstellungen = stapel.klick(R.id.button_einstellungen).oeffne(Einstellungen.class);
    zufall = einstellungen.findViewById(R.id.tb_zufaellige_fragen);
    assertEquals("Ja", zufall.getText().toString());
    zufall.performClick();
    stapel.klick(R.id.button_topmenue_links).schliesse();
    assertEquals("Nein", helper.getEinstellung(helper.getReadableDatabase(), "ZUFAELLIGE_FRAGE"));
  }

  @Test
  public void databaseUpdateDownloadsTheSampleThenQuestionsOpen() throws Exception {
    Stapel stapel = new Stapel();
    stapel.klick(R.id.button_einstellungen).oeffne(Einstellungen.class);
    // button2 on the settings screen starts the database update.
    stapel.klick(R.id.button2).oeffne(DbAktualisieren.class);
    stapel.warteBisFertig();
    ProgressDialog fortschritt = (ProgressDialog) ShadowDialog.getLatestDialog();
    assertTrue(shadowOf(fortschritt).hasBeenDismissed());
    // The last progress message shows the percentage and the KB read out of a total of 35.232 KB.
    assertTrue(shadowOf(fortschritt).getMessage().toString()
        .matches("Datenbank aktualisieren \\d+%\n\\d+ KB von 35.232 KB"));
    // This hands the update's result to settings, and then the top-left button closes settings
    // back to the menu.
    stapel.schliesse();
    stapel.klick(R.id.button_topmenue_links).schliesse();

    DatenbankManager helper = new DatenbankManager(app);
    // With no conditions, the downloaded sample holds 13 questions.
    Cursor fragen = helper.query(null, null, new String[] {"ZFRAGETEXT"});
    assertEquals(13, fragen.getCount());
    assertEquals("Welcher Hirnnerv innerviert den M. trapezius?", fragen.getString(0));
    // With a database present, Lernen now opens Faecher instead of the hint.
    stapel.klick(R.id.button_lernen).oeffne(Faecher.class);
  }

  @Test
  public void aFailedUpdateKeepsTheOldDatabaseAndABrokenOneLeavesNone() throws Exception {
    // A database is loaded first so that there is an old file whose size can be compared.
    AppHost.ladeDatenbank();
    File datenbank = app.getDatabasePath("datenbank2015.sqlite");
    long groesse = datenbank.length();
    // The current proxy port is saved so that the finally block can restore it.
    String port = System.getProperty("http.proxyPort");
    HttpServer abbruch = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // This handler sends 1024 bytes of an unbounded (length 0) response and then throws, so the
    // download breaks off midway.
    abbruch.createContext("/", anfrage -> {
      anfrage.sendResponseHeaders(200, 0);
      anfrage.getResponseBody().write(new byte[1024]);
      anfrage.getResponseBody().flush();
      throw new IllegalStateException("die Verbindung bricht ab");
    });
    // The port is taken and released at once, so nothing listens on it and the first update cannot
    // connect.
    try (ServerSocket frei = new ServerSocket(0)) {
      System.setProperty("http.proxyPort", String.valueOf(frei.getLocalPort()));
    }
    try {
      assertEquals(Activity.RESULT_CANCELED, aktualisiere());
      // A failed connection leaves the old database untouched, at the same size.
      assertEquals(groesse, datenbank.length());

      abbruch.start();
      System.setProperty("http.proxyPort", String.valueOf(abbruch.getAddress().getPort()));
      assertEquals(Activity.RESULT_CANCELED, aktualisiere());
      // A partially downloaded database is removed, not kept.
      assertFalse(datenbank.exists());
    } finally {
      abbruch.stop(0);
      System.setProperty("http.proxyPort", port);
    }
  }

  /**
   * Runs a bare DbAktualisieren until it finishes and returns the result code it set.
   */
  private static int aktualisiere() throws Exception {
    DbAktualisieren update = Robolectric.buildActivity(DbAktualisieren.class).setup().get();
    AppHost.warteBisFertig(update);
    return shadowOf(update).getResultCode();
  }
}
