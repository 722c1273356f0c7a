/*
 * Shows RowChoice items as themed single-text rows. A checked item gets a small check drawable at
 * the right end. getView reuses a recycled row view when one is passed in and inflates row_choice
 * only when it is null.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowChoice;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterChoiceArray extends ArrayAdapter<RowChoice> {
	private Context context;

	public AdapterChoiceArray(Context context, List<RowChoice> list) {
		super(context, R.layout.row_choice, list);
		this.context = context;
	}

	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_choice, null);
		}
		Theme appTheme = new Theme(context, rowView);
		appTheme.setRowLayout(R.id.layoutRow);
		
		TextView textChoice = appTheme.setRowText(R.id.textSimple);
		RowChoice data = getItem(position);

		textChoice.setText(data.getText());
		// Both branches set the right-side drawable, so a recycled row that showed a check loses
		// it when bound to an unchecked item.
		if (data.isChecked()) {
			textChoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.simple_ok_small, 0);
		} else {
			textChoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return rowView;
	}

}
