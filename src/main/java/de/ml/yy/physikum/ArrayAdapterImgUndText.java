package de.ml.yy.physikum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Rows of a subject's icon and name. The icon is the drawable named like the subject in lower case,
 * e.g. "Anatomie" shows R.drawable.anatomie.
 */
public class ArrayAdapterImgUndText extends ArrayAdapter<String> {

	private final Activity context;

	public ArrayAdapterImgUndText(Activity context, String[] faecher) {
		super(context, R.layout.array_adapter_img_und_text, R.id.label, faecher);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View zeile = super.getView(position, convertView, parent);
		String fach = getItem(position).toLowerCase(Locale.GERMAN);
		((ImageView) zeile.findViewById(R.id.icon)).setImageResource(context.getResources()
				.getIdentifier(fach, "drawable", context.getPackageName()));
		return zeile;
	}
}
