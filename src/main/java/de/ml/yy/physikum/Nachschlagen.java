/*
 * A screen that opens FaecherFalsch for a result from callFalscheFragen. When that activity
 * returns OK with Aktion 0, this screen passes Aktion 0 on to its own caller and finishes, so an
 * end request moves back up the chain. callMarkiert does nothing.
 */
package de.ml.yy.physikum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class Nachschlagen extends Activity {
private static final int _ENDE   =  0; // nur beenden
private static final int _NEXT   =  1;
private static final int _PREV   = -1;
	
/**
 * Request code that onActivityResult matches before it reads the extras.
 */
private static final int ACTIVITY_REQUEST = 78025184;
	
	/**
	 * Initialisierung
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// das Layout festlegen
		setContentView(R.layout.nachschlagen);

	}
	
	/*
	 * Falsch beantwortete Fragen aufrufen
	 */

	  public void callFalscheFragen(View view){
	    startActivityForResult(new Intent(this, FaecherFalsch.class),
		        ACTIVITY_REQUEST);
	  }

	  
	  public void callMarkiert(View view){
		  // Activity noch nicht vorhanden
	  }
		  
	  /**
	   * Rückkehr von anderem Intent
	   */
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode == RESULT_OK && requestCode == ACTIVITY_REQUEST) {
	      // Aktion von Fragen ist in Extras enthalten
	      int aktion = data.getExtras().getInt("Aktion");
	      Log.d("onActivityResult", ""+aktion);
	      switch (aktion) {
	      case _ENDE:
	        Intent mIntent = new Intent();
	        Log.d("Faecher", "onActivityResult " + aktion);
	        mIntent.putExtra("Aktion", aktion);
	        setResult(RESULT_OK, mIntent);
	        finish();
	        break;
	      }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	  }


}
