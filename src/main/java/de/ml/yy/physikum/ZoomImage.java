/*
 * Shows one image stored in a question record full screen. The image is read as a BLOB from the
 * column named by "FeldId" in the row for "FrageId", decoded to a bitmap and shown in a
 * touch-zoomable view capped at four times magnification.
 */
package de.ml.yy.physikum;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import de.ml.yy.physikum.daten.DatenbankManager;

public class ZoomImage extends Activity {
	DatenbankManager mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle fragenBundle = getIntent().getExtras();
		int frageId = fragenBundle.getInt("FrageId");
		int feldId = fragenBundle.getInt("FeldId");
		mHelper = new DatenbankManager(this);
		Cursor cur = mHelper.getDatensatz(String.valueOf(frageId),
		DatenbankManager.ZFRAGE_FELDER);
		// feldId is a column index into the ZFRAGE_FELDER projection, not a column name.
		byte[] img = cur.getBlob(feldId);
		cur.close();
		mHelper.close();
		// The database is closed before decoding because the byte array already holds the whole
		// image.
		Bitmap mBitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
		final TouchImageView imageView = new TouchImageView(this);
		imageView.setImageBitmap(mBitmap);
		imageView.setMaxZoom(4f);
		setContentView(imageView);
	}
}
