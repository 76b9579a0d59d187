/*
 * Lets the user pick exam years from a checkbox list, narrowed by a topic filter passed in as the
 * ThemenWhere extra, and then steps through the matching questions. Each change of selection
 * rebuilds a ZJAHR filter, counts the matching ZFRAGE rows and enables the start button only when
 * at least one row matches. Starting loads the question keys, shuffles them if ZUFAELLIGE_FRAGE is
 * "Ja", clears their last answers and opens Fragen for one question at a time. Fragen reports
 * next, previous or end through onActivityResult, which moves fragePointer and relaunches, or
 * passes the end result up. A horizontal fling starts the run or goes back.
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

import de.ml.yy.physikum.daten.ArrayExamina;
import de.ml.yy.physikum.daten.DatenbankManager;
import de.ml.yy.physikum.daten.FehlerMeldung;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Examina extends ListActivity {
	public ArrayExamina examinaUtil;
	private Button mButtonStart;
	private Button mButtonAllesWaehlen;
	private TextView mFragenZahlText;
	private DatenbankManager mHelper;
	
	public String[] examinaArray ;
	public String[] examinaArray_db ;
	/**
	 * Topic condition from the caller; it may be empty, in which case strAnd stays empty too.
	 */
	public String themenWhere;
	/**
	 * Full filter of the current run, built in zumFragen and passed to every Fragen launch as
	 * FragenSql.
	 */
	public String whereStr;
	public String strAnd="";

	/**
	 * Question keys in the order they are shown; fragePointer is the 0-based index of the current
	 * one.
	 */
	public String [] fragenIdArray;
	public int fragePointer;
	
	private FehlerMeldung mFehler = new  FehlerMeldung();

    /**
     * Request code that marks results coming back from Fragen.
     */
    private static final int ACTIVITY_REQUEST = 78025187;
    /**
     * Aktion values shared with Fragen: _NEXT and _PREV are added to fragePointer, and _ENDE ends
     * the run.
     */
    private static final int _ENDE = 0;
	private static final int _PREV = -1;
	private static final int _NEXT = 1;

	private static final boolean AUSGEWAEHLT = true;
	private static final boolean ABGEWAEHLT = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.examina);
	    mButtonStart = (Button) findViewById(R.id.button_topmenue_rechts);
	    mButtonAllesWaehlen = (Button) findViewById(R.id.button_alles_auswaehlen);
        mFragenZahlText = (TextView) findViewById(R.id.text_selected_fragen);
        mFragenZahlText.setText(getString(R.string.text_anzahl_der_fragen,0));
        
		Bundle mExtras = getIntent().getExtras();
		themenWhere = mExtras.getString("ThemenWhere");		
		// Lets the count query append the topic filter without leaving a dangling AND when no
		// topics were given.
		if (themenWhere.length()>0) strAnd =" AND " ; 
		Log.d("Examina", "gelenler str" + themenWhere);
	    
		examinaUtil= new ArrayExamina();
	    // Display labels; strtozahl turns a selected label into the ZJAHR value used in the
	    // queries.
	    examinaArray=examinaUtil.display;	    

		list = new ArrayList<Model>();
		for (String ex : examinaArray) {
			list.add(new Model(ex));
	    }
	    
		examinaAdapter = new ArrayAdapterCheckbox(this, list);
		this.setListAdapter(examinaAdapter);
		mListView = getListView();
				
		gestureDetector = new GestureDetector(  new MyGestureDetector());	
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		mListView.setOnTouchListener(gestureListener);

		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Start stays disabled until a selection matches at least one question.
		mButtonStart.setEnabled(false);
	}
	@Override
	protected void onPause() {
		Log.d("Examina", "onPause ");
		super.onPause();
	}
	@Override
	protected void onResume() {
		Log.d("Examina", "onResume ");
		super.onResume();
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Flips the model's flag and recounts. The list is in CHOICE_MODE_MULTIPLE, so ListView
		// also tracks its own checked state.
		list.get(position).setSelected(!list.get(position).isSelected());
		getGewaehlteFragenAnzahl(mListView);
	}
	
	/* Checkboxaktion*/
	public void CheckboxAktion(View v) {
		int j=0;
		// Counts selected models to choose the button image: when all are selected it shows the
		// deselect-all image, otherwise the select-all image.
		for (int i = 0; i < examinaArray.length; i++) {
			if (list.get(i).isSelected())
				j++;
		}
		Log.d("Examina", "CheckboxAktion -> gewählt "+j);
		if (j==examinaArray.length)
			mButtonAllesWaehlen.setBackgroundResource( R.drawable.selector_button_allesabwaehlen );
		else
			mButtonAllesWaehlen.setBackgroundResource( R.drawable.selector_button_allesauswaehlen);
	    getGewaehlteFragenAnzahl(mListView);
	}
	
	public String[] getGewaehlteExamina(ListView l) {
		int j=0;
		for (int i = 0; i < examinaArray.length; i++) {
			if (list.get(i).isSelected() )
				j++;
		}
		// Two passes: the first counts selections to size the array, the second fills it in list
		// order with the converted ZJAHR values.
		String[] mExamina = new String[j]; 
		Arrays.fill(mExamina, null);
		
		for (int i = j = 0; i < examinaArray.length; i++) {
			if (list.get(i).isSelected()) {
				mExamina[j++] = examinaUtil.strtozahl(examinaArray[i]);
			}
		}
		return mExamina;
	}
	
	public void getGewaehlteFragenAnzahl(ListView l) {
		
	 	String[] gewahlteExamina = getGewaehlteExamina(mListView);
		// Selected values A and B give ZJAHR in ('A', 'B', ''). The separator written after each
		// value is closed off by an empty final entry.
		String strWhere= "ZJAHR in ('";
		if (examinaArray.length!=gewahlteExamina.length) {
			mButtonAllesWaehlen.setBackgroundResource( R.drawable.selector_button_allesauswaehlen);
			for (String mExamina : gewahlteExamina) {
				Log.i("Selected Examen ", mExamina ) ;
				strWhere += mExamina+"', '";
			}
			strWhere += "')";
		}
		else {
			mButtonAllesWaehlen.setBackgroundResource( R.drawable.selector_button_allesabwaehlen);
			// With every year selected, the IN list is replaced by a not-null test.
			strWhere ="ZJAHR IS NOT NULL " ;
		}
		mHelper = new DatenbankManager(this);	  	
		SQLiteDatabase mDb = mHelper.getReadableDatabase();
		// DISTINCT keys matching years plus topics; only the row count is used.
		Cursor cur = mDb.query(true, "ZFRAGE", new String[] {"Z_PK" + " AS " + "_id"},
				strWhere+strAnd+themenWhere, 
				null, null, null, null, null);
		Log.i("Examina ", "Selected Themen selected frage : ("+cur.getCount()+") mit WHERE " + strWhere+strAnd+themenWhere);
		mFragenZahlText.setText(getString(R.string.text_anzahl_der_fragen,cur.getCount()));	
		
		if (cur.getCount()>0) mButtonStart.setEnabled(true);
		else mButtonStart.setEnabled(false);
		cur.close();
		mHelper.close();
	}

	/* alles auswählen*/
	public void allesAuswahlen( View view) {
	 	// Acts as a toggle: if everything is already selected it deselects all, otherwise it
	 	// selects all, then recounts.
	 	String[] gewahlteThemen = getGewaehlteExamina(mListView);
	 	
	 	//	wenn alles gewählt
		if ( gewahlteThemen.length == examinaArray.length) {
			mButtonAllesWaehlen.setBackgroundResource( R.drawable.selector_button_allesauswaehlen );
			setFragenWahl ( ABGEWAEHLT);
		}
		else {
			mButtonAllesWaehlen.setBackgroundResource( R.drawable.selector_button_allesabwaehlen);
			setFragenWahl( AUSGEWAEHLT);
		}
		getGewaehlteFragenAnzahl(mListView);
	}
	public void setFragenWahl( boolean abAus) {
		// Sets both the ListView check state and the model flag, because selections are always
		// read from the models.
		int len = mListView.getAdapter().getCount();
		for (int i = 0; i < len; i++) {
			mListView.setItemChecked(i, abAus);
			list.get(i).setSelected( abAus );
		}
	 }
	
	/* zurück zu Themen */
	public void zumThemen(View view) {
		Log.i("Selected Themen ", " zumThemen" ) ;
		finish();
	}
		
	/* zu Fragen */
	public void zumFragen(View view) {
	 	String[] Examinas = getGewaehlteExamina(mListView);
		Log.d("Examina","zumFragen  Selected Themen  count"+Examinas.length);
		// Unlike the count query, this always builds an IN list, even when every year is selected.
		if (Examinas.length>0) {
			String examinaWhere= " ZJAHR in ('";
			for ( String examina : Examinas ) {
				examinaWhere += examina+"', '";
			}
			examinaWhere += "') ";

			mHelper = new DatenbankManager(this);	  	
			SQLiteDatabase mDb = mHelper.getReadableDatabase();
			// Topics come first, then years, joined by AND only when topics are present.
			whereStr = themenWhere;
			if ( (examinaWhere.length()>0 ) && (themenWhere.length()>0) ) 
				whereStr +=" AND ";
			whereStr +=  examinaWhere;

			Cursor mCur = mDb.query(true, "ZFRAGE", new String[]{"Z_PK"},whereStr, 
					null, null, null, null, null);
			if (mCur.getCount() > 0) {
				// Key list taken from the cursor; the pointer restarts at the first question for
				// every new run.
				fragenIdArray =mHelper.cursorToArray( mCur );	
				fragePointer=0;
				Log.d("zumFragen", "fragenIdArray len->"+fragenIdArray.length);
				// mischen ?
				String istFragenMixed = mHelper.getEinstellung(mDb, "ZUFAELLIGE_FRAGE");
				Log.i("onCreate", "istFragenMixed"+istFragenMixed);
				if (istFragenMixed.equals("Ja")) {
					// Swaps each position with a randomly chosen index anywhere in the array.
					Random mRandom = new Random(); 
					for (int i=0; i<fragenIdArray.length;i++) {
						int rndInt=mRandom.nextInt(fragenIdArray.length);
						String tmpId=fragenIdArray[i];
						fragenIdArray[i]=fragenIdArray[rndInt];
						fragenIdArray[rndInt]=tmpId;
					}
				}
				// letzte Antwort auf keine Antwort setzen
				mHelper.updateFrage(mDb,"ZLETZTEANTWORT<>0 AND "+whereStr,"ZLETZTEANTWORT","0");
				// A step of 0 opens the question at index 0.
				weiterGeht( 0);
			} else {
				mFehler.Meldung(this, getString(R.string.text_keine_fragen_gefunden));
			}
			mCur.close();
		} else {
			mFehler.Meldung(this,getString(R.string.text_keine_XXX_gewaehlt,"Examina") );
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == ACTIVITY_REQUEST) {

			Bundle antwort = data.getExtras();
			// The -99 default matches no case, so a result without Aktion only reaches the super
			// call.
			int aktion = antwort.getInt("Aktion",-99);
			Log.d("Examina", "onActivityResult "+aktion);
			switch (aktion) {
			case _NEXT:
			case _PREV:
				weiterGeht(aktion);
				break;
			case _ENDE:
				Intent mIntent = new Intent();
				// Passes the optional extra from Fragen on to this screen's caller together with
				// _ENDE.
				if (data.hasExtra("AktionExtra")) { 
					mIntent.putExtra("AktionExtra", antwort.getInt("AktionExtra"));
					Log.e("Examina", "->"+antwort.getInt("AktionExtra"));
				}
				mIntent.putExtra("Aktion", aktion);
				setResult(  RESULT_OK, mIntent );
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void weiterGeht (int vorOderZurueck) {
		// Moves the index by -1, 0 or +1 before launching. Fragen receives a 1-based position:
		// index 0 is sent as question 1 of FragenAnzahl.
		fragePointer+=vorOderZurueck;

		Bundle mBundle = new Bundle();
		Intent mIntent = new Intent(this, Fragen.class);
		mBundle.putInt("FragenAnzahl", fragenIdArray.length);
		mBundle.putInt("FragePointer", fragePointer+1);
		mBundle.putInt("FrageId", Integer.parseInt(fragenIdArray[fragePointer]));
		mBundle.putString("FragenStyle", "Lernen");
		mBundle.putString("FragenSql", whereStr);
		mIntent.putExtras(mBundle);
		this.startActivityForResult(mIntent,ACTIVITY_REQUEST);  
		// A backward step uses the first pair of animations; forward steps and the start use the
		// second pair.
		if (vorOderZurueck<0)
			overridePendingTransition(R.anim.in_animation,R.anim.out_animation );
		else
			overridePendingTransition(R.anim.in_animation1,R.anim.out_animation1 );
	}

	/*
	 * Gesture Detector
	 */
	private GestureDetector gestureDetector;
	/**
	 * Distances are in pixels and the velocity is in pixels per second, as GestureDetector reports
	 * them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	View.OnTouchListener gestureListener;
	ListView mListView;

	/*
	 * swipe anderen Activity 
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Too much vertical travel means the gesture is not treated as a horizontal swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// A leftward swipe longer than 120 px and faster than 200 px/s starts the run; the
				// same swipe to the right goes back to topics.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					zumFragen(mListView);
					//right to left swipe	
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					zumThemen(mListView);
					//left to right swipe
				}
			} catch (Exception e) {
			}
			// Always returns false, so the fling is reported as unhandled even after it started an
			// action.
			return false;
		}
	}
	
	/**
	 * Adapter and the model list behind it. The models' selected flags are what
	 * getGewaehlteExamina reads.
	 */
	public  ArrayAdapter<Model> examinaAdapter ;
    public List<Model> list ;
	
}
