/*
 * Lists the distinct ZJAHR entries that still have wrongly answered questions within the topic
 * filter passed in as ThemenWhere, lets the user tick entries, shows how many questions match, and
 * then steps through those questions in the Fragen activity. onCreate builds themenWhere and the
 * parallel examinaArray and list, which every later method indexes together. Each selection change
 * runs getGewaehlteExamina and getGewaehlteFragenAnzahl to refresh the count and the buttons.
 * zumFragen collects the matching Z_PK ids into fragenIdArray, resets their ZLETZTEANTWORT and
 * calls weiterGeht; onActivityResult then moves fragePointer forward or back, or ends and passes
 * the result back to the caller.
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

public class ExaminaNachschlagen extends ListActivity  {
	
	/**
	 * Request code used when starting Fragen; onActivityResult ignores results that carry any
	 * other code.
	 */
	private static final int ACTIVITY_REQUEST = 78025187;
	/**
	 * _ENDE, _NEXT and _PREV are the values of the Aktion extra returned by Fragen; _NEXT and
	 * _PREV are also added directly to fragePointer in weiterGeht.
	 */
	private static final int _ENDE 	= 0;
	private static final int _NEXT 	= 1;
	private static final int _PREV 	= -1;
	
	/**
	 * Passed to setFragenWahl to clear or set every entry at once.
	 */
	private static final boolean ABGEWAEHLT	= false;
	private static final boolean AUSGEWAEHLT	= true;
	private FehlerMeldung mFehler = new FehlerMeldung();
	
	/**
	 * One Model per entry of examinaArray, in the same order; the selection state lives in these
	 * models, and getGewaehlteExamina reads both by the same index.
	 */
	public List<Model> list;

	public String[] examinaArray;
	/**
	 * Z_PK ids, as strings, of the questions chosen in zumFragen; fragePointer indexes into this
	 * array.
	 */
	public String[]	fragenIdArray;
	/**
	 * Topic filter from the caller plus the answered-and-wrong condition; built once in onCreate
	 * and used as the prefix of every later query.
	 */
	public String themenWhere;
	public ArrayAdapter<Model> examinaAdapter;
	
	ListView 	mListView;
	private Button	mButtonStart;
	private Button	mButtonAllesWaehlen;
	private TextView mFragenZahlText;
	/**
	 * Full condition of the last zumFragen run, forwarded to Fragen as FragenSql.
	 */
	public String 	whereStr;						// Where-Kontition
	public ArrayExamina  examinaUtil;
	/**
	 * Zero-based position in fragenIdArray of the question currently shown.
	 */
	public int 		fragePointer;

	public String 	strAnd  = "";
	private DatenbankManager mHelper;

	
    
    private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	
	
	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.examina);
		
		mButtonStart 		= (Button) findViewById(R.id.button_topmenue_rechts);
		mButtonAllesWaehlen = (Button) findViewById( R.id.button_alles_auswaehlen);
		mFragenZahlText		= (TextView) findViewById(R.id.text_selected_fragen);
		mFragenZahlText.setText(getString(R.string.text_anzahl_der_fragen, 0));

		// The caller must supply a ThemenWhere string extra, which may be empty.
		Bundle  mBundle = getIntent().getExtras();			// ganzes Bundle

		themenWhere	= mBundle.getString("ThemenWhere");		// Where bis jetzt besteht 

		// The "answered and wrong" condition is always appended, joined by " AND " only when a topic
		// condition exists, so themenWhere is never empty.
		if ( themenWhere.length() > 0) // gibt es schon ein Where??
		{
			themenWhere += " AND ";
		}
		themenWhere += "(ZLETZTEANTWORT <> 0) AND (ZRICHTIGEANTWORT <> ZLETZTEANTWORT) ";	// mit Bedingung

		Log.i("ExaminaNachschlagen", "onCreate gelenler str " + themenWhere);

		examinaUtil = new ArrayExamina();							// Datenarray
		mHelper = new DatenbankManager(this);					// Datenbankmanager initialisieren
		SQLiteDatabase mDb = mHelper.getReadableDatabase();					// Datenbank zugreifen
		// Distinct ZJAHR values of all rows matching themenWhere; each becomes one list entry.
		Cursor mCur = mDb.query(true, "ZFRAGE",	// Tabelle auswaehlen
							new String[] {"ZJAHR"},// welche Spalten benutzen
							themenWhere,						// where-Bedingung
							null,											// Array for String defined in the where paramater
							null, 											// GroupBy
							null, 											// Having
							null,								 			// sort order
							null);

		// Wenn Array groesser null ist
		if (mCur.getCount() > 0) 	{
			// The raw values are turned into display strings here, and getGewaehlteExamina
			// converts them back with strtozahl before they are used in queries.
			examinaArray = examinaUtil.decodeExamenZahltoStr(mHelper.cursorToArray(mCur));// Array mit Datenbankwerten fuellen
			mCur.close();
		} else {
			// With no matching rows the screen closes at once and nothing below runs, so list and
			// adapter stay unset.
			mCur.close();
			this.finish();
			return;
		} 

		list = new ArrayList<Model>();													// neue Liste erzeugen
		for (String examen : examinaArray) { list.add(new Model(examen)); }					// Daten in Listeneintraege schreiben

		for (String examen : examinaArray) { Log.i("ExaminaNachschlagen","onResume examinaArray ;" + examen); } 	// deb ausgabe
		
		examinaAdapter = new ArrayAdapterCheckbox(this, list);								// Liste mit Daten erzeugen
		setListAdapter(examinaAdapter);												// Liste wird angezeigt
		
		mListView = getListView();		//  Listenobject 


		// Touches on the list go to MyGestureDetector, so horizontal swipes act as the start and
		// back actions.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent event) { return gestureDetector.onTouchEvent(event); } };
		mListView.setOnTouchListener(gestureListener);
		mListView.setItemsCanFocus(false);
		// Multiple choice lets several entries be checked; setFragenWahl keeps this checked state
		// in step with the models.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Start stays off until getGewaehlteFragenAnzahl finds at least one matching question.
		mButtonStart.setEnabled(false);
	}
	
	/**
	 * Turns a fling into navigation. Example: start (400,300), end (250,340), velocityX -500 gives
	 * a vertical drift of 40, within 250, a leftward distance of 150, over 120, and a speed of
	 * 500, over 200, so zumFragen runs; the mirrored fling runs zumThemen.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Any exception in the checks or in the started navigation is dropped, and every path
            // reports the fling as not consumed.
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE 
                		&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	zumFragen(mListView);
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE 
                		&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	zumThemen(mListView);
                }
            } catch (Exception e) {
                    // nothing
            }
            return false;
        }
	}


	@Override
	protected void onPause () {
		Log.d("ExaminaNachschlagen", "onPause ");                                //  deb ausgabe
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("ExaminaNachschlagen", "onResume ");     //  deb ausgabe
		super.onResume();
		
	}

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Flips the model's own flag and then recounts, so the count and the start button follow
		// each tap.
		list.get(position).setSelected(!list.get(position).isSelected());
		getGewaehlteFragenAnzahl(mListView);
	}

	/**
	 * Zaehle alle gewaelten Examina
	 * @param v
	 */
	public void CheckboxAktion( View v) {
		int i;
		int j = 0;
		for(i=0; i < examinaArray.length; i++){
			if ( list.get(i).isSelected()) { j++; }
		}
		Log.d("ExaminaNachschlagen", "CheckboxAktion -> gewählt " + j);
		// When every entry is selected the button shows the deselect-all image, otherwise the
		// select-all image.
		if (j == examinaArray.length) {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesabwaehlen);
		} else {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesauswaehlen);
		}
		getGewaehlteFragenAnzahl(mListView);
	}
		
	
	/**
	 * get selected examina
	 * @param l
	 * @return
	 */
	public String[] getGewaehlteExamina(ListView l) {
		String[] mExamina ;
		
		int i;
		int j = 0;
		for(i=0; i < examinaArray.length; i++){
			if ( list.get(i).isSelected() ) {
				j++;
			}
		}
		// The first pass only sizes the result. Example: three entries with the first and third
		// selected give an array of length 2, filled below in list order.
		mExamina = new String[j];
		Arrays.fill(mExamina, null);
		
		for(i=j=0; i < examinaArray.length; i++){
			if ( list.get(i).isSelected() ) {
				mExamina[j++] = examinaUtil.strtozahl(examinaArray[i]);
			}
		}
		return mExamina;
	}
	
	/**
	 * Zaehle die Fragen der gewaehlten Examina
	 * @param l
	 */
	public void getGewaehlteFragenAnzahl( ListView l){

		String[] gewahlteExamina = getGewaehlteExamina(mListView);

		if ( examinaArray.length == gewahlteExamina.length) {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesabwaehlen);
		} else {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesauswaehlen);
		}
		
		// Builds an IN list from the selected values: for a and b it reads AND ZJAHR in ('a', 'b',
		// ''), and with none selected it reads AND ZJAHR in ('').
		String strWhere = " AND ZJAHR in ('";
		
		for( String str: gewahlteExamina) {
			Log.i("ExaminaNachschlagen", " getGewaehlteFragenAnzahl Selected Themen " + str );
			strWhere += str + "', '";
		}
		strWhere += "')";

		// A new DatenbankManager is created on each call and closed at the end of this method.
		mHelper = new DatenbankManager(this);					// Datenbankmanager initialisieren
		SQLiteDatabase mDb = mHelper.getReadableDatabase();					// Datenbank zugreifen
		// Distinct question ids matching both the topic condition and the selected entries; only
		// the row count is used.
		Cursor cur = mDb.query(true, "ZFRAGE",	// Tabelle auswaehlen
				new String[] {"Z_PK AS _id"},		// welche Spalten benutzen
				themenWhere + strWhere,						// where-Bedingung
				null,														// Array for String defined in the where paramater
				null, 														// GroupBy
				null, 														// Having
				null,														// sort order
				null);

		Log.i("ExaminaNachschlagen","getGewaehlteFragenAnzahl selected frage : ("
				+ cur.getCount() + ") mit WHERE " + themenWhere + strWhere );
		
		mFragenZahlText.setText(getString(R.string.text_anzahl_der_fragen, cur.getCount()));
		if (cur.getCount() > 0) {
			mButtonStart.setEnabled(true);
		} else {
			mButtonStart.setEnabled(false);
		}
		cur.close();
		mHelper.close();
	}
	
	public void allesAuswahlen( View v) {
			
		String[] gewahlteExamina = getGewaehlteExamina(mListView);
			
		// Only a full selection switches to clearing everything; a partial or empty selection
		// selects all.
		if ( gewahlteExamina.length == examinaArray.length) {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesauswaehlen);
			setFragenWahl(ABGEWAEHLT);
		} else {
			mButtonAllesWaehlen.setBackgroundResource(R.drawable.selector_button_allesabwaehlen);
			setFragenWahl(AUSGEWAEHLT);
		}
		getGewaehlteFragenAnzahl(mListView);
	}

	public void setFragenWahl(boolean abAus) {
		
			// Updates both the ListView checked state and the models, because getGewaehlteExamina
			// reads only the models.
			int count = mListView.getAdapter().getCount();
			for(int i = 0; i < count; ++i){
				mListView.setItemChecked(i, abAus);
				list.get(i).setSelected(abAus);
			}
	}
	
	public void zumThemen( View v) {
		Log.i("ExaminaNachschlagen", " zumThemen");
		finish();
	}		
	/** Start Frage Activity
	 * 
	 * @param v
	 */
	public void zumFragen( View v){

		String examinaWhere = " ZJAHR in ('";
		String[] Examinas	= getGewaehlteExamina(mListView);
		Log.d("ExaminaNachschlagen", "zumFragen  Selected Themen  count" + Examinas.length );

		if ( Examinas.length > 0) {
	
			for ( String examen: Examinas) {
				examinaWhere += examen + "', '";
			}
			examinaWhere += "') ";

			mHelper = new DatenbankManager(this);		// Datenbankmanager initialisieren
			SQLiteDatabase mDb = mHelper.getReadableDatabase();		// Datenbank zugreifen
			
			// examinaWhere is never empty and themenWhere is non-empty after onCreate, so AND is
			// always inserted here.
			whereStr = themenWhere;
			if ( (examinaWhere.length() > 0 ) && (themenWhere.length() > 0) ) {
				whereStr += " AND ";
			}
			whereStr += examinaWhere;
			// Z_PK of every question in the selected entries, read before the reset below changes
			// those rows.
			Cursor mCur = mDb.query(true, "ZFRAGE",	// Tabelle auswaehlen
					new String[] {"Z_PK"},		// welche Spalten benutzen
							whereStr,						// where-Bedingung
							null,											// Array for String defined in the where paramater
							null, 											// GroupBy
							null, 											// Having
							null,								 			// sort order
							null);

			if (mCur.getCount() > 0) {
				fragenIdArray	= mHelper.cursorToArray(mCur);				// Array mit Datenbankwerten fuellen
				fragePointer	= 0;
				// The ids are read before this call. Setting ZLETZTEANTWORT to 0 on these rows
				// makes them fail the ZLETZTEANTWORT <> 0 part of themenWhere.
				mHelper.updateFrage(mDb, whereStr, "ZLETZTEANTWORT", "0");		// Letzte Antwort auf 0 stellen

				Log.i("ExaminaNachschlagen","zumFragen selected frage : ("
						+ fragenIdArray.length + ") mit WHERE " + whereStr );

				weiterGeht(0);					// Frage-Themen anzeigen

			} else {
				// Entries were selected but no question matched, so a message is shown and Fragen
				// is not started.
				mFehler.Meldung(this,getString(R.string.text_keine_fragen_gefunden));
			}
			mCur.close();
		} else { 
			mFehler.Meldung(this,getString(R.string.text_keine_XXX_gewaehlt,"Examina"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if ( ( resultCode == RESULT_OK ) && ( requestCode == ACTIVITY_REQUEST ))	// Frage wurde beantwortet
		{
			Bundle antwort = data.getExtras();
			// getInt without a default returns 0 when Aktion is missing, and 0 is handled as
			// _ENDE.
			int aktion =  antwort.getInt("Aktion");										// 1 =  Weiter
			Log.i("ExaminaNachschlagen ", "onActivityResult " + aktion);
			switch (aktion)
			{
				case _ENDE: {
					// Hands the same Aktion and, when present, AktionExtra back to this screen's
					// caller and closes it.
					Intent mIntent = new Intent();
					if (data.hasExtra("AktionExtra")) {
						mIntent.putExtra("AktionExtra", antwort.getInt("AktionExtra"));
						Log.e("ExaminaNachschlagen", "->"+antwort.getInt("AktionExtra"));						
					}					
					mIntent.putExtra("Aktion", aktion);
					setResult(RESULT_OK, mIntent);
					finish();
				}
				break;
				case _NEXT:
					// 1 or -1 is added to fragePointer in weiterGeht to open the neighbouring
					// question.
					weiterGeht(aktion);
					break;
				case _PREV:
					weiterGeht(aktion);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * springe nach der Antwort auf die Frage zur naechsten Frage
	 * @param vorOderZurueck : Aktion
	 */
	public void weiterGeht(int vorOderZurueck)
	{
		// The argument is an offset: 0 for the first question, _NEXT or _PREV after a result.
		// Example: with pointer 2 and _PREV, fragenIdArray[1] is opened and sent as FragePointer
		// 2.
		fragePointer += vorOderZurueck;
		for (String frageId: fragenIdArray) { Log.i("ExaminaNachschlagen ", "weiterGeht  FragenId Array " + frageId ); }
		
		Log.i("Examinanachschlagen", "weiterGeht FragePionter " + fragePointer + "-->" + fragenIdArray[fragePointer]);

		Bundle mBundle 	= new Bundle();
		Intent mIntent 	= new Intent( this, Fragen.class);
		mBundle.putInt( "FragenAnzahl", fragenIdArray.length);					// Anzahl der Fragen
		// Fragen receives a one-based position, while fragePointer stays zero-based.
		mBundle.putInt("FragePointer", fragePointer + 1);							// akt. Frage
		mBundle.putInt("FrageId", Integer.parseInt(fragenIdArray[fragePointer]));	// akt. Frage
		mBundle.putString("FragenStyle", "Lernen");
		mBundle.putString("FragenSender", "ExaminaNachschlagen");
		mBundle.putString("FragenSql", whereStr); 							// verwende where-Bedingung
		
		mIntent.putExtras(mBundle);												// fuege Information zum Intent hinzu
		startActivityForResult(mIntent, ACTIVITY_REQUEST);						// starte Frage-Activity
		// Backward steps use one animation pair, while the start and forward steps use the other.
		if (vorOderZurueck < 0) {
			overridePendingTransition(R.anim.in_animation, R.anim.out_animation);		// animation
		} else {
			overridePendingTransition(R.anim.in_animation1, R.anim.out_animation1);		// animation
		}
	}

}
