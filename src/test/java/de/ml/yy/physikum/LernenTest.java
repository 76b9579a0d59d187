/*
 * Walks the learning path on a Stapel from Stapel.mitDatenbank(), set up fresh for each test:
 * picking subject, topics and sessions, answering questions, zooming a question image and reading
 * the evaluation. Private helpers share the common click paths and read back drawables, image
 * matrices and the stored last answer. Gestures are built by hand as MotionEvents and sent
 * straight to the views, and Stapel.idle() lets posted work run before anything is checked.
 */
package de.ml.yy.physikum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ml.yy.physikum.daten.DatenbankManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Learn by subject, answer a question, zoom an image, evaluation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LernenTest {

  private Stapel stapel;

  @Before
  public void setUp() throws Exception {
    stapel = Stapel.mitDatenbank();
  }

  @Test
  public void learnBySubjectPicksTopicsAndSessionsAndOpensTheQuestions() {
    Faecher faecher = stapel.klick(R.id.button_lernen).oeffne(Faecher.class);
    assertEquals(7, faecher.getListView().getCount());
    ImageView icon = stapel.zeile(0).findViewById(R.id.icon);
    // The icon comes from ArrayAdapterImgUndText, which lower-cases the subject name of row 0 to
    // find R.drawable.anatomie.
    assertEquals(R.drawable.anatomie, shadowOf(icon.getDrawable()).getCreatedFromResId());
    stapel.klickZeile(0);
    Themen themen = stapel.oeffne(Themen.class);
    assertEquals(7, themen.getListView().getCount());

    // With no topic ticked, going on only shows a hint and opens nothing.
    stapel.klick(R.id.button_topmenue_rechts);
    assertEquals("Keine Themen gewählt", Stapel.hinweis());
    // Row 5 is ticked by a row tap and row 6 through its check box, whose listener calls the
    // screen's CheckboxAktion by reflection; both ways must end up in the same selection.
    stapel.klickZeile(5);
    stapel.zeile(6).findViewById(R.id.list_check).performClick();
    Stapel.idle();
    assertTrue(((CheckBox) stapel.zeile(5).findViewById(R.id.list_check)).isChecked());
    assertArrayEquals(new String[] {"Kopf, Hals", "ZNS"}, themen.getGewaehlteThemen(null));
    stapel.klick(R.id.button_topmenue_rechts);

    Examina examina = stapel.oeffne(Examina.class);
    // The exact clause, including its trailing empty entry, is compared so that any change in how
    // the topic condition is built shows up here.
    assertEquals(" ZTHEMA in ('Kopf, Hals', 'ZNS', '') ", examina.themenWhere);
    assertEquals("Anzahl der Fragen: 0", stapel.text(R.id.text_selected_fragen));
    // Until a session is picked, no question matches and the button to go on is disabled.
    assertFalse(stapel.oben().findViewById(R.id.button_topmenue_rechts).isEnabled());
    stapel.klickZeile(0);
    assertEquals("Anzahl der Fragen: 2", stapel.text(R.id.text_selected_fragen));
    Fragen fragen = stapel.klick(R.id.button_topmenue_rechts).oeffne(Fragen.class);
    // The question screen gets the topic condition joined by AND with the session condition.
    assertEquals(" ZTHEMA in ('Kopf, Hals', 'ZNS', '')  AND  ZJAHR in ('200608', '') ",
        fragen.fragenSql);
    assertEquals("Lernen", fragen.frageStyle);
    assertEquals(1, fragen.frageId);
    assertEquals(2, fragen.fragenAnzahl);
  }

  @Test
  public void selectAllTogglesAndRandomOrderFollowsTheSetting() {
    Examina examina = alleAnatomieFragen();
    View alles = examina.findViewById(R.id.button_alles_auswaehlen);
    // After select-all on the sessions, the button offers deselecting, so its background is the
    // deselect drawable.
    assertEquals(R.drawable.selector_button_allesabwaehlen,
        shadowOf(alles.getBackground()).getCreatedFromResId());
    assertEquals("Anzahl der Fragen: 4", stapel.text(R.id.text_selected_fragen));
    // With the default setting the four questions come in id order.
    assertEquals("1234", reihenfolge(examina));

    DatenbankManager helper = new DatenbankManager(examina);
    // Turns random order on in the stored settings, which the next start of the questions reads.
    helper.setEinstellung(helper.getWritableDatabase(), "ZUFAELLIGE_FRAGE", "Ja");
    Set<String> reihenfolgen = new HashSet<>();
    for (int i = 0; i < 20; i++) {
      reihenfolgen.add(reihenfolge(examina));
    }
    // Twenty starts must give at least two different orders.
    assertTrue(reihenfolgen.size() > 1);
    for (String r : reihenfolgen) {
      // The lookahead rejects any digit that appears twice, so each order must be a permutation of
      // 1 to 4: "1324" passes, "1124" fails.
      assertTrue(r, r.matches("(?!.*(.).*\\1)[1-4]{4}"));
    }

    // A second click on select-all deselects every session, so the count drops to 0 and going on
    // only shows a hint.
    stapel.klick(R.id.button_alles_auswaehlen);
    assertEquals("Anzahl der Fragen: 0", stapel.text(R.id.text_selected_fragen));
    assertEquals(R.drawable.selector_button_allesauswaehlen,
        shadowOf(alles.getBackground()).getCreatedFromResId());
    stapel.klick(R.id.button_topmenue_rechts);
    assertEquals("Keine Examina gewählt", Stapel.hinweis());
  }

  @Test
  public void answeringMarksLocksStoresAndStepsThroughTheQuestions() throws Exception {
    Path banner = Paths.get(RuntimeEnvironment.getApplication().getFilesDir().getPath());
    // Files.copy without options fails if the target exists, so this needs a files folder without
    // these banners; the banner view checked below shows one of them.
    for (int i = 1; i <= 10; i++) {
      String name = String.format("Banner%02d.png", i);
      Files.copy(Paths.get("stubs/banner", name), banner.resolve(name));
    }
    Fragen fragen = ersteFrage();
    assertEquals("Welcher Hirnnerv innerviert den M. trapezius?", stapel.text(R.id.text_frage_text));
    assertEquals("N. accessorius", stapel.text(R.id.antwort_b_text));
    assertEquals("Frage 1 aus 2", stapel.text(R.id.frage_x_aus_y));
    assertEquals("ID 1", stapel.text(R.id.text_frageid));
    assertNotEquals(Typeface.DEFAULT,
        ((TextView) fragen.findViewById(R.id.text_frage_text)).getTypeface());
    assertNotNull(((ImageView) fragen.findViewById(R.id.img_Frage)).getDrawable());
    assertEquals(View.GONE, fragen.findViewById(R.id.antwort_a_img).getVisibility());
    assertNotNull(((ImageView) fragen.findViewById(R.id.img_banner)).getDrawable());

    // A is a wrong answer here: it turns red, the right answer B green, other answers stop taking
    // clicks and answer 1 is stored.
    stapel.klick(R.id.antwort_a_container);
    assertBeantwortet(fragen);
    assertEquals(1, letzteAntwort(1));

    // Moving on finishes this question screen and opens a new one for question 2, hence schliesse
    // and then oeffne.
    stapel.klick(R.id.button_frage_zurueck);
    assertEquals("Das ist die erste Frage", ShadowToast.getTextOfLatestToast());
    stapel.klick(R.id.button_frage_vor).schliesse();
    stapel.oeffne(Fragen.class);
    assertEquals("Frage 2 aus 2", stapel.text(R.id.frage_x_aus_y));
    stapel.klick(R.id.button_frage_vor);
    assertEquals("Das ist die letzte Frage", ShadowToast.getTextOfLatestToast());

    // A swipe to the right goes back, one to the left goes on; the first question still shows its
    // earlier answer marks.
    wische(stapel.oben(), 50, 400);
    stapel.schliesse();
    fragen = stapel.oeffne(Fragen.class);
    assertEquals("Frage 1 aus 2", stapel.text(R.id.frage_x_aus_y));
    assertBeantwortet(fragen);
    wische(fragen, 400, 50);
    stapel.schliesse();
    stapel.oeffne(Fragen.class);
    assertEquals("Frage 2 aus 2", stapel.text(R.id.frage_x_aus_y));

    assertTrue(stapel.klick(R.id.button_topmenue_links).schliesse() instanceof HauptMenue);
  }

  @Test
  public void longPressZoomsTheStoredImageUpToFourTimes() {
    ersteFrage().findViewById(R.id.img_Frage).performLongClick();
    ZoomImage zoom = stapel.oeffne(ZoomImage.class);
    // The zoom screen's content view is the TouchImageView itself.
    View inhalt = ((android.view.ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
    TouchImageView bild = (TouchImageView) inhalt;
    Bitmap bitmap = ((BitmapDrawable) bild.getDrawable()).getBitmap();
    assertEquals(Color.rgb(0xC0, 0x39, 0x2B), bitmap.getPixel(4, 4));

    // The scale after fitting; zoom is checked relative to it.
    float passt = skala(bild);
    long t = SystemClock.uptimeMillis();
    bild.dispatchTouchEvent(zweiFinger(t, MotionEvent.ACTION_DOWN, 100));
    // The pointer index sits in the bits from 8 up, so this is the second finger going down.
    bild.dispatchTouchEvent(zweiFinger(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100));
    // The fingers spread far beyond what a fourfold zoom needs, so the assertion checks that the
    // scale stops at 4 times the fit instead of following the fingers.
    for (int abstand = 120; abstand <= 900; abstand += 20) {
      bild.dispatchTouchEvent(zweiFinger(t += 10, MotionEvent.ACTION_MOVE, abstand));
    }
    assertEquals(4f * passt, skala(bild), 0.01f);
    // Lifting finger 1 leaves finger 0 at (-250, -250), where TouchImageView restarts its pan; the
    // move to (-290, -250) then shifts the image 40 to the left.
    bild.dispatchTouchEvent(zweiFinger(t += 10, MotionEvent.ACTION_POINTER_UP | (1 << 8), 900));
    float x = verschiebung(bild);
    bild.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, -290, -250, 0));
    assertEquals(x - 40, verschiebung(bild), 0.01f);
  }

  @Test
  public void evaluationCountsDrawsThePieAndLeadsToTheWrongAnswers() {
    Examina examina = alleAnatomieFragen();
    // Starts the four Anatomie questions; the first gets answer B and the second answer A, so two
    // are answered and, per the expectations below, one of them is right.
    examina.findViewById(R.id.button_topmenue_rechts).performClick();
    stapel.oeffne(Fragen.class);
    stapel.klick(R.id.antwort_b_container).klick(R.id.button_frage_vor).schliesse();
    stapel.oeffne(Fragen.class);
    stapel.klick(R.id.antwort_a_container).klick(R.id.button_topmenue_rechts);
    AlertDialog frage = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Willst du jetzt Auswertung", shadowOf(frage).getMessage().toString());
    // The negative button of this dialog leads on to the evaluation.
    frage.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Stapel.idle();
    Auswertung auswertung = stapel.oeffne(Auswertung.class);

    assertEquals("2 von 4 Fragen beantwortet", stapel.text(R.id.view_pie_antwortet));
    assertEquals("davon richtig: 1", stapel.text(R.id.view_pie_richtig));
    // 1 of 2 answered gives 50 and 1 of 4 overall gives 25; startsWith leaves the decimals and
    // suffix open.
    assertTrue(stapel.text(R.id.view_pie_prozent_richtig).startsWith("50"));
    assertTrue(stapel.text(R.id.view_pie_prozent_insgesamt).startsWith("25"));
    LinearLayout container = auswertung.findViewById(R.id.pie_container);
    Bitmap pie = ((BitmapDrawable) ((ImageView) container.getChildAt(0)).getDrawable()).getBitmap();
    int s = pie.getWidth();
    // The pie starts at the top and runs clockwise, so the three points expect 90° green, the next
    // 90° red and the last 180° blue, i.e. 1, 1 and 2 of 4.
    assertEquals(Stapel.farbe(R.color._gruen), pie.getPixel(s * 3 / 4, s / 4));
    assertEquals(Stapel.farbe(R.color._rot), pie.getPixel(s * 3 / 4, s * 3 / 4));
    assertEquals(Stapel.farbe(R.color._blau), pie.getPixel(s / 4, s / 2));

    // From the evaluation, going on returns to the main menu, from which the review of wrong
    // answers opens.
    stapel.klick(R.id.button_topmenue_rechts);
    assertTrue(stapel.schliesse() instanceof HauptMenue);
    stapel.oeffne(FaecherFalsch.class);
  }

  /** Lernen, Anatomie, all topics, all sessions: questions 1 to 4. */
  private Examina alleAnatomieFragen() {
    stapel.klick(R.id.button_lernen).oeffne(Faecher.class);
    stapel.klickZeile(0);
    stapel.oeffne(Themen.class);
    stapel.klick(R.id.button_alles_auswaehlen).klick(R.id.button_topmenue_rechts);
    stapel.oeffne(Examina.class);
    return (Examina) stapel.klick(R.id.button_alles_auswaehlen).oben();
  }

  /** Lernen, Anatomie, "Kopf, Hals" and "ZNS", Herbst 2006: question 1 of questions 1 and 4. */
  private Fragen ersteFrage() {
    stapel.klick(R.id.button_lernen).oeffne(Faecher.class);
    stapel.klickZeile(0);
    stapel.oeffne(Themen.class);
    stapel.klickZeile(5);
    stapel.klickZeile(6);
    stapel.klick(R.id.button_topmenue_rechts).oeffne(Examina.class);
    stapel.klickZeile(0);
    return stapel.klick(R.id.button_topmenue_rechts).oeffne(Fragen.class);
  }

  /** Starts the questions once more and returns their order as the digits of their ids. */
  private String reihenfolge(Examina examina) {
    stapel.klick(R.id.button_topmenue_rechts);
    // Takes the started question screen off the queue, so each call only sees its own start.
    shadowOf(examina).getNextStartedActivityForResult();
    // Joining works because every id here has one digit.
    return String.join("", examina.fragenIdArray);
  }

  private void assertBeantwortet(Fragen fragen) {
    assertEquals(Stapel.farbe(R.color._rot), Stapel.hintergrund(fragen, R.id.antwort_a_container));
    assertEquals(Stapel.farbe(R.color._gruen), Stapel.hintergrund(fragen, R.id.antwort_b_container));
    assertEquals(R.drawable.ic_falsch, bildId(fragen, R.id.antwort_a_check));
    assertEquals(R.drawable.ic_richtig, bildId(fragen, R.id.antwort_b_check));
    assertFalse(fragen.findViewById(R.id.antwort_c_container).isClickable());
  }

  private int letzteAntwort(int id) {
    DatenbankManager helper = new DatenbankManager(RuntimeEnvironment.getApplication());
    return helper.getDatensatz(String.valueOf(id), new String[] {"ZLETZTEANTWORT"}).getInt(0);
  }

  private static int bildId(Activity activity, int id) {
    return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  /** A quick horizontal swipe over the question text, from x von to x bis. */
  private static void wische(Activity activity, float von, float bis) {
    View scroll = activity.findViewById(R.id.frage_scroll);
    long t = SystemClock.uptimeMillis();
    // Five moves of 70 px over 60 ms, then up, make a quick horizontal fling over the question
    // text.
    scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, von, 10, 0));
    for (int i = 1; i <= 5; i++) {
      float x = von + (bis - von) * i / 5;
      scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10, 0));
    }
    scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, bis, 10, 0));
    Stapel.idle();
  }

  /** Two fingers on a diagonal through (200, 200), the given distance apart in x and y. */
  private static MotionEvent zweiFinger(long zeit, int aktion, float abstand) {
    MotionEvent.PointerProperties[] finger = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] orte = new MotionEvent.PointerCoords[2];
    for (int i = 0; i < 2; i++) {
      finger[i] = new MotionEvent.PointerProperties();
      finger[i].id = i;
      orte[i] = new MotionEvent.PointerCoords();
      // Both fingers lie on the diagonal through (200, 200): with abstand 100, finger 0 is at
      // (150, 150) and finger 1 at (250, 250).
      orte[i].x = orte[i].y = 200 + (i == 0 ? -abstand : abstand) / 2;
      orte[i].pressure = orte[i].size = 1;
    }
    return MotionEvent.obtain(zeit, zeit, aktion, 2, finger, orte, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  private static float skala(ImageView bild) {
    float[] werte = new float[9];
    bild.getImageMatrix().getValues(werte);
    // Pinching scales x and y alike, so MSCALE_X alone gives the zoom.
    return werte[Matrix.MSCALE_X];
  }

  private static float verschiebung(ImageView bild) {
    float[] werte = new float[9];
    bild.getImageMatrix().getValues(werte);
    return werte[Matrix.MTRANS_X];
  }
}
