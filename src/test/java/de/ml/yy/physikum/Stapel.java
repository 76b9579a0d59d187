package de.ml.yy.physikum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's activity stack as the system keeps it: a screen that an activity starts opens on top
 * and pauses it; a finished screen hands its result to the one below, which then resumes.
 */
final class Stapel {

  private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
  private final Deque<Integer> requestCodes = new ArrayDeque<>();
  /** The splash screen that HauptMenue starts, left unopened. */
  final Intent splash;

  /** Opens the app from its launcher; the splash screen it starts is left unopened. */
  Stapel() throws Exception {
    screens.push(AppHost.launch());
    splash = shadowOf(oben()).getNextStartedActivityForResult().intent;
  }

  /** Opens the app with the stand-in's sample database installed. */
  static Stapel mitDatenbank() throws Exception {
    AppHost.startServer();
    AppHost.linkDataDir();
    AppHost.ladeDatenbank();
    return new Stapel();
  }

  Activity oben() {
    return screens.peek().get();
  }

  /** Clicks the view with this id on the top screen, then lets the main looper run. */
  Stapel klick(int id) {
    View view = oben().findViewById(id);
    assertTrue("view not clickable: " + view, view.performClick());
    idle();
    return this;
  }

  /** Opens the screen that the top one started last and returns it. */
  @SuppressWarnings("unchecked")
  <T extends Activity> T oeffne(Class<T> erwartet) {
    IntentForResult gestartet = shadowOf(oben()).getNextStartedActivityForResult();
    if (gestartet == null || !gestartet.intent.getComponent().getClassName().equals(erwartet.getName())) {
      throw new AssertionError("not started: " + erwartet.getSimpleName());
    }
    screens.peek().pause();
    requestCodes.push(gestartet.requestCode);
    screens.push(Robolectric.buildActivity(erwartet, gestartet.intent).setup());
    idle();
    return (T) oben();
  }

  /** Closes every finished screen on top, handing each one's result to the screen below. */
  Activity schliesse() {
    while (oben().isFinishing() && screens.size() > 1) {
      ActivityController<? extends Activity> kind = screens.pop();
      int requestCode = requestCodes.pop();
      kind.pause().stop().destroy();
      if (requestCode >= 0) {
        shadowOf(oben()).callOnActivityResult(requestCode, shadowOf(kind.get()).getResultCode(),
            shadowOf(kind.get()).getResultIntent());
      }
      if (!oben().isFinishing()) {
        screens.peek().resume();
      }
      idle();
    }
    return oben();
  }

  /** Lets the main looper and the app's background threads run until the top screen finishes. */
  Stapel warteBisFertig() throws InterruptedException {
    AppHost.warteBisFertig(oben());
    assertTrue(oben() + " did not finish", oben().isFinishing());
    return this;
  }

  /** The row view of the top screen's list at this position. */
  View zeile(int position) {
    ListView liste = oben().findViewById(android.R.id.list);
    return liste.getChildAt(position - liste.getFirstVisiblePosition());
  }

  /** Taps the row of the top screen's list at this position. */
  Stapel klickZeile(int position) {
    ListView liste = oben().findViewById(android.R.id.list);
    liste.performItemClick(zeile(position), position, liste.getItemIdAtPosition(position));
    idle();
    return this;
  }

  String text(int id) {
    return text(oben(), id);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Closes the latest alert dialog and returns its message. */
  static String hinweis() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.dismiss();
    return shadowOf(dialog).getMessage().toString();
  }

  static int farbe(int id) {
    return RuntimeEnvironment.getApplication().getColor(id);
  }

  static int hintergrund(Activity activity, int id) {
    return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
