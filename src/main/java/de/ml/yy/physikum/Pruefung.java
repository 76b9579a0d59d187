/*
 * Runs an exam over the examina chosen from a single-choice list. zumFragen turns the chosen label
 * into a value with strtozahl and builds a WHERE condition on ZJAHR and ZFRAGETAG, where the
 * toggle picks day 1 or day 2. It then loads the distinct Z_PK ids from ZFRAGE, resets
 * ZLETZTEANTWORT to 0 for them and opens Fragen for the first question. Each result with Aktion 1
 * or -1 adds the returned FrageZeit to the current question's slot and moves fragePointer to open
 * the next Fragen. Aktion 0 passes Aktion, and AktionExtra when present, on to the caller and
 * finishes. fragenIdArray, fragenZeitArray, fragePointer, whereStr and pruefungBeginn hold the
 * state of the running exam between these calls.
 */
package de.ml.yy.physikum;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import de.ml.yy.physikum.daten.ArrayExamina;
import de.ml.yy.physikum.daten.DatenbankManager;
import de.ml.yy.physikum.daten.FehlerMeldung;

import java.util.Arrays;
import java.util.List;

public class Pruefung extends ListActivity {
	private static final boolean ABGEWAEHLT = false;
	private static final boolean AUSGEWAEHLT = true;

	/**
	 * Aktion codes returned by Fragen. _NEXT and _PREV are added straight to fragePointer in
	 * weiterGeht.
	 */
	private static final int _ENDE   =  0; // nur beenden
	private static final int _NEXT   =  1; // nächste Frage
	private static final int _PREV   = -1; // vorherige Frage

	/**
	 * Request code for every Fragen launch; only results carrying it are handled.
	 */
	private static final int ACTIVITY_REQUEST = 78025187;

	/**
	 * Display labels; list position i shows examinaArray[i], and getGewaehlteExamina relies on
	 * that.
	 */
	public  String[] examinaArray;
	public  String[] examinaArray_db;
	/**
	 * Zero-based index into fragenIdArray and fragenZeitArray; Fragen receives it as a one-based
	 * value.
	 */
	public  int fragePointer = 0;
	/**
	 * The condition of the current exam, kept so that every Fragen launch gets it as "FragenSql".
	 */
	public  String whereStr;
	public String[] fragenIdArray = null;
	/**
	 * FrageZeit summed per question, one slot per entry of fragenIdArray, starting at 0.
	 */
	public int[] fragenZeitArray = null;
	/**
	 * SystemClock.uptimeMillis() at the start of the exam, sent unchanged with every question.
	 */
	public long pruefungBeginn = 0;
	private DatenbankManager mHelper;
	private FehlerMeldung mFehler = new FehlerMeldung();
	public List<Model> list;
	public ArrayAdapter<Model> examinaAdapter;
	public ArrayExamina examinaUtil;
	
	ListView mListView;

	/**
	 * Initialisierung
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// das Layout festlegen
		setContentView(R.layout.pruefung);

		examinaUtil = new ArrayExamina();
		examinaArray = examinaUtil.display;
		
		// The adapter is built on examinaArray, so list positions map one-to-one onto its labels.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,
				android.R.id.text1, examinaArray);

		setListAdapter(adapter);

		mListView = getListView();

		// Touches on the list go through this detector. Its onFling never returns true, so a fling
		// is never treated as handled.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		mListView.setOnTouchListener(gestureListener);
		mListView.setItemsCanFocus(false);
		// In single-choice mode at most one position is checked, so getGewaehlteExamina returns 0
		// or 1 values.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}

	  public void CheckboxAktion(View v) {
		  }

	/**
	 * Pause/ Ende
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Zurückkommen/Neustart
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	  /*
	   * Zurück zum Hauptmenü
	   */
	  public void zumHauptMenue(View view){
	    Log.i("Pruefung ", " zumHauptMenue");
	    finish();
	  }

