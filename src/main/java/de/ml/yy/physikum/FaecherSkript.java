/*
 * Shows the fixed list Liste.Skripten and opens ThemenSkript for the tapped entry, passing its
 * position as AktuelleSkriptId. It shares the faecher layout with Faecher and changes only the
 * header text. An _ENDE result from ThemenSkript is forwarded with any AktionExtra to the caller
 * and closes this screen. Other Aktion values are ignored, as is the -99 default for a missing
 * one.
 */
package de.ml.yy.physikum;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.ml.yy.physikum.daten.ArraySkripten;

public class FaecherSkript extends ListActivity {

    /**
     * Request code for ThemenSkript; results with any other code are ignored.
     */
    private static final int ACTIVITY_REQUEST 		= 78025185;
    private static final int _ENDE 	= 0;
    private static final int _NEXT 	= 1;
    private static final int _PREV 	= -1;

    public ArraySkripten Liste = new ArraySkripten();

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Use an existing ListAdapter that will map an array
	// of strings to TextViews
	ArrayAdapterImgUndText adapter = new ArrayAdapterImgUndText(this,
		Liste.Skripten);

	setListAdapter(adapter);
	setContentView(R.layout.faecher);

	// The header is looked up after setContentView, since findViewById needs the inflated layout.
	TextView mTextView = (TextView) findViewById(R.id.text_topmenue_label);
	mTextView.setText(getString(R.string.text_topmenue_text_skript));
    }

    @Override
    protected void onPause () {
	Log.d("FaecherS", "onPause");                                //  deb ausgabe
	super.onPause();
    }

    @Override
    protected void onResume() {
    	Log.d("FaecherS", "onResume");                                //  deb ausgabe
    	super.onResume();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);

	Log.d("FaecherSkript", position + " -> " + Liste.Skripten[position]);
	Bundle mBundle 	= new Bundle();
	Intent mIntent 	= new Intent( this, ThemenSkript.class);
	// The position doubles as the script id, so the order of Liste.Skripten defines the ids.
	mBundle.putInt( "AktuelleSkriptId", position);
	mIntent.putExtras( mBundle);
	Log.d("FaecherSkript",  "...Start..");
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
			// The -99 default matches no case, so a result without Aktion does nothing here.
			int aktion =  antwort.getInt(	"Aktion", 							// 0 = Ende  1 =  Weiter
									   		-99);								// wenn keine Aktion gesetzt wurde
			Log.d("Faecher", "onActivityResult " + aktion);
			switch (aktion) {
				case _ENDE: {
					// On _ENDE the Aktion and the optional AktionExtra are handed back to the
					// caller before closing.
					Intent mIntent = new Intent();
					Log.d("Faecher", "onActivityResult _ENDE " + aktion);
					if (data.hasExtra("AktionExtra")) {
						mIntent.putExtra("AktionExtra",  antwort.getInt("AktionExtra"));
						Log.e("FaecherSkript", "->"+antwort.getInt("AktionExtra"));						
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
