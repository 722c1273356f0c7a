/*
 * Lists movements from RowDetailCalendar items as themed row_movements_small rows. Each row shows
 * the account, display date, category, formatted amount, detail and a sign icon. The Function
 * helper is created once in the constructor and reused for parsing amounts and formatting amounts
 * and dates on every getView.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowDetailCalendar;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterDetailCalendar extends ArrayAdapter<RowDetailCalendar> {
	private final Context context;
	private Function func;

	public AdapterDetailCalendar(Context context, List<RowDetailCalendar> list) {
		super(context, R.layout.row_movements_small, list);
		this.context = context;
		this.func = new Function(context);
	}

	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_movements_small, null);
		}
		Theme appTheme = new Theme(context, rowView);
		appTheme.setRowLayout(R.id.layoutRow);
		TextView textAccount = appTheme.setRowText(R.id.textAccount);
		TextView textDate = appTheme.setRowText(R.id.textDate);
		ImageView imageSign = appTheme.setRowImage(R.id.imageSign);
		TextView textCategory = appTheme.setRowText(R.id.textCategory);
		TextView textAmount = appTheme.setRowText(R.id.textAmount);
		TextView textDetail = appTheme.setRowText(R.id.textDetail);
		RowDetailCalendar data = getItem(position);

		// A scheduled movement always gets the calendar-clock icon, whatever its sign. Otherwise
		// "+" gets the income icon and any other sign gets the expense icon.
		if (data.isSheduled()) {
			imageSign.setImageResource(R.drawable.small_calendar_clock);
		} else {
			if (data.getSign().equals("+")) {
				imageSign.setImageResource(R.drawable.small_income);
			} else {
				imageSign.setImageResource(R.drawable.small_expense);
			}
		}

		// The amount is stored as a string, parsed to a double, then formatted again in the app's
		// number format.
		double amount = func.strToDouble(data.getAmount());
		textAccount.setText(data.getAccount());
		// The stored date is turned into its display form by getDateToDisplay.
		textDate.setText(func.getDateToDisplay(data.getDate()));
		textCategory.setText(data.getCategory());
		textAmount.setText(func.formatDouble(amount));
		textDetail.setText(data.getDetail());
		return rowView;
	}
}
