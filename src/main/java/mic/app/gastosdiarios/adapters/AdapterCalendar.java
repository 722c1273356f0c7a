/*
 * Lists calendar days from RowCalendar items as rows of day number, income, expense and final
 * balance, reusing row_balance views. Each getView restyles the row through Theme, then gives the
 * row whose date equals today's date from Function.getDate the Sunday cell colours and background.
 * format leaves zero amounts blank, and setText gives every cell the same dp padding.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowCalendar;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterCalendar extends ArrayAdapter<RowCalendar> {
	private Context context;
	/**
	 * Created once in the constructor and shared by every row, for dates and number formatting.
	 */
	private Function func;

	public AdapterCalendar(Context context, List<RowCalendar> list) {
		super(context, R.layout.row_balance, list);
		this.context = context;
		this.func = new Function(context);
	}

	public View getView(int position, View rowView, ViewGroup parent) {
		if(rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_balance, null);
		}

		// Today is compared with the item's date as plain strings, so both must use the same date
		// format.
		String currentDate = func.getDate();
		RowCalendar data = getItem(position);
		Theme appTheme = new Theme(context, rowView);
		LinearLayout layoutRow = appTheme.setRowLayout(R.id.layoutRow);
		TextView textDay = appTheme.setRowText(R.id.textDay);
		TextView textIncome = appTheme.setRowText(R.id.textIncome);
		TextView textExpense = appTheme.setRowText(R.id.textExpense);
		TextView textBalance = appTheme.setRowText(R.id.textBalance);

		// setRowLayout and setRowText above reset the style on every call, so only today keeps it.
		if (currentDate.equals(data.getDate())) {
			textDay.setTextColor(appTheme.getCellSundayTextColor());
			textIncome.setTextColor(appTheme.getCellSundayTextColor());
			textExpense.setTextColor(appTheme.getCellSundayTextColor());
			textBalance.setTextColor(appTheme.getCellSundayTextColor());
			layoutRow.setBackgroundResource(appTheme.getCellSundayResource());
		}

		setText(textDay, String.valueOf(data.getDay()));
		setText(textIncome, format(data.getIncome()));
		setText(textExpense, format(data.getExpense()));
		// The balance is always formatted, even when it is zero or negative, unlike income and
		// expense.
		setText(textBalance, func.formatDouble(data.getFinalBalance()));
		return rowView;
	}

	/**
	 * Returns an empty string for zero or negative numbers, so days without movements show blank
	 * cells. 12.5 is formatted, 0 gives "".
	 */
	private String format(double number) {
		String result = "";
		if (number > 0)
			result = func.formatDouble(number);
		return result;
	}

	private void setText(TextView textView, String text) {
		textView.setText(text);
		// Sets 2dp left and right and 5dp top and bottom padding again on every bind.
		textView.setPadding(getDP(2), getDP(5), getDP(2), getDP(5));
	}

	/**
	 * Converts dp to pixels by multiplying by the screen density and rounding to the nearest
	 * value. For example, 5dp at density 1.5 gives 7.5 + 0.5 = 8 pixels.
	 */
	private int getDP(int dp) {
		final float scale = this.context.getResources().getDisplayMetrics().density;
		int pixels = (int) (dp * scale + 0.5f);
		return pixels;
	}

}
