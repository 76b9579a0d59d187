/*
 * Shows a summary of the current question set. The filter passed in as the FragenSql extra is run
 * three times against ZFRAGE to count all questions, answered questions and correctly answered
 * questions. The counts fill four text views and a three-slice pie chart. The chart is drawn into
 * an off-screen bitmap, which is shown in an ImageView inside pie_container. Tapping a button ends
 * the screen with an Aktion result of _ENDE, plus an AktionExtra when the right top-menu button
 * was used.
 */
package de.ml.yy.physikum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ml.yy.physikum.daten.DatenbankManager;

import java.util.ArrayList;
import java.util.List;

public class Auswertung extends Activity {
	/**
	 * Value sent back as the Aktion extra; Examina treats 0 as the end of the run and passes the
	 * result on to its own caller.
	 */
	private static final int _ENDE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auswertung);
		
        Bundle fragenBundle = this.getIntent().getExtras();	
        String whereStr=fragenBundle.getString("FragenSql");
		Log.d("auswertung",  whereStr);

		DatenbankManager mHelper = new DatenbankManager(this);
		SQLiteDatabase mDb = mHelper.getReadableDatabase();
		// DISTINCT count of question keys matching the filter. The next two queries put extra
		// conditions in front of the same filter, so each of their counts is a subset of this one.
		Cursor mCur=mDb.query(true, "ZFRAGE", new String[]{"Z_PK "},whereStr, null, null, null, null, null);
		int fragenAnzahl = mCur.getCount();
		mCur.close();
		
		// A nonzero last answer counts as answered; Examina resets ZLETZTEANTWORT to 0 for the
		// chosen set before a run starts.
		mCur=mDb.query(true, "ZFRAGE", new String[]{"Z_PK "},
				" ZLETZTEANTWORT <> 0 AND "+ whereStr, null, null, null, null, null);
		int antwortAnzahl = mCur.getCount();
		mCur.close();
		
		// Correct means a positive last answer that equals the stored right answer.
		mCur=mDb.query(true, "ZFRAGE", new String[]{"Z_PK "}," (ZLETZTEANTWORT > 0) AND (ZRICHTIGEANTWORT = ZLETZTEANTWORT) AND "+ whereStr, null, null, null, null, null);
		int richtigeAntwort= mCur.getCount();
		Log.d("auswertung",  "richtige Antwort ->"+richtigeAntwort);
		mCur.close();
		
        TextView mTextView = (TextView) findViewById(R.id.view_pie_antwortet);
        mTextView.setText(getString(R.string.text_fragen_beantwortet, antwortAnzahl, fragenAnzahl));
        mTextView = (TextView) findViewById(R.id.view_pie_richtig);
        mTextView.setText(getString(R.string.text_davon_richtig,  richtigeAntwort));
        mTextView = (TextView) findViewById(R.id.view_pie_prozent_richtig);
        // Float division: 12 correct out of 15 answered out of 20 total gives 80.0 here and 60.0
        // below. With zero answered, 0/0 in float gives NaN rather than throwing.
        mTextView.setText(getString(R.string.text_prozent_richtig, richtigeAntwort*100.0F/antwortAnzahl ));
        mTextView = (TextView) findViewById(R.id.view_pie_prozent_insgesamt);
        mTextView.setText(getString(R.string.text_prozent_insgesamt,  richtigeAntwort*100.0F/fragenAnzahl));
        
        // Slices are correct (green), answered but wrong (red) and unanswered (blue). With the
        // numbers above they are 12, 3 and 5, which sum to fragenAnzahl, the total that setData
        // receives.
        view_pie_item mItem = new view_pie_item();
        mItem.Count = richtigeAntwort;
        mItem.Label =String.valueOf( richtigeAntwort);
        mItem.Color = getResources().getColor(R.color._gruen);
        pieData.add(mItem);     
        
        mItem = new view_pie_item();
        mItem.Count = antwortAnzahl-richtigeAntwort;
        mItem.Label = String.valueOf(antwortAnzahl-richtigeAntwort);
        mItem.Color = getResources().getColor(R.color._rot);
        pieData.add(mItem);     
        
        mItem = new view_pie_item();
        mItem.Count = fragenAnzahl-antwortAnzahl;
        mItem.Label =String.valueOf( fragenAnzahl-antwortAnzahl);
        mItem.Color = getResources().getColor(R.color._blau);
        pieData.add(mItem);     

		Log.d("auswertung",  " Leer ->"+ (fragenAnzahl-antwortAnzahl));
		Log.d("auswertung", "richtige Antwort ->"+richtigeAntwort);
		Log.d("auswertung",  "falsche Antwort ->"+ (antwortAnzahl-richtigeAntwort));
        
        int Size = getResources().getDimensionPixelSize(R.dimen.pie_graph_size);

		Bitmap mBackgroundImage = Bitmap.createBitmap( Size, Size, Bitmap.Config.ARGB_8888);
		
		// The chart view is never added to the layout. It is sized, given its data and drawn
		// straight onto the bitmap's canvas, and only the bitmap is shown.
		view_piechart piechart= new view_piechart(this);
		Log.i("Auswertung", "hier1-->"+Size);
		piechart.setLayoutParams(new ViewGroup.LayoutParams(Size,Size));
		Log.i("Auswertung", "hier2");
		piechart.setGeometry(Size, Size, 2, 2, 2, 2, R.drawable.graph_background);
		piechart.setSkinparams( getResources().getColor(R.color.hell_blau ));
		piechart.setData(pieData, fragenAnzahl);
		piechart.invalidate();
		piechart.draw(new Canvas(mBackgroundImage));
		
		ImageView mImageView = new ImageView(this);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		mImageView.setBackgroundColor(getResources().getColor(R.color.hell_blau));
		mImageView.setImageBitmap(mBackgroundImage);
		LinearLayout TargetPieView = (LinearLayout) findViewById(R.id.pie_container);
		TargetPieView.addView(mImageView);
	}
	
	/* Click Action Interface */
	public void onClick(View mView) {
		int richtung = mView.getId();
	   	Log.d("auswertung", "onClickAuswertung "+R.id.button_topmenue_rechts+"/"+richtung);
	   	Intent mIntent = new Intent();
	   	mIntent.putExtra("Aktion", _ENDE);
	   	// Only the right top-menu button adds AktionExtra; any other button ends with _ENDE alone.
	   	if (richtung==R.id.button_topmenue_rechts) {
	   		mIntent.putExtra("AktionExtra", HauptMenue._ANTWORTEN);
	   		Log.d("auswertung", "onClickAuswertung+extra");
	   	}
		setResult(  Activity.RESULT_OK, mIntent );
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Filled in onCreate in slice order. The field initializer runs before onCreate, so the list
	 * exists when items are added.
	 */
	List<view_pie_item> pieData = new ArrayList<view_pie_item>(0);  
	
}
