/*
 * Checks that a launch shows HauptMenue with its six labelled buttons and that the menu itself
 * starts StartScreen.
 */
package de.ml.yy.physikum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void launcherShowsMainMenuAndStartsSplash() throws Exception {
    HauptMenue menue = AppHost.launch().get();

    int[] ids = {R.id.button_lernen, R.id.button_pruefung, R.id.button_skripte,
        R.id.button_nachschlagen, R.id.button_statistik, R.id.button_einstellungen};
    String[] texte = {"Lernen", "Prüfung", "Skripte", "Nachschlagen", "Statistik", "Einstellungen"};
    // ids and texte are parallel arrays, so index i pairs each button with its expected label.
    for (int i = 0; i < ids.length; i++) {
      assertEquals(texte[i], ((Button) menue.findViewById(ids[i])).getText().toString());
    }
    // The splash is only recorded as started, not opened.
    assertEquals(StartScreen.class.getName(),
        shadowOf(menue).getNextStartedActivity().getComponent().getClassName());
  }
}
