/*
 * Covers exam mode, study scripts, the review of wrongly answered questions, the lookup screen and
 * the statistics hint, each on a fresh Stapel from Stapel.mitDatenbank(). A DatenbankManager on
 * the application's context writes stored answers straight into the database to set up the review
 * cases, and reads back what the screens stored. Exam time is driven through ticke, which advances
 * Robolectric's system clock and then lets posted timer work run.
 */
package de.ml.yy.physikum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import de.ml.yy.physikum.daten.DatenbankManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Exam, study scripts, review of wrong answers, lookup screen, statistics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PruefungSkripteNachschlagenTest {

  private Stapel stapel;
  private DatenbankManager helper;

  @Before
  public void setUp() throws Exception {
    stapel = Stapel.mitDatenbank();
    helper = new DatenbankManager(RuntimeEnvironment.getApplication());
  }

  @Test
  public void examMarksPicksInBlueAndCountsTheTime() throws Exception {
    Pruefung pruefung = stapel.klick(R.id.button_pruefung).oeffne(Pruefung.class);
    // The exam screen lists 17 sessions.
    assertEquals(17, pruefung.getListView().getCount());
    stapel.klick(R.id.button_topmenue_rechts);
    assertEquals("Keine Examina gewählt", Stapel.hinweis());
    stapel.klickZeile(0);
    Fragen fragen = stapel.klick(R.id.button_topmenue_rechts).oeffne(Fragen.class);
    // Session row 0 gives questions 1 and 9.
    assertArrayEquals(new String[] {"1", "9"}, pruefung.fragenIdArray);
    assertEquals("Prüfung", stapel.text(R.id.text_topmenue_label));

    // In an exam, a later tap replaces the earlier pick: A goes back to white, B is blue with the
    // exam icon and no right or wrong shows; the stored answer is 2.
    stapel.klick(R.id.antwort_a_container).klick(R.id.antwort_b_container);
    assertEquals(0xFFFFFFFF, Stapel.hintergrund(fragen, R.id.antwort_a_container));
    assertEquals(Stapel.farbe(R.color._blau), Stapel.hintergrund(fragen, R.id.antwort_b_container));
    assertEquals(R.drawable.ic_pruefung, shadowOf(
        ((ImageView) fragen.findViewById(R.id.antwort_b_check)).getDrawable()).getCreatedFromResId());
    assertEquals(2, helper.getDatensatz("1", new String[] {"ZLETZTEANTWORT"}).getInt(0));

    ticke(30);
    assertEquals("Frage: 60 s\nPrüfung: 239 min", stapel.text(R.id.rest_zeit));
    stapel.klick(R.id.button_frage_vor).schliesse();
    stapel.oeffne(Fragen.class);
    ticke(10);
    stapel.klick(R.id.button_frage_zurueck).schliesse();
    fragen = stapel.oeffne(Fragen.class);
    // Returning to question 1 brings back the 30 s spent on it earlier, not the 10 s spent on
    // question 2.
    assertEquals(30, fragen.frageZeit);
    assertEquals(Stapel.farbe(R.color._blau), Stapel.hintergrund(fragen, R.id.antwort_b_container));
    ticke(5);
    assertEquals("Frage: 55 s\nPrüfung: 239 min", stapel.text(R.id.rest_zeit));

    // Four hours later the exam has run out: the tap on C only opens the expiry dialog and the
    // stored answer stays 2.
    ticke(14400);
    stapel.klick(R.id.antwort_c_container);
    AlertDialog abgelaufen = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Deine Prüfungszeit ist Leider abgelaufen", shadowOf(abgelaufen).getMessage());
    assertEquals(2, helper.getDatensatz("1", new String[] {"ZLETZTEANTWORT"}).getInt(0));
    abgelaufen.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Stapel.idle();
    stapel.oeffne(Auswertung.class);
  }

  @Test
  public void examTimerTurnsGoldAfterTwoAndRedAfterThreeHoursAndDayTwoFilters() throws Exception {
    stapel.klick(R.id.button_pruefung).oeffne(Pruefung.class);
    stapel.klickZeile(0);
    // Switching to the second day changes the session's questions from 1 and 9 to 4 and 5.
    stapel.oben().findViewById(R.id.buttonErsterZweiterTag).performClick();
    Pruefung pruefung = (Pruefung) stapel.klick(R.id.button_topmenue_rechts).oben();
    assertArrayEquals(new String[] {"4", "5"}, pruefung.fragenIdArray);
    stapel.oeffne(Fragen.class);
    // The ticks add up to 2 h, 2 h 1 s, 3 h and 3 h 1 s, so each colour is checked just at and
    // just past its limit on the centre pixel of the timer image.
    int[] sekunden = {7200, 1, 3599, 1};
    int[] farben = {R.color._gruen, R.color.gelb_gold, R.color.gelb_gold, R.color._rot};
    for (int i = 0; i < sekunden.length; i++) {
      ticke(sekunden[i]);
      Bitmap timer = ((BitmapDrawable) ((ImageView) stapel.oben().findViewById(R.id.ml_logo))
          .getDrawable()).getBitmap();
      assertEquals(Stapel.farbe(farben[i]), timer.getPixel(timer.getWidth() / 2, timer.getHeight() / 2));
    }
    assertTrue(stapel.klick(R.id.button_topmenue_links).schliesse() instanceof HauptMenue);
  }

  @Test
  public void studyScriptsOpenTheQuestionsOfTheTickedVolumes() {
    FaecherSkript skripte = stapel.klick(R.id.button_skripte).oeffne(FaecherSkript.class);
    assertEquals(8, skripte.getListView().getCount());
    assertEquals("Skripte", stapel.text(R.id.text_topmenue_label));
    // Ticking volume 3 of subject 6 opens the questions from question 10, in learning style.
    stapel.klickZeile(6);
    ThemenSkript baende = stapel.oeffne(ThemenSkript.class);
    assertEquals("Bände", stapel.text(R.id.text_topmenue_label));
    assertEquals(6, baende.getListView().getCount());
    stapel.klickZeile(3);
    Fragen fragen = stapel.klick(R.id.button_topmenue_rechts).oeffne(Fragen.class);
    assertEquals(10, fragen.frageId);
    assertEquals("Lernen", fragen.frageStyle);
  }

  @Test
  public void reviewListsOnlyWrongAnswersAndOpensThemWithoutEvaluation() {
    // Per the expected lists, only questions 1 and 10 count as wrong with these stored answers.
    helper.updateFrage(helper.getWritableDatabase(), 1, "ZLETZTEANTWORT", "1");
    helper.updateFrage(helper.getWritableDatabase(), 10, "ZLETZTEANTWORT", "1");
    helper.updateFrage(helper.getWritableDatabase(), 9, "ZLETZTEANTWORT", "3");
    FaecherFalsch faecher = stapel.klick(R.id.button_nachschlagen).oeffne(FaecherFalsch.class);
    assertArrayEquals(new String[] {"Anatomie", "Physiologie"}, faecher.faecherList);
    stapel.klickZeile(0);
    ThemenNachschlagen themen = stapel.oeffne(ThemenNachschlagen.class);
    assertArrayEquals(new String[] {"Kopf, Hals"}, themen.themenArray);
    stapel.klickZeile(0);
    ExaminaNachschlagen examina =
        stapel.klick(R.id.button_topmenue_rechts).oeffne(ExaminaNachschlagen.class);
    assertArrayEquals(new String[] {"Herbst 2006"}, examina.examinaArray);
    stapel.klickZeile(0);
    assertEquals("Anzahl der Fragen: 1", stapel.text(R.id.text_selected_fragen));
    Fragen fragen = stapel.klick(R.id.button_topmenue_rechts).oeffne(Fragen.class);
    assertEquals(1, fragen.frageId);
    // The review has no button leading to an evaluation.
    assertEquals(View.GONE, fragen.findViewById(R.id.button_topmenue_rechts).getVisibility());
    assertTrue(stapel.klick(R.id.button_topmenue_links).schliesse() instanceof HauptMenue);

    // With question 10 changed too, the review is expected to find no question and stay on the
    // main menu.
    helper.updateFrage(helper.getWritableDatabase(), 10, "ZLETZTEANTWORT", "3");
    stapel.klick(R.id.button_nachschlagen).oeffne(FaecherFalsch.class);
    assertEquals("Keine Fragen gefunden", ShadowToast.getTextOfLatestToast());
    assertTrue(stapel.schliesse() instanceof HauptMenue);
  }

  @Test
  public void reviewWithoutTopicConditionStillListsOnlyWrongAnswers() {
    helper.updateFrage(helper.getWritableDatabase(), 1, "ZLETZTEANTWORT", "1");
    helper.updateFrage(helper.getWritableDatabase(), 10, "ZLETZTEANTWORT", "3");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExaminaNachschlagen.class);
    // An empty topic condition must still keep only wrongly answered questions: one session and
    // one question.
    intent.putExtra("ThemenWhere", "");
    ExaminaNachschlagen examina =
        Robolectric.buildActivity(ExaminaNachschlagen.class, intent).setup().get();
    assertArrayEquals(new String[] {"Herbst 2006"}, examina.examinaArray);
    examina.findViewById(R.id.button_alles_auswaehlen).performClick();
    assertEquals("Anzahl der Fragen: 1", Stapel.text(examina, R.id.text_selected_fragen));
  }

  @Test
  public void lookupScreenOpensTheWrongAnswersAndStatisticsIsOnlyAHint() {
    Nachschlagen nachschlagen = Robolectric.buildActivity(Nachschlagen.class).setup().get();
    // The lookup screen's button for wrong answers starts the subject list of the review.
    nachschlagen.findViewById(R.id.button_falsche_fragen).performClick();
    assertEquals(FaecherFalsch.class.getName(),
        shadowOf(nachschlagen).getNextStartedActivityForResult().intent.getComponent().getClassName());

    stapel.klick(R.id.button_statistik);
    assertEquals("Die Funktion Statistiken gibt es noch nicht", ShadowToast.getTextOfLatestToast());
    // Statistics only shows a toast and starts no screen.
    assertNull(shadowOf(stapel.oben()).getNextStartedActivityForResult());
  }

  /** Lets the exam clock run on by so many seconds, then lets the timer tick once. */
  private void ticke(int sekunden) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(sekunden));
    // Runs the timer callbacks that are due by the new clock time.
    Stapel.idle();
  }
}
