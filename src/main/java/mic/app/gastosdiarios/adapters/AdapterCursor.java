/*
 * Binds cursor rows with categoria, cuenta and selecto columns into themed row_simple rows. A row
 * whose selecto is "si" gets a check at the right. When allAccounts is set through setAllAccounts,
 * the account name is added after the category. The flag is read in bindView, so it only changes
 * rows bound after the call.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterCursor extends CursorAdapter {
	/**
	 * False by default, so only the category name is shown until setAllAccounts(true) is called.
	 */
	private boolean allAccounts = false;

	public AdapterCursor(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Theme appTheme = new Theme(context, view);
		appTheme.setRowLayout(R.id.layoutRow);
		TextView textElement = appTheme.setRowText(R.id.textSimple);
		String elementName = cursor.getString(cursor.getColumnIndex("categoria"));
		String account = cursor.getString(cursor.getColumnIndex("cuenta"));
		String selected = cursor.getString(cursor.getColumnIndex("selecto"));

		// Only the exact value "si" shows the check. Any other value clears the drawable, which
		// also removes a check left on a recycled row.
		if (selected.equals("si")) {
			updateDrawable(textElement, R.drawable.simple_ok_small);
		} else {
			updateDrawable(textElement, 0);
		}

		if (allAccounts) {
			// Shows the category with its account in brackets, for example "Food - (Cash)".
			textElement.setText(elementName + " - (" + account + ")");
		} else {
			textElement.setText(elementName);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_simple, null);
		return view;
	}

	public void setAllAccounts(boolean value) {
		this.allAccounts = value;
	}

	// Method to update the graphic
	private void updateDrawable(TextView textView, int resource) {
		// Places the drawable at the right of the text. A resource of 0 removes it.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resource, 0);
	}

}
