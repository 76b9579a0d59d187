/*
 * Lets the user tick one or more topic volumes of the subject picked by the caller, then steps
 * through the matching questions one at a time. onCreate chooses a display-name array and a
 * parallel database-name array by the "AktuelleSkriptId" extra, and fills the list with one Model
 * per name. The Model flags drive selection, the select-all button and the WHERE clause that
 * zumExamina builds. zumExamina collects question ids and resets their last answers. weiterGeht
 * and onActivityResult then pass control back and forth with the Fragen activity, moving
 * fragePointer until it reports the end. Horizontal flings on the list start the quiz or go back.
 */
package de.ml.yy.physikum;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.ml.yy.physikum.daten.ArrayThemenSkripte;
import de.ml.yy.physikum.daten.DatenbankManager;
import de.ml.yy.physikum.daten.FehlerMeldung;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemenSkript extends ListActivity {
	ListView mListView;
	private DatenbankManager mHelper;
	private Button mButtonAllesWaehlen;
	public String[] baenderDb;
	public String[] baenderArray;
	public String sqliteQuery;
	private static final boolean AUSGEWAEHLT = true;
	private static final boolean ABGEWAEHLT = false;
	public String whereStr;
	public int fragePointer;
	public String[] fragenIdArray;
	/**
	 * Request code that tags every Fragen launch, so onActivityResult acts only on those replies.
	 */
	private static final int ACTIVITY_REQUEST = 78025186;
	/**
	 * Values of the "Aktion" extra sent back by Fragen; _PREV and _NEXT are also added straight to
	 * fragePointer.
	 */
	private static final int _ENDE = 0;
	private static final int _PREV = -1;
	private static final int _NEXT = 1;
	/**
	 * Index-aligned with baenderArray and baenderDb, so position i in the list selects database
	 * name baenderDb[i].
	 */
	public List<Model> list;
	public ArrayAdapter<Model> adapter;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.themen);
		mButtonAllesWaehlen = (Button) findViewById(R.id.button_alles_auswaehlen);
		TextView mTextView = (TextView) findViewById(R.id.text_topmenue_label);
		mTextView.setText(getString(R.string.text_topmenue_text_band));
		Bundle IntentBundle = getIntent().getExtras();
		int SkriptId = IntentBundle.getInt("AktuelleSkriptId");
		ArrayThemenSkripte themenBaender = new ArrayThemenSkripte();
		// Ids 0 to 7 pick a subject; any other id falls back to anatomy, so both arrays are never
		// left null.
		switch (SkriptId) {
		case 0:
			baenderArray = themenBaender.anatomie;
			baenderDb = themenBaender.anatomieBaender;
			break;
		case 1:
			baenderArray = themenBaender.biochemie;
			baenderDb = themenBaender.biochemieBaender;
			break;
		case 2:
			baenderArray = themenBaender.biologie;
			baenderDb = themenBaender.biologieBaender;
			break;
		case 3:
			baenderArray = themenBaender.chemie;
			baenderDb = themenBaender.chemieBaender;
			break;
		case 4:
			baenderArray = themenBaender.histologie;
			baenderDb = themenBaender.histologieBaender;
			break;
		case 5:
			baenderArray = themenBaender.physik;
			baenderDb = themenBaender.physikBaender;
			break;
		case 6:
			baenderArray = themenBaender.physiologie;
			baenderDb = themenBaender.physiologieBaender;
			break;
		case 7:
			baenderArray = themenBaender.psychologie;
			baenderDb = themenBaender.psychologieBaender;
			break;
		default:
			baenderArray = themenBaender.anatomie;
			baenderDb = themenBaender.anatomieBaender;
		}
		list = new ArrayList<Model>();
		for (String bnd : baenderArray) {
			list.add(new Model(bnd));
		}
		adapter = new ArrayAdapterCheckbox(this, list);
		setListAdapter(adapter);
		mListView = getListView();
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            return gestureDetector.onTouchEvent(event);
		        }
		    };
		// Raw touches go to the gesture detector first; the list still gets them when the detector
		// does not consume the event.
		mListView.setOnTouchListener(gestureListener);
		mListView.setClickable(true);
        mListView.setItemsCanFocus(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		Log.d("ThemenSkript", "onCreate " + mListView.getCount());
	}
	@Override
	 protected void onPause() {
	  Log.d("Themen", "onPause ");
	  super.onPause();
	 }
	 @Override
	 protected void onResume() {
	  Log.d("Themen", "onResume ");
	  super.onResume();
	 }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	  super.onListItemClick(l, v, position, id);
	  // Flips the Model flag that every later count and query reads, not just the ListView's own
	  // checked state.
	  list.get(position).setSelected(!list.get(position).isSelected());
	 }

	/**
	 * Counts selected rows and shows the "deselect all" drawable only when every row is selected,
	 * otherwise "select all".
	 */
	public void CheckboxAktion(View v) {
		int j = 0;
		for (int i = 0; i < baenderArray.length; i++) {
			if (list.get(i).isSelected()) {
				j++;
			}
		}
		Log.d("ThemenSkript", "CheckboxAktion -> gewählt " + j);
		if (j == baenderArray.length) {
			mButtonAllesWaehlen
					.setBackgroundResource(R.drawable.selector_button_allesabwaehlen);
		} else {
			mButtonAllesWaehlen
					.setBackgroundResource(R.drawable.selector_button_allesauswaehlen);
		}

	}

	/**
	 * Sets both the ListView checked state and the Model flag, keeping the two in step for each
	 * row.
	 */
	public void setFragenWahl(boolean abAus) {
		Log.d("setFragenWahl", "Aktion " + abAus);
		int count = mListView.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			mListView.setItemChecked(i, abAus);
			list.get(i).setSelected(abAus);
		}
	}

	public void allesAuswahlen(View view) {
		// Toggles: when every row is already selected, it clears all; any partial or empty
		// selection selects all.
		if (getGewaehlteThemen(mListView).length == baenderArray.length) {
			mButtonAllesWaehlen
					.setBackgroundResource(R.drawable.selector_button_allesauswaehlen);
			setFragenWahl(ABGEWAEHLT);
		} else {
			mButtonAllesWaehlen
					.setBackgroundResource(R.drawable.selector_button_allesabwaehlen);
			setFragenWahl(AUSGEWAEHLT);
		}

	}

	/**
	 * The ListView argument is not read; selection comes from the Model flags. Two passes size the
	 * result exactly, then copy baenderDb entries in list order. Example: rows 0 and 2 selected
	 * gives {baenderDb[0], baenderDb[2]}.
	 */
	public String[] getGewaehlteThemen(ListView l) {
		int j = 0;
		for (int i = 0; i < baenderArray.length; i++) {
			if (list.get(i).isSelected()) {
				j++;
			}
		}
		String[] Baender = new String[j];
		Arrays.fill(Baender, null);
		j = 0;
		for (int i = 0; i < baenderArray.length; i++) {
			if (list.get(i).isSelected()) {
				Baender[j] = baenderDb[i];
				j++;
			}

		}
		return Baender;
	}
	 
	public void zumFach(View view) {
		Log.i("Selected Themen ", " zumFach");
		finish();
	}

	public void zumExamina(View view) {
		String[] Themen = getGewaehlteThemen(mListView);
		FehlerMeldung mFehler = new FehlerMeldung();
		if (Themen.length > 0) {
			// For Themen {"A","B"} the loop yields " ZTHEMA in ('A', 'B', '') ".
			String themenWhere = " ZTHEMA in ('";
			for (String themen : Themen) {
				themenWhere = themenWhere + themen + "', '";
			}
			themenWhere = themenWhere + "') ";
			mHelper = new DatenbankManager(this);
			SQLiteDatabase mDb = mHelper.getReadableDatabase();
			// Kept in a field because weiterGeht passes the same clause to every Fragen launch as
			// "FragenSql".
			whereStr = themenWhere;
			Cursor mCur = mDb.query(true, "ZFRAGE",
					new String[] { "Z_PK" }, whereStr, null,
					null, null, null, null);
			if (mCur.getCount() > 0) {
				fragenIdArray = mHelper.cursorToArray(mCur);
				fragePointer = 0;
				// Clears the stored last answer of every question in the chosen volumes before the
				// first question is shown.
				mHelper.updateFrage(mDb, "ZLETZTEANTWORT<>0 AND " + whereStr, "ZLETZTEANTWORT", "0");  
				// Pointer 0 plus step 0 opens the first question.
				weiterGeht(fragePointer);
			} else {
				mFehler.Meldung(this, getString(R.string.text_keine_fragen_gefunden));
			}
			// The cursor and helper are closed only after the ids are copied out, and the close
			// happens even when no question matched.
			mCur.close();
			mHelper.close();
		} else {
			mFehler.Meldung(this,getString(R.string.text_keine_XXX_gewaehlt, "Band"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK && requestCode == ACTIVITY_REQUEST) {
			Bundle antwort = data.getExtras();
		    int aktion = antwort.getInt("Aktion");
			Log.i("ThemenSkript ", "onActivityResult " + aktion);
			switch (aktion) {
			// Ending forwards "Aktion" and any "AktionExtra" to this activity's own caller, then
			// closes it, so the end signal travels further back.
			case (_ENDE):
				Intent mIntent = new Intent();
				Log.i("ThemenSkript ", "onActivityResult " + aktion);
				if (data.hasExtra("AktionExtra")) {
					mIntent.putExtra("AktionExtra",antwort.getInt("AktionExtra"));
					Log.e("ThemenSkript","->" + antwort.getInt("AktionExtra"));
				}
				mIntent.putExtra("Aktion", aktion);
				setResult(RESULT_OK, mIntent);
				finish();
				break;
			case (_NEXT):
			case (_PREV):
				weiterGeht(aktion);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void weiterGeht(final int vorOderZurueck) {
		// The step is -1, 0 or 1, and the new index must stay inside fragenIdArray. For a step of
		// 1 from pointer 2, question index 3 opens and Fragen is told position 4, since it counts
		// from 1.
		fragePointer = fragePointer + vorOderZurueck;
		Bundle mBundle = new Bundle();
		Intent mIntent = new Intent(this, Fragen.class);
		mBundle.putInt("FragenAnzahl", fragenIdArray.length);
		mBundle.putInt("FragePointer", fragePointer + 1);
		mBundle.putInt("FrageId", Integer
				.parseInt(fragenIdArray[fragePointer]));
		mBundle.putString("FragenStyle", "Lernen");
		mBundle.putString("FragenSql", whereStr);
		mIntent.putExtras(mBundle);
		this.startActivityForResult(mIntent, ACTIVITY_REQUEST);
		// A backward step uses the first animation pair and a forward or zero step uses the
		// second.
		if (vorOderZurueck < 0) {
			overridePendingTransition(R.anim.in_animation, R.anim.out_animation);
		} else {
			overridePendingTransition(R.anim.in_animation1,
					R.anim.out_animation1);
		}
	}
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling that drifts more than 250 px vertically is ignored as not horizontal.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // A leftward fling over 120 px faster than 200 px/s starts the quiz, the same
                    // as pressing the start button.
                    zumExamina(mListView);
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    zumFach(mListView);
                }
            } catch (Exception e) {
            }
            // Any exception, for example from a null start event, is swallowed, and the fling is
            // never reported as consumed.
            return false;
        }
    }
}
