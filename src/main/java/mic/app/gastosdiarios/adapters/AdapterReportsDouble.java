/*
 * Shows report rows with a title, income, expense and the difference between them. getView reuses
 * the view it is given or inflates row_report_double, then styles every text through Theme. It
 * reads income and expense from the RowReportDouble and computes the balance as income minus
 * expense. All three amounts are shown formatted, with fixed income and expense icons to the right
 * of the first two.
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
import mic.app.gastosdiarios.rows.RowReportDouble;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de los reportes con doble texto.
 */
public class AdapterReportsDouble extends ArrayAdapter<RowReportDouble> {

    private final Context context;
    /**
     * Built once in the constructor and shared by all rows for formatting amounts.
     */
    private Function func;

    public AdapterReportsDouble(Context context, List<RowReportDouble> objects) {
        super(context, R.layout.row_report_double, objects);
        this.context = context;
        func = new Function(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_report_double, null);
        }

        Theme appTheme = new Theme(context, convertView);
        appTheme.setRowLayout(R.id.layoutRow);
        TextView textTitle = appTheme.setRowText(R.id.textTitle);
        TextView textConcept1 = appTheme.setRowText(R.id.textConcept1);
        TextView textConcept2 = appTheme.setRowText(R.id.textConcept2);
        TextView textConcept3 = appTheme.setRowText(R.id.textConcept3);
        TextView textAmount1 = appTheme.setRowText(R.id.textAmount1);
        TextView textAmount2 = appTheme.setRowText(R.id.textAmount2);
        TextView textAmount3 = appTheme.setRowText(R.id.textAmount3);

        //Modelo de RowReportDouble
        RowReportDouble item = getItem(position);

        //Se convierten el cantidad
        final double amount1 = item.getIncome();
        final double amount2 = item.getExpense();

        //Se resta el saldo de entrada con el de salida
        final double amount3 = amount1 - amount2;

        // The icons are fixed by column, not chosen by the values, and the balance gets no icon
        // here.
        updateDrawable(textAmount1, R.drawable.small_income);
        updateDrawable(textAmount2, R.drawable.small_expense);

        textTitle.setText(item.getTitle());
        textConcept1.setText(item.getConcept1());
        textConcept2.setText(item.getConcept2());
        // The third concept is always cleared, so a recycled row never keeps earlier text.
        textConcept3.setText("");
        textAmount1.setText(func.formatDouble(amount1));
        textAmount2.setText(func.formatDouble(amount2));
        textAmount3.setText(func.formatDouble(amount3));

        return convertView;
    }

    private void updateDrawable(TextView textView, int resource) {
        // The third argument is the right slot, so the icon sits after the amount text.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resource, 0);
    }
}
