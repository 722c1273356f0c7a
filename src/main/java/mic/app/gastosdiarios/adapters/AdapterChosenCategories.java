/*
 * Shows RowCheckedCategories items as themed rows with the category name. A checked category gets
 * a medium check drawable at the right end. getView inflates row_checked_categories only when no
 * recycled view is passed in, and restyles the row through Theme on each call.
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
import mic.app.gastosdiarios.rows.RowCheckedCategories;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterChosenCategories extends ArrayAdapter<RowCheckedCategories> {
	private Context context;

	public AdapterChosenCategories(Context context, List<RowCheckedCategories> list) {
		super(context, R.layout.row_choice, list);
		this.context = context;
	}

	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_checked_categories, null);
		}
		Theme appTheme = new Theme(context, rowView);
		appTheme.setRowLayout(R.id.layoutRow);
		
		TextView textCategory = appTheme.setRowText(R.id.textCategory);
		RowCheckedCategories data = getItem(position);

		textCategory.setText(data.getCategory());
		// The drawable is cleared in the else branch because a recycled row may still carry the
		// check of an earlier checked category.
		if (data.isChecked()) {
			textCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.simple_ok_medium, 0);
		} else {
			textCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return rowView;
	}

}
