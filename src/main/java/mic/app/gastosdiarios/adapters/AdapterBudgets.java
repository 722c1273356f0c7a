/*
 * Shows one budget per cursor row. bindView reads the account, category, period index, budget and
 * amount spent. It colours a progress bar and the amount by how much of the budget is used, and
 * labels the budget with a period name from a string array. The static lowercase helper formats
 * that period name. newView inflates row_budget.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterBudgets extends CursorAdapter {

	public AdapterBudgets(Context context, Cursor c) {
		super(context, c);
	}
	
	/**
	 * Lowers only the first character, so "Monthly" becomes "monthly". Null or empty input is
	 * returned unchanged.
	 */
	public static String lowercase(String str) {
	    return (str != null && str.length() > 0) ? str.substring(0, 1).toLowerCase() + str.substring(1) : str;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Function func = new Function(context);
		Theme appTheme = new Theme(context, view);
		appTheme.setRowLayout(R.id.layoutRow);

		TextView textAccount = appTheme.setRowText(R.id.textAccount);
		TextView textAmount = appTheme.setRowText(R.id.textAmount);
		TextView textCategory = appTheme.setRowText(R.id.textCategory);
		TextView textBudget = appTheme.setRowText(R.id.textBudget);
		TextView textPeriod = appTheme.setRowText(R.id.textPeriod);
		ProgressBar progressBudget = (ProgressBar) view.findViewById(R.id.progressBudget);
		String account = cursor.getString(cursor.getColumnIndex("cuenta"));
		String category = cursor.getString(cursor.getColumnIndex("categoria"));
		int period = cursor.getInt(cursor.getColumnIndex("periodo"));
		double budget = cursor.getDouble(cursor.getColumnIndex("presupuesto"));
		double amount = cursor.getDouble(cursor.getColumnIndex("cantidad"));

		// The bar works in whole units: 99.6 spent of 100 is drawn as 99 of 100.
		int progress = (int) amount;
		int max = (int) budget;
		double percentResult = 0;
		// This is double division, so a budget of 0 gives infinity or NaN rather than an
		// exception. amount < budget is then false for a non-negative amount, and the row goes
		// red.
		percentResult = (amount / budget) * 100;

		// Green below 70%, yellow from 70 to 90, orange above 90 while still under budget, and red
		// once amount reaches budget. So 80 of 100 is yellow, 95 is orange and 100 is red. Exactly
		// 90% matches the first test and is yellow.
		int graphic = R.drawable.progressbar_green;
		int color = R.color.green_700;
		if (amount < budget) {
			if (percentResult >= 70 && percentResult <= 90) {
				graphic = R.drawable.progressbar_yellow;
				color = R.color.yellow_700;
			} else if (percentResult >= 90 && percentResult <= 100) {
				graphic = R.drawable.progressbar_orange;
				color = R.color.orange_700;
			}
		} else {
			graphic = R.drawable.progressbar_red;
			color = R.color.red_700;
		}

		// The periodo column is an index into the reports_03 array, so it must fall within that
		// array's size.
		ArrayList<String> listPeriods = func.getListFromResource(R.array.reports_03);
		Drawable customDrawable = context.getResources().getDrawable(graphic);
		// The old drawable's bounds are copied to the new one, so the swapped bar keeps the same
		// drawn area.
		Rect bounds = progressBudget.getProgressDrawable().getBounds();
		progressBudget.setProgressDrawable(customDrawable);
		progressBudget.getProgressDrawable().setBounds(bounds);
		// Max is set before progress because ProgressBar clamps progress to the current max.
		progressBudget.setMax(max);
		progressBudget.setProgress(progress);
		
		textAccount.setText(account);
		textAmount.setText(func.formatDouble(amount));
		textAmount.setTextColor(context.getResources().getColor(color));
		textCategory.setText(category + " >> " +func.roundDouble(percentResult) + " %");
		
		textBudget.setText(func.formatDouble(budget) + " " + lowercase(listPeriods.get(period)));
		// The period is already part of the budget text, so the separate period field is hidden.
		textPeriod.setVisibility(View.GONE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_budget, null);
		return view;
	}
}
