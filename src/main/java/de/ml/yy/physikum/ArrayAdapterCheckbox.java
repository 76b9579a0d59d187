package de.ml.yy.physikum;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a label and a check box, one per Model. The check box shows the Model's selection; a tap
 * on it sets the selection, keeps the list's check state in step and then calls the screen's
 * CheckboxAktion(View). A tap on the row is checked by the list itself (the row is a Zeile) while
 * the screen's onListItemClick flips the Model.
 */
public class ArrayAdapterCheckbox extends ArrayAdapter<Model> {

	private final Activity context;

	public ArrayAdapterCheckbox(Activity context, List<Model> list) {
		super(context, R.layout.array_adapter_checkbox, list);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View zeile = convertView;
		if (zeile == null) {
			zeile = context.getLayoutInflater().inflate(R.layout.array_adapter_checkbox, parent, false);
		}
		final Model model = getItem(position);
		((TextView) zeile.findViewById(R.id.list_label)).setText(model.getName());
		CheckBox check = (CheckBox) zeile.findViewById(R.id.list_check);
		check.setChecked(model.isSelected());
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean gewaehlt = ((CheckBox) v).isChecked();
				model.setSelected(gewaehlt);
				((ListView) parent).setItemChecked(position, gewaehlt);
				try {
					context.getClass().getMethod("CheckboxAktion", View.class).invoke(context, v);
				} catch (Exception e) {
					Log.e("ArrayAdapterCheckbox", "CheckboxAktion", e);
				}
			}
		});
		return zeile;
	}

	/**
	 * Row layout whose check state is its check box's, so the list's own check marks show in it.
	 */
	public static class Zeile extends LinearLayout implements Checkable {

		public Zeile(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private CheckBox check() {
			return (CheckBox) findViewById(R.id.list_check);
		}

		public void setChecked(boolean checked) {
			check().setChecked(checked);
		}

		public boolean isChecked() {
			return check().isChecked();
		}

		public void toggle() {
			check().toggle();
		}
	}
}
