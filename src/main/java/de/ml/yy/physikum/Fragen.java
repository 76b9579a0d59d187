/*
 * Shows one multiple-choice question from the database as a screen: the question and its five
 * answers A to E, with their images, a random banner and, in exam mode, a countdown pie chart. The
 * caller passes the question id, its position, the mode ("Lernen", "Pruefung") and the exam start
 * time as intent extras. onResume reloads the row through getFrage, which fills the views and
 * calls formularReset to restore any stored answer and start the timer. Answer taps go through
 * onClick to antwortCheck, which marks the choice and writes it back to the row. Swipes and
 * buttons end the activity with an "Aktion" result; the caller then opens the next question.
 */
package de.ml.yy.physikum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.ml.yy.physikum.daten.ArrayAntwortStruktur;
import de.ml.yy.physikum.daten.DatenbankManager;
import de.ml.yy.physikum.daten.PruefungZeit;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Das ist die Klasse in der der Frage angezeigt wird
// this is the class which will show the question
public class Fragen extends Activity {
    /**
     * A fling counts as horizontal only if it moves more than SWIPE_MIN_DISTANCE pixels sideways
     * and more than SWIPE_THRESHOLD_VELOCITY pixels per second, and drifts no more than
     * SWIPE_MAX_OFF_PATH pixels vertically.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Action codes returned to the caller under the "Aktion" extra: step back one question, close
     * the question view, or step forward one question.
     */
    private static final int _PREV = -1;
    private static final int _ENDE = 0;
    private static final int _NEXT = 1;

    /**
     * Request code for the evaluation activity; onActivityResult only reacts to results that carry
     * this code.
     */
    private static final int ACTIVITY_REQUEST = 78025188;

    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

    private TextView mFrageText, mAntwortA, mAntwortB, mAntwortC, mAntwortD,
            mAntwortE, mTextViewFrageId, mTextViewRestZeit, mFrageXausY;

    private DatenbankManager mHelper;
    /**
     * Both hold answer numbers 1 to 5 (A to E) read from columns 16 and 17; letzteAntwort is 0
     * when the question has not been answered, and formularReset relies on that.
     */
    private int richtigeAntwort, letzteAntwort;

    public String fragenSender = "", frageStyle, fragenSql;
    /**
     * fragePointer is the 1-based position of this question among fragenAnzahl questions.
     * frageZeit is the number of seconds already spent on it during earlier visits, which the
     * timer adds to the current visit.
     */
    public int fragenAnzahl = 0, frageId = 0, frageZeit = 0, fragePointer = 0;
    /**
     * Both are SystemClock.uptimeMillis values. pruefungBeginn stays 0 outside exam mode, and
     * mUpdateTime uses that 0 to skip all timer work.
     */
    private long frageBeginn, pruefungBeginn = 0;
    /**
     * Pads the banner number to at least two digits, so 7 becomes "07".
     */
    private DecimalFormat mitNull = new DecimalFormat("#00");

    public View mFrageView;
    public Bitmap mBitmap;
    /**
     * Created on the UI thread, so the runnables it runs may touch views.
     */
    private final Handler mHandler = new Handler();

    /**
     * Holds the exam length, the time per question and the two warning thresholds, all in seconds.
     */
    public PruefungZeit timing = new PruefungZeit();
    /**
     * Parallel arrays of view ids, one entry per answer A to E (index 0 to 4); the container,
     * check icon, letter label and text all share the same index.
     */
    public ArrayAntwortStruktur antwort = new ArrayAntwortStruktur();

