/*
 * Shows one account per cursor row. bindView reads the account's columns by name, builds a
 * ViewMesurer gauge of the balance against a negative or a positive limit, sets the balance, icon,
 * name and type text, and puts the gauge in the row's frame. getText reads from the cursor field,
 * which bindView sets at its start, so getText only works once that assignment has run. newView
 * inflates row_accounts for the list to recycle.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.graphics.ViewMesurer;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.ImagesList;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterAccounts extends CursorAdapter {
	/**
	 * Holds the cursor of the row being bound, set at the top of each bindView so getText reads
	 * the current row.
	 */
	private Cursor cursor;

	public AdapterAccounts(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		this.cursor = cursor;
		Function func = new Function(context);
		Theme appTheme = new Theme(context, view);
		appTheme.setRowLayout(R.id.layoutRow);
		ImagesList imagesList = new ImagesList();
		TextView textAccountName = appTheme.setRowText(R.id.textAccountName);
		TextView textDetails = appTheme.setRowText(R.id.textDetails);
		TextView textAccount = appTheme.setRowText(R.id.textAccount);
		FrameLayout layoutMesurer = (FrameLayout) view.findViewById(R.id.frameLayout);

		ViewMesurer mesurer = new ViewMesurer(context, null);
		double limitMin = 0;
		double limitMax = 0;
		String limitMinimum = getText("limite_negativo");
		String limitMaximum = getText("limite_positivo");
		double current = cursor.getDouble(cursor.getColumnIndex("saldo"));

		// If limite_negativo is "si", the limit is maximo_negativo negated (500 becomes -500) and
		// the gauge uses mode 0. Only when it is not "si" is limite_positivo checked, which uses
		// maximo_positivo with mode 1. If neither is "si", the gauge is added without a setMesurer
		// call.
		if (limitMinimum.equals("si")) {
			limitMin = (cursor.getDouble(cursor.getColumnIndex("maximo_negativo"))) * -1;
			mesurer.setMesurer(current, limitMin, limitMax, 0);
		} else if (limitMaximum.equals("si")) {
			limitMax = cursor.getDouble(cursor.getColumnIndex("maximo_positivo"));
			mesurer.setMesurer(current, limitMin, limitMax, 1);
		}

		// The shown balance comes from the saldo column read as a string and parsed, while current
		// above reads the same column with getDouble.
		double amount = func.strToDouble(getText("saldo"));
		String detail = "";
		String description = getText("detalle");
		// The " / " separator is added only for a non-empty detail, so tipo "Cash" with detalle
		// "wallet" shows "Cash / wallet", and with no detail shows just "Cash".
		if(description != null && !description.isEmpty())
			detail = " / "+ getText("detalle");
		textAccount.setText(func.formatDouble(amount));
		// The icono column holds a drawable name, which ImagesList turns into a resource id shown
		// above the balance.
		updateDrawable(textAccount, imagesList.getResourceByName(getText("icono")));

		textAccountName.setText(getText("cuenta"));
		textDetails.setText(getText("tipo") + detail);
		// The gauge of an earlier bind is removed, so a recycled row shows only this one.
		layoutMesurer.removeAllViews();
		layoutMesurer.addView(mesurer);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_accounts, null);
		return view;
	}
	
	/**
	 * Looks up the column index by name on every call and returns that column of the stored cursor
	 * as a string.
	 */
	private String getText(String column) {
		return this.cursor.getString(this.cursor.getColumnIndex(column));
	}

	// Method to update the graphic
	private void updateDrawable(TextView button, int resource) {
		button.setCompoundDrawablesWithIntrinsicBounds(0, resource, 0, 0);
	}

}