	  /*
	   * hole die selektierten Examina aus der Liste
	   * 
	   * @param l ListView der Examina
	   * 
	   * @return mExamina selektierte Examina
	   */
	  public String[] getGewaehlteExamina(ListView l) {
	    int count = 0;

	    String[] mExamina;

	    // The method makes two passes: it first counts the checked positions to size the array,
	    // then fills it with converted values in list order. A null result from
	    // getCheckedItemPositions gives an empty array.
	    SparseBooleanArray checkedPositions = l.getCheckedItemPositions();

	    if (checkedPositions != null) {

	      int posCount = l.getCount();

	      for (int i = 0; i < posCount; i++) {
	        if (checkedPositions.get(i)) {
	          count++;
	        }
	      }

	      mExamina = new String[count];

	      Arrays.fill(mExamina, null);

	      int mPointer = 0;

	      for (int i = 0; i < l.getCount(); i++) {

	        if (checkedPositions.get(i)) {
	          // The display label is converted with strtozahl; the converted value, not the label,
	          // goes into the SQL condition.
	          mExamina[mPointer] = examinaUtil.strtozahl(examinaArray[i]);
	          Log.i("ExaminaNachschlagen", "getGewahlteExamina" + mExamina[mPointer] + " "  + examinaArray[i]);
	          mPointer++;
	        }
	      }

	    } else {
	      mExamina = new String[0];
	    }
	    return mExamina;
	  }

	  /*
	   * Prüfung geht los
	   */
	  public void zumFragen(View view) {
	    String[] Examinas;

	    Examinas = getGewaehlteExamina(mListView);

	    Log.d("Examina", "zumFragen  Selected Themen  count" + Examinas.length);
	    if (Examinas.length > 0) {

	      // die where-Bedingung zum kompletten Fach wird mittels ToggleButton
	      // ersten oder zweiten Tag festgelegt
	      ToggleButton mToggleButton = (ToggleButton) findViewById(R.id.buttonErsterZweiterTag);
	      // Example: for a converted value E1 with the toggle off, the loop and the suffix produce
	      // " ZJAHR in ('E1', '') AND  ZFRAGETAG=1".
	      String examinaWhere = " ZJAHR in ('";
	      for (String examina : Examinas) {
	        examinaWhere += examina + "', '";
	      }
	      examinaWhere += "') AND  ZFRAGETAG=";

	      if (mToggleButton.isChecked()) {
	        examinaWhere += "2";
	      } else {
	        examinaWhere += "1";
	      }

	      // die Datenbank wird wieder geöffnet
	      mHelper = new DatenbankManager(this);
	      SQLiteDatabase mDb = mHelper.getReadableDatabase();

	      // die Liste der Fragen wird angelegt

	      whereStr = examinaWhere;

	      Log.d("zumFragen", "whereStr" + whereStr);
	      String[] spalten = { "Z_PK" };
	      // A distinct query for Z_PK alone, with the built string as the selection and no bound
	      // arguments.
	      Cursor mCur = mDb.query(true, "ZFRAGE", spalten, examinaWhere, null,
	          null, null, null, null);

	      // With no matching rows, only an error message appears and no Fragen is started.
	      if (mCur.getCount() > 0) {

	        // Fragen wurden gefunden
	        fragenIdArray = mHelper.cursorToArray(mCur);
	        fragePointer = 0;
	        mCur.close();

	        // neues Zeitenarray anlegen
	        fragenZeitArray = new int[fragenIdArray.length];
	        Arrays.fill(fragenZeitArray, 0);

	        // erstmal alle letzte Antworten der auszuwählenden Fragen auf "nicht
	        // beantwortet" setzen
	        mHelper.updateFrage(mDb, "ZLETZTEANTWORT<>0 AND " + whereStr,
	            "ZLETZTEANTWORT", "0");

	        // The start time is stamped after the ids are loaded and ZLETZTEANTWORT is reset to 0
	        // for the matching rows, so each question in this run begins unanswered. weiterGeht(0)
	        // then opens index 0.
	        pruefungBeginn = SystemClock.uptimeMillis();

	        // Fragen Fenster aufrufen
	        weiterGeht(0);
	      } else {
	        // Fehlermeldung senden
	        mFehler.Meldung(this, getString(R.string.text_keine_fragen_gefunden));
	      }
	      mCur.close();
	      // The helper is closed once the first Fragen has been started, so no database connection
	      // stays open during the exam.
	      mHelper.close();
	    }
	    else {
	      // Shown when nothing is checked; the message string is formatted with "Examina".
	      mFehler.Meldung(this, getString(R.string.text_keine_XXX_gewaehlt, "Examina"));
	    }

	  }

