/*
 * Shows the fixed subject list Liste.Faecher and opens Themen for the tapped subject, passing its
 * list position as AktuelleFachId. When Themen returns an Aktion of _ENDE, that result, with any
 * AktionExtra, is passed on to this screen's caller and the screen closes. Any other value is
 * ignored, including the -99 used when Aktion is absent.
 */
package de.ml.yy.physikum;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import de.ml.yy.physikum.daten.ArrayFaecher;

public class Faecher extends ListActivity {

    /**
     * Request code for Themen; results with any other code are ignored.
     */
    private static final int ACTIVITY_REQUEST 		= 78025185;
    private static final int _ENDE 	= 0;
    private static final int _NEXT 	= 1;
    private static final int _PREV 	= -1;

    public ArrayFaecher Liste = new ArrayFaecher();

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
		Liste.Faecher);

	setListAdapter(adapter);
	setContentView(R.layout.faecher);
    }

    @Override
    protected void onPause () {
	Log.d("Faecher", "onPause");                                //  deb ausgabe
	super.onPause();
    }

    @Override
    protected void onResume() {
    	Log.d("Faecher", "onResume");                                //  deb ausgabe
    	super.onResume();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);

	Log.d("Faecher",  position + " -> " + Liste.Faecher[position]);
	Bundle mBundle 	= new Bundle();
	Intent mIntent 	= new Intent( this, Themen.class);
	// The position doubles as the subject id, so the order of Liste.Faecher defines the ids.
	mBundle.putInt( "AktuelleFachId", position);
	mIntent.putExtras( mBundle);
	Log.d("Faecher",  "...Start..");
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
					// On _ENDE the same Aktion and the optional AktionExtra are handed back to the
					// caller before closing.
					Intent mIntent = new Intent();
					Log.d("Faecher", "onActivityResult _ENDE " + aktion);
					if (data.hasExtra("AktionExtra")) {
						mIntent.putExtra("AktionExtra",  antwort.getInt("AktionExtra"));
						Log.e("Faecher", "->"+antwort.getInt("AktionExtra"));						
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
