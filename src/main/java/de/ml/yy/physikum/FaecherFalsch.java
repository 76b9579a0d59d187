/*
 * Lists the distinct ZFACH values of questions whose last answer is set (greater than 0) and
 * differs from the correct one, and opens ThemenNachschlagen for the tapped value, passing it as
 * AktuelleFach. The query runs in onResume rather than onCreate, so faecherList and the adapter
 * are rebuilt each time the screen returns to the front. The screen closes with a message once no
 * such question is left. An _ENDE result from ThemenNachschlagen is forwarded to the caller with
 * any AktionExtra.
 */
package de.ml.yy.physikum;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.ml.yy.physikum.daten.ArraySkripten;
import de.ml.yy.physikum.daten.DatenbankManager;

public class FaecherFalsch extends ListActivity {

    /**
     * Request code for ThemenNachschlagen; only results carrying it are handled.
     */
    private static final int ACTIVITY_REQUEST 		= 78025185;
    private static final int _ENDE 	= 0;
    private static final int _NEXT 	= 1;
    private static final int _PREV 	= -1;

    public ArraySkripten Liste = new ArraySkripten();
	/**
	 * Subject values from the last onResume query; list positions index into this array.
	 */
	public String[] faecherList; 
 
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.faecher);

        // Reuses the subject layout and only relabels its header.
        TextView mTextView = (TextView) findViewById(R.id.text_topmenue_label);
        mTextView.setText(getString(R.string.text_topmenue_text_falsch));
    }

    @Override
    protected void onPause () {
	Log.d("FaecherS", "onPause");                                //  deb ausgabe
	super.onPause();
    }

    @Override
    protected void onResume() {
    	Log.d("FaecherS", "onResume");                                //  deb ausgabe
    	DatenbankManager mHelper = new DatenbankManager(this);				// Datenbankmanager initialisieren
    	SQLiteDatabase mDb = mHelper.getReadableDatabase();						// Datenbank zugreifen
    	// Unlike ExaminaNachschlagen, this query tests ZLETZTEANTWORT > 0 rather than <> 0.
    	Cursor mCur = mDb.query(true, "ZFRAGE",		// Tabelle auswaehlen
    							new String[] {"ZFACH"},// welche Spalten benutzen
    					/* where */	" (ZLETZTEANTWORT > 0) AND (ZRICHTIGEANTWORT <> ZLETZTEANTWORT) ",
    					/* selar */	null,										// Array for String defined in the where paramater
    					/* GroupBy */ null, 											// GroupBy
    					/* having */ null, 											// Having
    					/* sorder */ null,								 			// sort order
    					/* limit */  null);											// Limit

	    if (mCur.getCount() > 0) 													// Wenn Array groesser null ist
	    {  
	    	faecherList	= mHelper.cursorToArray(mCur);					// Array mit Datenbankwerten fuellen
	    	mCur.close();

	    	ArrayAdapterImgUndText adapter = new ArrayAdapterImgUndText(this, faecherList);		// Faecher mit Image und Text

	    	setListAdapter(adapter);
    	} else { 
    		// With nothing left to review, a toast explains why and the screen closes.
    		Toast.makeText(FaecherFalsch.this,getString(R.string.text_keine_fragen_gefunden), Toast.LENGTH_LONG).show();
    		mCur.close();
    		finish();
    	}
    	// The helper is closed on both paths, after the cursor.
    	mHelper.close();
	super.onResume();    
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);

	Log.d("Nachschlagen", position + " -> " + faecherList[position]);
	Bundle mBundle 	= new Bundle();
	Intent mIntent 	= new Intent( this, ThemenNachschlagen.class);
	// The subject value itself is passed on, not its position.
	mBundle.putString( "AktuelleFach", faecherList[position]);
	mIntent.putExtras( mBundle);
	startActivityForResult( mIntent, ACTIVITY_REQUEST);
    }
   
    
	/**
	 * zum Hauptmenue
	 * @param v
	 */
	public void zumHauptmenue(View v) {
		finish();
	}		

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ( ( resultCode == RESULT_OK ) && ( requestCode == ACTIVITY_REQUEST ))	// Frage wurde beantwortet
		{
			// Nimm die angehaengte Nachricht vom Intent
			Bundle antwort = data.getExtras();
			// The -99 default matches no case, so a result without Aktion is ignored.
			int aktion =  antwort.getInt(	"Aktion", 							// 0 = Ende  1 =  Weiter
										   	-99);								// wenn keine Aktion gesetzt wurde
			Log.d("Faecher", "onActivityResult " + aktion);
			switch (aktion) {
				case _ENDE: {
					// On _ENDE the Aktion and any AktionExtra go back to the caller and the screen
					// closes.
					Intent mIntent = new Intent();
					Log.d("Faecher", "onActivityResult _ENDE " + aktion);
					if (data.hasExtra("AktionExtra")) {
						mIntent.putExtra("AktionExtra",  antwort.getInt("AktionExtra"));
					}					
					mIntent.putExtra("Aktion", aktion);
					setResult(RESULT_OK, mIntent);
					finish();
				}
				break;
			}
		}
	super.onActivityResult(requestCode, resultCode, data);
	}

}