    /**
     * Turns horizontal flings on the question scroll view into question navigation.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Example: touching down at x=400 and lifting at x=250 with 300 px/s is a 150 px
            // leftward move, so the next question is requested; a move of more than 250 px
            // vertically returns early and triggers nothing. Any exception, for example from a
            // null start event, is swallowed.
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    neuFrageOderAktion(_NEXT);
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    neuFrageOderAktion(_PREV);
                }
            } catch (Exception e) {
                // nothing
            }
            // Returns false even after navigating, so the scroll view still gets the touch events.
            return false;
        }
    }

    /**
     * Reads the launch extras and wires up the views. The extras bundle and FragenStyle must be
     * present: frageStyle.equals is called without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle fragenBundle = this.getIntent().getExtras();
        fragenSender = fragenBundle.getString("FragenSender");
        frageStyle = fragenBundle.getString("FragenStyle");
        fragenSql = fragenBundle.getString("FragenSql");
        fragenAnzahl = fragenBundle.getInt("FragenAnzahl");

        fragePointer = fragenBundle.getInt("FragePointer");
        frageId = fragenBundle.getInt("FrageId");
        frageZeit = fragenBundle.getInt("FrageZeit");

        setContentView(R.layout.frage);

        mTextViewRestZeit = ((TextView) findViewById(R.id.rest_zeit));

        // When opened for looking up exam questions, the top-right button that leads to the
        // evaluation is hidden.
        if (fragenSender != null && fragenSender.equals("ExaminaNachschlagen")) {
            findViewById(R.id.button_topmenue_rechts).setVisibility(View.GONE);
        }

        // Only exam mode keeps the remaining-time display and stores the exam start time; in any
        // other mode pruefungBeginn stays 0, so the timer never runs.
        if (frageStyle.equals("Pruefung")) {
            TextView topMenuLabel = (TextView) findViewById(R.id.text_topmenue_label);
            topMenuLabel
                    .setText(getString(R.string.text_topmenue_text_pruefung));
            pruefungBeginn = fragenBundle.getLong("PruefungBeginn");

        } else {
            mTextViewRestZeit.setVisibility(View.GONE);
        }

        // Gesten Liste fuer noechste vorherige Frage
        gestureDetector = new GestureDetector(new MyGestureDetector());
        // Sends every touch on the question view to the gesture detector, whose return value
        // decides whether the touch was consumed.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        mFrageView = findViewById(R.id.frage_scroll);
        // The gesture listener sits only on the scroll view, so swipes on other parts of the
        // screen do not navigate.
        mFrageView.setOnTouchListener(gestureListener);
        // fragetext
        mFrageText = ((TextView) findViewById(R.id.text_frage_text));
        mAntwortA = ((TextView) findViewById(R.id.antwort_a_text));
        mAntwortB = ((TextView) findViewById(R.id.antwort_b_text));
        mAntwortC = ((TextView) findViewById(R.id.antwort_c_text));
        mAntwortD = ((TextView) findViewById(R.id.antwort_d_text));
        mAntwortE = ((TextView) findViewById(R.id.antwort_e_text));
        mTextViewFrageId = ((TextView) findViewById(R.id.text_frageid));
        mFrageXausY = ((TextView) findViewById(R.id.frage_x_aus_y));
        Log.i("Fragen", "onCreate ok");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    /*
     * wenn die frage angeschaltet wird dann wird die Daten aus der
     * dbase ausgesucht.
     */
    protected void onResume() {
        super.onResume();
        frageBeginn = SystemClock.uptimeMillis(); // Frage ist nun aufgemacht
        Log.d("onResume", "ist beginnt");
        // The question is reloaded on every resume, so returning from the zoom or evaluation
        // screen rebuilds the view and its answer marks from the database.
        getFrage();

        return;
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy", "ist beginnt");

        frageZeit = (int) ((SystemClock.uptimeMillis() - frageBeginn) / 1000);

        // Stops the self-reposting timer runnable so it does not keep running against a destroyed
        // activity.
        mHandler.removeCallbacks(mUpdateTime);
        super.onDestroy();
    }

