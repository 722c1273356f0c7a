/*
 * Shows report rows per category: the concept, the formatted amount with a sign icon, and a
 * ViewMesurer placed in the row's frame. getView reuses the view it is given or inflates
 * row_report_category, then styles it through Theme. Each call builds a fresh ViewMesurer and
 * passes it the item's amount and total. It then makes that ViewMesurer the frame's only child.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.graphics.ViewMesurer;
import mic.app.gastosdiarios.rows.RowCategory;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de los reportes por categorias.
 */
public class AdapterReportByCategory extends ArrayAdapter<RowCategory> {

    private final Context context;
    /**
     * Built once in the constructor and shared by all rows for number formatting.
     */
    private Function func;

    public AdapterReportByCategory(Context context, List<RowCategory> objects) {
        super(context, R.layout.row_report_category, objects);
        this.context = context;
        func = new Function(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_report_category, null);
        }

        Theme appTheme = new Theme(context, convertView);
        appTheme.setRowLayout(R.id.layoutRow);
        TextView textConcept = appTheme.setRowText(R.id.textConcept);
        TextView textAmount = appTheme.setRowText(R.id.textAmount);
        appTheme.setRowText(R.id.textSign);
        FrameLayout frameLayout = appTheme.setRowFrameLayout(R.id.frameLayout);

        // Objeto VIEWMESURER
        ViewMesurer viewMesurer = new ViewMesurer(context, null);

        //Modelo de RowCategory
        RowCategory item = getItem(position);

        //Signo
        String sign = item.getSign();

        //Se convierten el cantidad
        final double amount = item.getAmount();
        final double total = item.getTotal();

        // "+" puts the income icon and "-" the expense icon to the right of the amount.
        if (sign.equals("+")) {
            textAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_income, 0);
        }
        else if (sign.equals("-")) {
            textAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_expense, 0);
        }

        textConcept.setText(item.getConcept());
        textAmount.setText(func.formatDouble(amount));

        // Cantidad total
        viewMesurer.setMesurer(amount, total);
        // The bar of an earlier item is removed, so a recycled frame shows only this one.
        frameLayout.removeAllViews();
        // Added only after the frame has been emptied, so the frame holds exactly this item's
        // ViewMesurer.
        frameLayout.addView(viewMesurer);

        return convertView;
    }
}
