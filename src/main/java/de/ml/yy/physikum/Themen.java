/*
 * Shows the topics of one subject as a multi-select checklist and opens Examina for the chosen
 * topics. onCreate picks a topic array by the subject id in the intent and wraps each entry in a
 * Model kept in list, index-parallel to themenArray. Row clicks, the select-all button and
 * getGewaehlteThemen all read or write those Model flags. zumExamina turns the selection into an
 * SQL IN clause, and onActivityResult passes an _ENDE reply up and closes this screen. Horizontal
 * swipes on the list act as shortcuts forward or back.
 */
package de.ml.yy.physikum;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.ml.yy.physikum.daten.ArrayThemen;
import de.ml.yy.physikum.daten.FehlerMeldung;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Themen extends ListActivity {
	
	/**
	 * Request code sent with startActivityForResult and checked in onActivityResult, so only
	 * replies from Examina are handled.
	 */
	private static final int ACTIVITY_REQUEST	= 78025186;
	
	/**
	 * Values of the "Aktion" result extra; only _ENDE is acted upon here.
	 */
	private static final int _ENDE = 0;
	private static final int _PREV = -1;
	private static final int _NEXT = 1;
	
	/**
	 * Arguments for setFragenWahl: select all or deselect all.
	 */
	private static final boolean AUSGEWAEHLT	= true;
	private static final boolean ABGEWAEHLT		= !AUSGEWAEHLT;
	
    ListView mListView;

    /**
     * One Model per entry of themenArray, in the same order, so index i in both refers to the same
     * topic.
     */
    public List<Model> list;
    public ArrayAdapter<Model> adapter;
    
    private Button 			mButtonAllesWaehlen;
    public  String[] 		themenArray; 
    public  String    		sqliteQuery;    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themen);

		mButtonAllesWaehlen		= (Button) findViewById(R.id.button_alles_auswaehlen);
		
		// Subject ids 0 to 6 choose a topic array; any other id falls back to anatomy.
		int aktuelleFachId = this.getIntent().getExtras().getInt("AktuelleFachId");
		final ArrayThemen arrayThemen = new ArrayThemen();
		switch (aktuelleFachId) {
			case 0 : {
				this.themenArray = arrayThemen.anatomie;
				break;
			}
			case 1 : {
				this.themenArray = arrayThemen.biochemie;
				break;
			}
			case 2 : {
				this.themenArray = arrayThemen.biologie;
				break;
			}
			case 3 : {
				this.themenArray = arrayThemen.chemie;
				break;
			}
			case 4 : {
				this.themenArray = arrayThemen.physik;
				break;
			}
			case 5 : {
				this.themenArray = arrayThemen.physiologie;
				break;
			}
			case 6 : {
				this.themenArray = arrayThemen.psychologie;
				break;
			}
			
			default : { 
				this.themenArray = arrayThemen.anatomie;
				break;
			}
		}
		
		list = new ArrayList<Model>();
		for (String th :this.themenArray) {
			list.add(new Model(th));
		}
		adapter = new ArrayAdapterCheckbox(this, list);
		setListAdapter(adapter);
		
		mListView 		= getListView();
		// Touch events on the list go first to the gesture detector, which reports flings to
		// MyGestureDetector.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		mListView.setOnTouchListener(gestureListener);
		mListView.setClickable(true);
		
		// android:descendantFocusability="afterDescendants"  <-- Setzen um klicks auf ListCheckbox zu unterbinden zB.
		mListView.setItemsCanFocus(false);
		// Multiple choice keeps the ListView's own checked state, which setFragenWahl updates
		// alongside the Model flags.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		Log.d("Themen", "onCreate " + mListView.getCount());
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
	    // Toggles the Model flag of the clicked row; position indexes list directly because the
	    // adapter was built from it.
	    list.get(position).setSelected(!list.get(position).isSelected());
	}
	

	
	/**
	 * Counts the selected Models and swaps the select-all button's background: with every topic
	 * selected it shows the deselect-all drawable, otherwise the select-all one.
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
	 * Writes the same value into the ListView checked state and into every Model so both stay in
	 * step; count comes from the adapter, which holds the items of list.
	 */
	public void setFragenWahl(boolean abAus) {		
		
		Log.d("setFragenWahl", "Aktion " + abAus);
		
		ListAdapter listAdapter = mListView.getAdapter();
		int count = listAdapter.getCount();
		for (int j = 0; j < count; j++) {
			mListView.setItemChecked(j, abAus);
	    	list.get(j).setSelected(abAus);
		}
	}
	
	/**
	 * Toggles the whole selection: with 3 topics and all 3 selected, everything is deselected and
	 * the button shows select-all; with 0, 1 or 2 selected, everything is selected.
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
	 * First pass sizes the result, second pass copies the selected names in list order; flags
	 * true, false, true over A, B, C give [A, C], and no selection gives an empty array.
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
		String[] gewaehlt = new String[j];
		Arrays.fill(gewaehlt, null);	
		// j is reset to 0 here and reused as the write position.
		for (int i = j = 0; i < this.themenArray.length; i++) {
			if (list.get(i).isSelected()) {
				gewaehlt[j] = themenArray[i];
				j++;
			}
		}
		return gewaehlt;
	}
    
	public void zumFach(View view) {
		Log.i("Selected Themen ",  " zumFach");
		
		// Closes this screen without setting a result, returning to the caller.
		this.finish();
	}  
	

	public void zumExamina(View view) {
		String[] gewaehlt = getGewaehlteThemen (mListView); 
		
		// An empty selection shows an error message instead of starting Examina.
		if (gewaehlt.length > 0) {
			Bundle mBundle = new Bundle();
			Intent mIntent = new Intent(this, Examina.class);
			
			// Each quoted topic is followed by ", '": topics A and B give " ZTHEMA in ('A', 'B',
			// '') ".
			String ThemenWhere = " ZTHEMA in ('";
			for (String themen:gewaehlt) {
				// Hochkommas für das SQL-Literal verdoppeln
				ThemenWhere += String.valueOf(themen).replace("'", "''") + "', '";
			}
			ThemenWhere += "') ";
			// Sender tells Examina which screen started it.
			mBundle.putString("Sender", "Themen");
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
			// The default of -99 keeps a missing key from being read as _ENDE (0).
			int Aktion = antwort.getInt("Aktion", -99);
			Log.d("Themen", "onActivityResult" + Aktion);
			switch (Aktion) {
				case _ENDE : {
					Intent mIntent = new Intent();
					
					Log.d("Themen", "onActivityResult _ENDE " + Aktion);				
	
					// AktionExtra is forwarded only when Examina supplied it.
					if (data.hasExtra("AktionExtra")) {
						mIntent.putExtra("AktionExtra", antwort.getInt("AktionExtra") );
						Log.e("Themen", "->" + antwort.getInt("AktionExtra") );
					}
					mIntent.putExtra("Aktion", Aktion);
					// Passing _ENDE up lets the caller react as well; this screen then finishes.
					setResult(RESULT_OK, mIntent);					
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
	            // More than 250 px of vertical drift means the fling is not a horizontal swipe.
	            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	                return false;
	            // right to left swipe
	            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	// A fling from x=400 to x=250 covers 150 px (over 120); with velocityX -900
	            	// the speed test passes too, so the selection is opened.
	            	zumExamina(mListView);
	            }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	// The mirrored left-to-right test leads back via zumFach.
	            	zumFach(mListView);
	            }
	        } catch (Exception e) {
	            // nothing
	        }
	        // Any exception in the checks or in navigation is caught above, and false is returned
	        // in every case, so the fling is never reported as consumed.
	        return false;
	    }
	}
}