    /**
     * Loads the row for frageId and fills every view. The column layout it expects is: 4 question
     * text, 5 question image, then text and image pairs for answers A to E at 6/7, 8/9, 10/11,
     * 12/13 and 14/15, 16 the correct answer and 17 the last chosen answer.
     */
    private void getFrage() {
        Log.d("getFrage", " (int frageID)" + frageId);
        mHelper = new DatenbankManager(this);

        // hole Daten
        Cursor fragenCursor = mHelper.getDatensatz(String.valueOf(frageId),
                DatenbankManager.ZFRAGE_FELDER);

        // Views stay untouched when no cursor comes back; the cursor is closed after use either
        // way.
        if (fragenCursor != null) {
            mFrageXausY.setText(getString(R.string.text_frage_x_aus_y,
                    fragePointer, fragenAnzahl));

            mTextViewFrageId.setText(getString(
                    R.string.text_topmenue2_frageid_text, frageId));

            // benutze die banner
            final Random mRandom = new Random();
            // Picks a banner from 1 to 10 and builds its file path in app storage. For example, 7
            // gives "Banner07.png".
            final int bannerId = mRandom.nextInt(10) + 1;
            final String fName = new File(getFilesDir(), "Banner"
                    + mitNull.format(bannerId) + ".png").getAbsolutePath();

            if (fName != null) {
                Log.d("getFrage", " banner file : " + fName
                        + " letzteAntwort " + fragenCursor.getInt(17));
                // BitmapFactory.decodeFile returns null for a missing or unreadable file, and
                // setting a null bitmap leaves the banner empty.
                Bitmap myBitmap = BitmapFactory.decodeFile(fName);
                ImageView bannerImage = (ImageView) findViewById(R.id.img_banner);
                bannerImage.setImageBitmap(myBitmap);
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();

                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Tapping the banner opens a browser on a web address that ends in the
                        // same banner number.
                        intent.setData(Uri
                                .parse("http://www.lernportal.example/banner"
                                        + bannerId));
                        startActivity(intent);
                    }
                });
            }

            // The same asset typeface is applied to the question and to all five answers.
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/consola.ttf");

            mFrageText.setText(fragenCursor.getString(4));
            mFrageText.setTypeface(tf);

            // zeige Bitmap 5
            ImageView frageImage = (ImageView) findViewById(R.id.img_Frage);
            zeigtBitmap(fragenCursor, 5, frageImage);

            mAntwortA.setText(fragenCursor.getString(6));
            mAntwortA.setTypeface(tf);

            // zeige Bitmap 7
            ImageView antwortImageA = (ImageView) findViewById(R.id.antwort_a_img);
            zeigtBitmap(fragenCursor, 7, antwortImageA);

            mAntwortB.setText(fragenCursor.getString(8));
            mAntwortB.setTypeface(tf);

            // zeige Bitmap 9
            ImageView antwortImageB = (ImageView) findViewById(R.id.antwort_b_img);
            zeigtBitmap(fragenCursor, 9, antwortImageB);

            mAntwortC.setText(fragenCursor.getString(10));
            mAntwortC.setTypeface(tf);

            // zeige Bitmap 11
            ImageView antwortImageC = (ImageView) findViewById(R.id.antwort_c_img);
            zeigtBitmap(fragenCursor, 11, antwortImageC);

            mAntwortD.setText(fragenCursor.getString(12));
            mAntwortD.setTypeface(tf);

            // zeige Bitmap 13
            ImageView antwortImageD = (ImageView) findViewById(R.id.antwort_d_img);
            zeigtBitmap(fragenCursor, 13, antwortImageD);

            mAntwortE.setText(fragenCursor.getString(14));
            mAntwortE.setTypeface(tf);

            // zeige Bitmap 15
            ImageView antwortImageE = (ImageView) findViewById(R.id.antwort_e_img);
            zeigtBitmap(fragenCursor, 15, antwortImageE);

            // zeige Loesung
            richtigeAntwort = fragenCursor.getInt(16);
            // Both answer numbers must be read before formularReset, which marks views using them.
            letzteAntwort = fragenCursor.getInt(17);

            // Runs after all views are filled: it scrolls to the top, restores the marks and
            // starts the timer.
            formularReset();
        }// end if (fragenCursor != null)

        if (fragenCursor != null) {
            fragenCursor.close();
        }

        return;
    }

    /**
     * Puts all five answers back to the unmarked look: white background, black label and text,
     * empty check icon.
     */
    public void antwortReset() {
        for (int i = 0; i < antwort.Container.length; i++) {
            findViewById(antwort.Container[i]).setBackgroundResource(
                    R.color._weiss);

            ((TextView) findViewById(antwort.Auswahl[i])).setTextColor(
                    getResources().getColor(R.color._schwarz));

            ((TextView) findViewById(antwort.Text[i])).setTextColor(
                    getResources().getColor(R.color._schwarz));

            ((ImageView) findViewById(antwort.Check[i]))
                    .setImageResource(R.drawable.ic_leer);
        }
    }

    /**
     * Restores the answer view for the loaded question and starts the countdown. Each run posts
     * the timer runnable once more.
     */
    public void formularReset() {
        ScrollView mScrollView = (ScrollView) findViewById(R.id.frage_scroll);
        // Scrolls back to the top, since the same scroll view is reused when the question changes.
        mScrollView.scrollTo(0, 0);

        // antworten auf weisse setzen
        antwortReset();

        // wenn der Benutzer schon eine Antwort gegeben hat
        if (letzteAntwort != 0) {
            // altes Relativelayout
            RelativeLayout rLayout = (RelativeLayout) findViewById(antwort.Container[letzteAntwort - 1]);
            // altes image
            ImageView auswahlImg = (ImageView) findViewById(antwort.Check[letzteAntwort - 1]);
            // A stored answer n maps to index n-1. For example, letzteAntwort 3 marks
            // Container[2]. In learning mode the answer column must hold 1 to 5, because the
            // correct answer is also looked up at richtigeAntwort - 1.
            if (frageStyle.equals("Lernen")) {
                // wenn alte antwort falsche def falsche
                if (richtigeAntwort != letzteAntwort) {
                    auswahlImg.setImageResource(R.drawable.ic_falsch);
                    rLayout.setBackgroundResource(R.color._rot);
                }
                // richtige Antwort markieren
                ((ImageView) findViewById(antwort.Check[richtigeAntwort - 1]))
                        .setImageResource(R.drawable.ic_richtig);
                ((RelativeLayout) findViewById(antwort.Container[richtigeAntwort - 1]))
                        .setBackgroundResource(R.color._gruen);

                // An answered learning question is shown locked, just as right after answering, so
                // it cannot be answered again.
                setAntwortClickable(false);
            } else {
                // In any non-learning mode only the chosen answer is shown, in blue with white
                // text; the correct answer stays hidden.
                auswahlImg.setImageResource(R.drawable.ic_pruefung);
                rLayout.setBackgroundResource(R.color._blau);

                ((TextView) findViewById(antwort.Text[letzteAntwort - 1]))
                        .setTextColor(getResources().getColor(R.color._weiss));

                ((TextView) findViewById(antwort.Auswahl[letzteAntwort - 1]))
                        .setTextColor(getResources().getColor(R.color._weiss));

                // In test mode answers stay clickable, so the choice can still be changed.
                setAntwortClickable(true);
            }
        }

        else
            setAntwortClickable(true);

        // Every tick runs on the UI thread through mHandler, as it sets views; each tick posts
        // itself again one second later.
        mHandler.post(mUpdateTime);

        return;
    }// end formReset

    /**
     * Decodes the image blob in column col into iv and registers a long-press that opens the zoom
     * screen for that view.
     */
    public void zeigtBitmap(Cursor c, int col, ImageView iv) {
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // Maps the pressed view back to its image column: question 5, answers A to E 7, 9,
                // 11, 13 and 15. The zoom screen gets only the question id and this column number.
                switch (view.getId()) {
                case R.id.img_Frage:
                    getImgZoom(5);
                    break;
                case R.id.antwort_a_container:
                case R.id.antwort_a_img:
                    getImgZoom(7);
                    break;
                case R.id.antwort_b_container:
                case R.id.antwort_b_img:
                    getImgZoom(9);
                    break;
                case R.id.antwort_c_container:
                case R.id.antwort_c_img:
                    getImgZoom(11);
                    break;
                case R.id.antwort_d_container:
                case R.id.antwort_d_img:
                    getImgZoom(13);
                    break;
                case R.id.antwort_e_container:
                case R.id.antwort_e_img:
                    getImgZoom(15);
                    break;
                default:
                    break;

                }
                Log.d("frageImage", "longClick");
                return false;
            }
        });

        Bitmap mBitmap;
        byte[] img1 = c.getBlob(col);
        try {
            // A null blob throws here and hides the view. decodeByteArray returns null without
            // throwing for data it cannot decode, which leaves the view visible but empty.
            mBitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);

        } catch (Exception e) {
            mBitmap = null;
            iv.setVisibility(View.GONE);
        }
        iv.setImageBitmap(mBitmap);
    }// end bitmap

    /**
     * Opens ZoomImage with the question id and image column in the extras, as a plain start with
     * no result expected.
     */
    public void getImgZoom(int feldId) {
        Bundle mBundle = new Bundle();
        Intent mIntent = new Intent(this, ZoomImage.class);

        mBundle.putInt("FrageId", frageId);
        mBundle.putInt("FeldId", feldId);

        mIntent.putExtras(mBundle);
        startActivity(mIntent);

        return;
    }

    /**
     * Handles a tap on an answer. antwort_index is 0-based for the view arrays, and auswahl is the
     * 1-based answer number compared with richtigeAntwort and stored. Every call passes auswahl =
     * antwort_index + 1.
     */
    public void antwortCheck(int antwort_index, int auswahl) {
        // aktion from checked container
        RelativeLayout rLayout = (RelativeLayout) findViewById(antwort.Container[antwort_index]);

        // erneue image beim 'getroffenen Container'
        ImageView auswahlImg = (ImageView) findViewById(antwort.Check[antwort_index]);

        // wenn man im Lern Modus surft
        // muss der Benutzer nur die Richtigen Antwort sehen
        if (frageStyle.equals("Lernen")) {
            // Learning mode allows one attempt: all answers are locked before the result is shown.
            setAntwortClickable(false);

            // Example: choosing B (auswahl 2) when C is correct turns B red with a cross, and C
            // green with a tick. A correct choice is only turned green.
            if (richtigeAntwort != auswahl) {

                rLayout.setBackgroundResource(R.color._rot);
                auswahlImg.setImageResource(R.drawable.ic_falsch);
            }
            // die richtige
            ((RelativeLayout) findViewById(antwort.Container[richtigeAntwort - 1]))
                    .setBackgroundResource(R.color._gruen);

            ((ImageView) findViewById(antwort.Check[richtigeAntwort - 1]))
                    .setImageResource(R.drawable.ic_richtig);
        }
        // ansonsten
        // nehmen wir an der Benutzer macht ein Test
        else {
            // Test mode clears any earlier highlight first, so only the newest choice stays blue.
            antwortReset();
            setAntwortClickable(true);

            auswahlImg.setImageResource(R.drawable.ic_pruefung);
            rLayout.setBackgroundResource(R.color._blau);

            ((TextView) findViewById(antwort.Text[antwort_index]))
                    .setTextColor(getResources().getColor(R.color._weiss));

            ((TextView) findViewById(antwort.Auswahl[antwort_index]))
                    .setTextColor(getResources().getColor(R.color._weiss));
        }

        // sende datenbank prozess
        mHelper = new DatenbankManager(this);
        SQLiteDatabase mDb = mHelper.getReadableDatabase();

        // Saves the choice in the question's last-answer column, so the next getFrage and
        // formularReset show it again. Learning mode saves it as well, even though the result is
        // already shown.
        mHelper.updateFrage(mDb, frageId, "ZLETZTEANTWORT",
                String.valueOf(auswahl));

        mHelper.close();

        return;
    }

    // Ansicht antwort image anklickbar machen oder nicht (t/f)
    // f: antwoort erfolgreich und benutzer kann nicht mehr anklicken
    public void setAntwortClickable(boolean klickbar) {
        // Answers are switched by index across the same five entries: the container's clickability
        // and the image's enabled state.
        for (int i = 0; i < antwort.Container.length; i++) {
            findViewById(antwort.Container[i]).setClickable(klickbar);
            findViewById(antwort.Img[i]).setEnabled(klickbar);
        }
        return;
    }

    /**
     * Ends this screen with a result instead of loading the next question itself. At either end of
     * the list it only shows a toast.
     */
    public void neuFrageOderAktion(int aktion) {
        // On question 1 "back" is refused, and on question fragenAnzahl "next" is refused. _ENDE
        // matches neither test, so closing always gets through.
        boolean clickErsteFrage = (aktion == _PREV) & (fragePointer == 1);
        boolean clickLetzteFrage = (aktion == _NEXT) & (fragePointer == fragenAnzahl);

        if (clickErsteFrage)
            Toast.makeText(this,
                    getString(R.string.text_das_ist_XXX_frage, "erste"),
                    Toast.LENGTH_SHORT).show();

        else if (clickLetzteFrage)
            Toast.makeText(this,
                    getString(R.string.text_das_ist_XXX_frage, "letzte"),
                    Toast.LENGTH_SHORT).show();

        else {
            Intent mIntent = new Intent();

            Log.d("neuFrageOderAktion", "aktion " + aktion);
            mIntent.putExtra("Aktion", aktion);

            // Reports the seconds spent in this visit only, counted from the last onResume.
            // Example: 47,900 ms of uptime since frageBeginn gives 47.
            int NettoFrageZeit =
                    (int) ((SystemClock.uptimeMillis() - frageBeginn) / 1000);

            mIntent.putExtra("FrageZeit", NettoFrageZeit);

            // The result must be set before finish() so the caller receives the action and the
            // time.
            setResult(RESULT_OK, mIntent);

            finish();
        }

        return;
    }

    /**
     * Handles clicks for the navigation buttons, the top menu and all answer containers and
     * images. In exam mode, time is checked first on every click.
     */
    public void onClick(View v) {
        if (frageStyle.equals("Pruefung")) {
            // Example: the exam started 14,460 s ago and its length is 14,400 s. The click is then
            // replaced by a dialog whose only button leads to the evaluation, so no answer or
            // navigation goes through.
            int VerbrauchteZeit =
                    (int) ((SystemClock.uptimeMillis() - pruefungBeginn) / 1000);

            // Pruefungsdauer: 14400 Sekunden
            if (VerbrauchteZeit > timing.sekundePruefungDauer) {
                AlertDialog mAlertDialog = new AlertDialog.Builder(Fragen.this)
                        .create();
                mAlertDialog
                        .setMessage("Deine Pr\u00fcfungszeit ist Leider abgelaufen");
                mAlertDialog.setButton2("Zur Auswertung",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                zumAuswertung();
                            }
                        });
                mAlertDialog.show();

                return;
            }
        }
        switch (v.getId()) {
        case R.id.button_frage_zurueck:
            neuFrageOderAktion(_PREV);
            break;
        case R.id.button_frage_vor:
            neuFrageOderAktion(_NEXT);
            break;
        case R.id.button_topmenue_links:
            neuFrageOderAktion(_ENDE);
            break;
        case R.id.button_topmenue_rechts:
            richtungAuswertung();
            break;
        case R.id.antwort_a_container:
        case R.id.antwort_a_img:
            // The first argument is the view index and the second the answer number, so the
            // container and image of answer A both map to 0 and 1.
            antwortCheck(0, 1);
            break;
        case R.id.antwort_b_container:
        case R.id.antwort_b_img:
            antwortCheck(1, 2);
            break;
        case R.id.antwort_c_container:
        case R.id.antwort_c_img:
            antwortCheck(2, 3);
            break;
        case R.id.antwort_d_container:
        case R.id.antwort_d_img:
            antwortCheck(3, 4);
            break;
        case R.id.antwort_e_container:
        case R.id.antwort_e_img:
            antwortCheck(4, 5);
            break;
        default:
            break;
        }

        return;
    }

    /**
     * Asks before switching to the evaluation; "Nein" only closes the dialog.
     */
    public void richtungAuswertung() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(Fragen.this).create();
        mAlertDialog.setMessage("Willst du jetzt Auswertung");
        mAlertDialog.setButton("Nein",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing special
                    }
                });
        mAlertDialog.setButton2("Ja", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                zumAuswertung();
            }
        });
        mAlertDialog.show();

        return;
    }

    /**
     * Acts only on an OK result from the evaluation with Aktion _ENDE (a missing key reads as
     * -99). It then passes the end action, and any AktionExtra, on to its own caller and finishes,
     * so the whole chain closes. Any other result leaves the question showing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) { // Code == -1
            switch (requestCode) {
            case ACTIVITY_REQUEST:
                Bundle antwort = data.getExtras();
                int aktion = antwort.getInt("Aktion", -99);
                Log.d("Fragen", "onActivityResult " + aktion);
                // wenn sofort zum menue dann muss noch eventuell
                // AktionExtra (as Fragen frageID weiter gegeben werden)
                if (aktion == _ENDE) {
                    Intent mIntent = new Intent();

                    // kommt von der Auswertung ?
                    if (data.hasExtra("AktionExtra")) {
                        // AktionExtra is forwarded only when the evaluation set it.
                        mIntent.putExtra("AktionExtra",
                                antwort.getInt("AktionExtra"));
                        Log.e("Fragen", "->" + antwort.getInt("AktionExtra"));

                    }
                    mIntent.putExtra("Aktion", aktion);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        return;
    }

    /**
     * Starts the evaluation for the same question query, with a request code, so that a close
     * action coming back is caught in onActivityResult.
     */
    public void zumAuswertung() {
        Bundle mBundle = new Bundle();
        Intent mIntent = new Intent(this, Auswertung.class);

        mBundle.putString("FragenSql", fragenSql);
        Log.d("zumAuswertung", fragenSql);
        mIntent.putExtras(mBundle);
        startActivityForResult(mIntent, ACTIVITY_REQUEST);

        return;
    }

    /**
     * Picks the pie colour from the remaining exam seconds. Under sekundeZeitKnapp it is red,
     * otherwise under sekundeZeitLoker gold, otherwise green. The red test runs first, so it wins
     * whenever both limits are passed.
     */
    private int setTimerColor() {
        int color;
        int verbrauchtesZeit =
                (int) ((SystemClock.uptimeMillis() - pruefungBeginn) / 1000);

        // Alarm Rot
        if ((timing.sekundePruefungDauer - verbrauchtesZeit) < timing.sekundeZeitKnapp) {
            color = getResources().getColor(R.color._rot);
        }
        // schon ein bisken Eile
        else if ((timing.sekundePruefungDauer - verbrauchtesZeit) < timing.sekundeZeitLoker) {
            color = getResources().getColor(R.color.gelb_gold);
        }
        // Juhu, viel Zeit
        else {
            color = getResources().getColor(R.color._gruen);
        }

        return color;
    }

    /**
     * Timer tick. It shows the seconds left for this question and the minutes left for the exam,
     * then redraws the pie with the share of question time used.
     */
    private Runnable mUpdateTime = new Runnable() {
        public void run() {
            // Outside exam mode pruefungBeginn is 0, so the runnable does nothing and is not
            // posted again.
            if (pruefungBeginn != 0) {
                long now = SystemClock.uptimeMillis();
                // Question time counts earlier visits too. For example, frageZeit 30 plus 15 s
                // since frageBeginn gives vergangeneZeit 45.
                int vergangeneZeit =
                        (int) (frageZeit + ((now - frageBeginn) / 1000));
                // Pruefung 14400 Sekunden, Frage 90 Sekunden
                int restZeitFuerPruefung =
                        (timing.sekundePruefungDauer - (int) ((now - pruefungBeginn) / 1000)) / 60;
                int restSekundeFuerFrage =
                        (timing.sekundeProFrage - vergangeneZeit);

                // Both remainders are clamped at zero, so an overrun shows 0 instead of a negative
                // value.
                if (restSekundeFuerFrage < 0)
                    restSekundeFuerFrage = 0;

                if (restZeitFuerPruefung < 0)
                    restZeitFuerPruefung = 0;

                mTextViewRestZeit
                        .setText(getString(R.string.text_rest_zeit,
                                restSekundeFuerFrage, restZeitFuerPruefung));
                // The next tick is scheduled before the pie is drawn, so it is already queued even
                // if drawing throws.
                mHandler.postAtTime(this, now + 1000);
                // Percent of question time used, by integer division. For example, 45 * 100 / 90
                // gives 50.
                zeigtTimer(vergangeneZeit * 100 / timing.sekundeProFrage);
            }
        }
    };

    /**
     * Draws a one-slice pie chart offscreen and shows it as the drawable of the logo image view.
     * The chart is rebuilt on every tick.
     */
    private void zeigtTimer(int prozent) {
        List<view_pie_item> pieData = new ArrayList<view_pie_item>(0);
        view_pie_item mItem = new view_pie_item();

        // The single slice is prozent out of a total of 100, so its share of the circle equals the
        // percent of question time used.
        mItem.Count = prozent;
        mItem.Color = setTimerColor();
        pieData.add(mItem);

        // The chart is a third of the pie_graph_size dimension on each side.
        final int Size =
                getResources().getDimensionPixelSize(R.dimen.pie_graph_size) / 3;

        Bitmap mBackgroundImage =
                Bitmap.createBitmap(Size, Size, Bitmap.Config.ARGB_8888);

        view_piechart piechart = new view_piechart(this);
        piechart.setLayoutParams(new ViewGroup.LayoutParams(Size, Size));
        piechart.setGeometry(Size, Size, 2, 2, 2, 2, R.drawable.graph_background);
        piechart.setSkinparams(getResources().getColor(R.color.hell_blau));
        piechart.setData(pieData, 100);
        piechart.invalidate();
        // Renders the chart view straight into the bitmap through a Canvas. It is never added to a
        // layout; only the bitmap is shown.
        piechart.draw(new Canvas(mBackgroundImage));

        ImageView mImageView = new ImageView(this);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mImageView.setBackgroundColor(getResources().getColor(R.color.hell_blau));
        mImageView.setImageBitmap(mBackgroundImage);

        // The rendered chart replaces the logo's image in place, wrapped in a BitmapDrawable.
        ImageView imgML_Logo = (ImageView) findViewById(R.id.ml_logo);
        BitmapDrawable imgBG = new BitmapDrawable(mBackgroundImage);
        imgML_Logo.setImageDrawable(imgBG);
    }
}
