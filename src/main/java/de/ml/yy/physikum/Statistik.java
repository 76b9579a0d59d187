/*
 * An activity that only runs the base creation; this class never assigns its popup field.
 */
package de.ml.yy.physikum;

import android.app.Activity;
import android.os.Bundle;
import android.widget.PopupWindow;

public class Statistik extends Activity {
	public PopupWindow mPopUp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
