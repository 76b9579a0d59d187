package de.ml.yy.physikum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import de.ml.yy.physikum.daten.DbAktualisieren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of running the app under Robolectric: the update servers' stand-in from stubs/
 * behind the JVM's proxy setting, and the app's data folder at the place that
 * Environment.getDataDirectory() names (ANDROID_DATA, set by the build).
 */
final class AppHost {

  private static Process server;

  private AppHost() {
  }

  /** Starts stubs/update_server.py once per JVM and points http.proxyHost/-Port at it. */
  static synchronized void startServer() throws IOException {
    if (System.getProperty("http.proxyPort") != null) {
      return;
    }
    server = new ProcessBuilder("python3", "stubs/update_server.py", "0")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String zeile = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", zeile.split(" ")[1]);
    Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
  }

  /** Makes $ANDROID_DATA/data/de.ml.yy.physikum the data folder of this run's application. */
  static void linkDataDir() throws IOException {
    Path link = Paths.get(System.getenv("ANDROID_DATA"), "data", "de.ml.yy.physikum");
    Files.createDirectories(link.getParent());
    Files.deleteIfExists(link);
    Files.createSymbolicLink(link, RuntimeEnvironment.getApplication().getDataDir().toPath());
  }

  /** Opens the app as its launcher does: the manifest's launcher activity, set up and resumed. */
  static ActivityController<HauptMenue> launch() {
    Intent start = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("de.ml.yy.physikum");
    if (!start.getComponent().getClassName().equals(HauptMenue.class.getName())) {
      throw new AssertionError("launcher is " + start.getComponent());
    }
    return Robolectric.buildActivity(HauptMenue.class, start).setup();
  }

  /** Installs the stand-in's sample database the app's way: DbAktualisieren downloads it. */
  static void ladeDatenbank() throws Exception {
    RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile().mkdirs();
    warteBisFertig(Robolectric.buildActivity(DbAktualisieren.class).setup().get());
  }

  /** Lets the main looper and the app's background threads run until the screen finishes. */
  static void warteBisFertig(Activity activity) throws InterruptedException {
    for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
