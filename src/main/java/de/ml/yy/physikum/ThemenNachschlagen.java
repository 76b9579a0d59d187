/*
 * Lists the topics of questions whose last recorded answer is positive and differs from the
 * correct one, optionally limited to one subject, as a multi-select checklist, and opens
 * ExaminaNachschlagen for the chosen topics. onCreate builds the subject filter and the swipe
 * handling; onResume queries the database and rebuilds list and the adapter each time the screen
 * comes to the front. list stays index-parallel to themenArray, and the selection methods rely on
 * that. The chosen topics travel on as an SQL IN clause, and an _ENDE reply is passed up before
 * this screen closes.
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
import android.widget.ListAdapter;
import android.widget.ListView;

import de.ml.yy.physikum.daten.DatenbankManager;
import de.ml.yy.physikum.daten.FehlerMeldung;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemenNachschlagen extends ListActivity {
	
	/**
	 * Request code matched in onActivityResult so only replies from ExaminaNachschlagen are
	 * handled.
	 */
	private static final int ACTIVITY_REQUEST	= 78025186;
	
	private static final int _ENDE = 0;
	private static final int _PREV = -1;
	private static final int _NEXT = 1;
	
	private static final boolean AUSGEWAEHLT	= true;
	private static final boolean ABGEWAEHLT		= !AUSGEWAEHLT;
	
    ListView mListView;

    public List<Model> list;
    public ArrayAdapter<Model> adapter;
    
    private Button 			mButtonAllesWaehlen;
    public  String[] 		themenArray; 
    public  String    		sqliteQuery;
    /**
     * Extra SQL condition appended to the query in onResume; empty when no subject was passed.
     */
    public  String 			whereStr;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themen);

		// Without an "AktuelleFach" extra no subject filter applies; a subject O'x becomes " AND
		// ZFACH='O''x'".
		String aktuelleFach = this.getIntent().getExtras().getString("AktuelleFach");
		if (aktuelleFach != null) {
			// Hochkommas für das SQL-Literal verdoppeln
			whereStr = " AND ZFACH='" + aktuelleFach.replace("'", "''") + "'";
		} else {
			whereStr = "";
		}
		mButtonAllesWaehlen = (Button) findViewById(R.id.button_alles_auswaehlen);
		
        mListView = getListView();
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		mListView.setOnTouchListener(gestureListener);
		
		// android:descendantFocusability="afterDescendants"  <-- Setzen um klicks auf ListCheckbox zu unterbinden zB.		
		mListView.setItemsCanFocus(false);
		// Multiple choice keeps the ListView's checked state, which setFragenWahl updates together
		// with the Model flags.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	
	
	@Override
	protected void onPause() {
		Log.d("ThemenNachschlagen", "onPause ");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d("ThemenNachschlagen", "onResume ");
		
		DatenbankManager mHelper = new DatenbankManager(this);
		SQLiteDatabase mDb = mHelper.getReadableDatabase();
		// Distinct ZTHEMA values from ZFRAGE whose last answer is above 0 and not equal to the
		// correct answer, narrowed further by whereStr.
		Cursor mCur = mDb.query(true, 
				"ZFRAGE", 
				new String[] {"ZTHEMA"}, 
				" (ZLETZTEANTWORT > 0) AND (ZRICHTIGEANTWORT <> ZLETZTEANTWORT) " + whereStr,
				null, null, null, null, null);

		// With no matching rows the screen finishes, yet the code below still runs with an empty
		// themenArray, so list and the adapter are set either way.
		if (mCur.getCount() > 0) {
			themenArray = mHelper.cursorToArray(mCur);
			mCur.close();
		} else {
			mCur.close();
			themenArray = new String[0];
			this.finish();
		}
		// The helper is closed only after the cursor has been read and closed.
		mHelper.close();
		
		// Fresh Models replace list on every resume, including the return from
		// ExaminaNachschlagen, so earlier selections are not carried over in list.
		list = new ArrayList<Model>();
		for (String th :this.themenArray) {
			list.add(new Model(th));
		}
		adapter = new ArrayAdapterCheckbox(this, list);
		setListAdapter(adapter);
		
		super.onResume();
	}

	@Override 
	protected void onListItemClick(ListView l, View v, int position, long id) { 
		super.onListItemClick(l, v, position, id); 
	    // Toggles the Model flag of the clicked row; position indexes list, from which the adapter
	    // was built.
	    list.get(position).setSelected(!list.get(position).isSelected());
	}
	

	
	/**
	 * Counts the selected Models and shows the deselect-all drawable only when every topic is
	 * selected.
	 */
	public void CheckboxAktion(View v) {
		int j = 0;
		/*
		 * Gewählte Themen zählen
		 */
		for (int i = 0; i < this.themenArray.length; i++) {
			if (list.get(i).isSelected()) {
				j++;
			}
		}
		Log.d("Themen", "CheckboxAktion -> gewählt " + j);
		if (j == this.themenArray.length) { 
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesabwaehlen);
		} else {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesauswaehlen);
		}
	}
	
	/**
	 * Sets the ListView checked state and every Model to the same value; count comes from the
	 * adapter holding the items of list.
	 */
	public void setFragenWahl(boolean abAus) {		
		
		Log.d("setFragenWahl", "Aktion " + abAus);
		
		ListAdapter listAdapter = mListView.getAdapter();
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			mListView.setItemChecked(i, abAus);
	    	list.get(i).setSelected(abAus);
		}
	}
	
	/**
	 * With all topics selected everything is deselected; with any topic unselected everything is
	 * selected, and the button background flips to match.
	 */
	public void allesAuswahlen(View view) {
		
		if (this.getGewaehlteThemen(mListView).length == this.themenArray.length) {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesauswaehlen);
			setFragenWahl(ABGEWAEHLT);
		} else {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesabwaehlen);
			setFragenWahl(AUSGEWAEHLT);
		}
		
	}

	/**
	 * Two passes: count the selected Models, then copy their names in order; flags false, true
	 * over A, B give [B].
	 */
	public String[] getGewaehlteThemen (ListView l) {
		int j = 0;
		/*
		 * Gewählte Themen in Array
		 */
		for (int i = 0; i < this.themenArray.length; i++) {
			if (this.list.get(i).isSelected()) {
				j++;
			}
		}
		String[] Themen = new String[j];
		Arrays.fill(Themen, null);	
		// j is reset to 0 and reused as the write position.
		for (int i = j = 0; i < this.themenArray.length; i++) {
			if (list.get(i).isSelected()) {
				Themen[j] = themenArray[i];
				j++;
			}
		}
		return Themen;
	}
    
	public void zumFach(View view) {
		Log.i("ThemenNachschlagen",  " zumFach");
		
		// Closes this screen without setting a result.
		this.finish();
	}  
	

	public void zumExamina(View view) {
		String[] Themen = getGewaehlteThemen (mListView); 
		
		// An empty selection shows an error message instead of opening ExaminaNachschlagen.
		if (Themen.length > 0) {
			Bundle mBundle = new Bundle();
			Intent mIntent = new Intent(this, ExaminaNachschlagen.class);
			
			// Topics A and B give " ZTHEMA in ('A', 'B', '') ", each quoted name being followed by
			// ", '".
			String ThemenWhere = " ZTHEMA in ('";
			for (String themen:Themen) {
				// Hochkommas für das SQL-Literal verdoppeln
				ThemenWhere += String.valueOf(themen).replace("'", "''") + "', '";
			}
			ThemenWhere += "') ";

			// Sender tells ExaminaNachschlagen which screen started it.
			mBundle.putString("Sender", "ThemenNachschlagen");
			mBundle.putString("ThemenWhere", ThemenWhere);
			mIntent.putExtras(mBundle);
			startActivityForResult( mIntent, ACTIVITY_REQUEST );
		} else {
			FehlerMeldung mFehler = new FehlerMeldung();
			mFehler.Meldung(this, getString(R.string.text_keine_XXX_gewaehlt, "Themen") );
		
		}
		
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		 
		if ((resultCode == RESULT_OK) 
				&& ((requestCode == ACTIVITY_REQUEST)) ) { 
			Bundle antwort = data.getExtras(); 
			// Bundle.getInt without a default returns 0 for a missing key, which equals _ENDE.
			int Aktion = antwort.getInt("Aktion");
			
			Log.d("onActivityResult", "" + Aktion);
			switch (Aktion) {
				case _ENDE : {
					Intent mIntent = new Intent();
					
					Log.d("Themen", "onActivityResult " + Aktion);				
	
					// AktionExtra is forwarded only when the reply carried it.
					if (data.hasExtra("AktionExtra")) {
						mIntent.putExtra("AktionExtra", antwort.getInt("AktionExtra") );
						Log.e("ThemenNachschlagen", "->" + antwort.getInt("AktionExtra") );
					}
					mIntent.putExtra("Aktion", Aktion);
					// The _ENDE reply is passed up to the caller before this screen finishes.
					this.setResult(RESULT_OK, mIntent);					
					finish();
					break;
				}
				
				default : {}
			}
		}
		super.onActivityResult( requestCode, resultCode, data );
	 }


	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
/**
 * Swipe thresholds in pixels; the velocity limit is in pixels per second.
 */
private static final int SWIPE_MIN_DISTANCE = 120;
private static final int SWIPE_MAX_OFF_PATH = 250;
private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        try {
	            // Vertical drift beyond 250 px rejects the fling as a horizontal swipe.
	            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	                return false;
	            // right to left swipe
	            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	// From x=500 to x=300 is 200 px (over 120); with velocityX -600 the selection
	            	// is opened.
	            	zumExamina(mListView);
	            }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	// The mirrored left-to-right test closes the screen via zumFach.
	            	zumFach(mListView);
	            }
	        } catch (Exception e) {
	            // nothing
	        }
	        // Exceptions are caught above and false is returned in every case, so the fling is
	        // never reported as consumed.
	        return false;
	    }
	}
}