	/**
	 * Rückkehr von anderem Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == ACTIVITY_REQUEST) {
			// Aktion von Fragen ist in Extras enthalten
			Bundle antwort = data.getExtras();
			int aktion = antwort.getInt("Aktion");

			Log.d("Examina", "onActivityResult " + aktion);
			switch (aktion) {
			case _ENDE:
				// Menue -> close Activity
				Intent mIntent = new Intent();
				Log.d("Examina", "onActivityResult " + aktion);
				// AktionExtra is forwarded only when Fragen sent it, so in HauptMenue its default
				// of -99 applies otherwise.
				if (data.hasExtra("AktionExtra")) {
					mIntent
							.putExtra("AktionExtra", antwort.getInt("AktionExtra"));
					Log.e("Pruefung", "->" + antwort.getInt("AktionExtra"));
				}
				mIntent.putExtra("Aktion", aktion);
				setResult(RESULT_OK, mIntent);
				finish();
				break;
			case _PREV:
			case _NEXT:
				// Example: at pointer 2, Fragen returns Aktion 1 with FrageZeit 30.
				// fragenZeitArray[2] grows by 30 before weiterGeht(1) moves to index 3, so the
				// time is booked to the question just left.
				int frageZeit = antwort.getInt("FrageZeit");
				fragenZeitArray[fragePointer] += frageZeit;
				weiterGeht(aktion);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
  /**
   * The argument is added to fragePointer: 0 for the first launch, and then ±1 from the returned
   * Aktion.
   */
  public void weiterGeht(int VorOderZurueck) {

    fragePointer = fragePointer + VorOderZurueck;

    Bundle mBundle = new Bundle();
    Intent mIntent = new Intent(this, Fragen.class);

    mBundle.putString("FragenStyle", "Pruefung");
    mBundle.putLong("PruefungBeginn", pruefungBeginn);

    Log.e("Pruefung Zaman", "Start " + pruefungBeginn
        + " aktuell " + SystemClock.uptimeMillis());

    mBundle.putInt("FragenAnzahl", fragenIdArray.length);
    // One-based for display; pointer 0 is sent as 1, counted against FragenAnzahl.
    mBundle.putInt("FragePointer", fragePointer + 1);
    // The time already collected for this question, so that Fragen continues from it when the
    // question is visited again.
    mBundle.putInt("FrageZeit", fragenZeitArray[fragePointer]);

    // The ids come from cursorToArray as strings and are parsed to int here.
    mBundle.putInt("FrageId", Integer
        .parseInt(fragenIdArray[fragePointer]));
    mBundle.putString("FragenSql", whereStr);

    mIntent.putExtras(mBundle);
    startActivityForResult(mIntent, ACTIVITY_REQUEST);

    // Going back (-1) uses the in_animation/out_animation pair. Forward steps and the first launch
    // use in_animation1/out_animation1.
    if (VorOderZurueck < 0) {
      overridePendingTransition(R.anim.in_animation, R.anim.out_animation);
    } else {
      overridePendingTransition(R.anim.in_animation1, R.anim.out_animation1);
    }
  }
	
	private GestureDetector gestureDetector;
	  View.OnTouchListener gestureListener;

	  /**
	   * Pixel and velocity thresholds for the fling checks. Both swipe branches are empty, and the
	   * method always returns false.
	   */
	  private static final int SWIPE_MIN_DISTANCE = 120;
	  private static final int SWIPE_MAX_OFF_PATH = 250;
	  private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	  class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	        float velocityY) {
	      try {
	        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	          return false;
	        // right to left swipe
	        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
	            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	          // keine Aktion
	        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
	            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	          // keine Aktion
	        }
	      } catch (Exception e) {
	        // nothing
	      }
	      return false;
	    }
	  }
	  
	/**
	 * ist wohl nicht so sinnvoll :-)
	 *
	 */
	public void buttonClick(View view){
		Log.i("Pruefung ", " Button");
	}
}
