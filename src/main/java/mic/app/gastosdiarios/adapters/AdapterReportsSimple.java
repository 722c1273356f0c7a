/*
 * Shows simple report rows: a concept, an amount with a sign icon, and a detail line that is shown
 * only when there is one. getView reuses the view it is given or inflates row_report_simple, then
 * styles it through Theme. It aligns the concept using the gravity given at construction, always
 * combined with bottom alignment.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowReportSimple;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de los reportes simples.
 */
public class AdapterReportsSimple extends ArrayAdapter<RowReportSimple> {

    private Context context;
    private Function func;
    /**
     * Gravity flags from the caller; bottom alignment is added to them for every row.
     */
    private int gravity;

    public AdapterReportsSimple(Context context, List<RowReportSimple> objects, int gravity) {
        super(context, R.layout.row_report_simple, objects);
        this.context = context;
        this.gravity = gravity;
        func = new Function(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_report_simple, null);
        }

        Theme appTheme = new Theme(context, convertView);
        appTheme.setRowLayout(R.id.layoutRow);
        TextView textConcept = appTheme.setRowText(R.id.textConcept);
        TextView textAmount = appTheme.setRowText(R.id.textAmount);
        TextView textDetail = appTheme.setRowText(R.id.textDetail);

        RowReportSimple item = getItem(position);

        // El signo
        if (item.getSign().equals("+"))
            updateDrawable(textAmount, R.drawable.small_income);
        else
            updateDrawable(textAmount, R.drawable.small_expense);

        // Alinear el texto del concepto
        textConcept.setGravity(gravity | Gravity.BOTTOM);
        textConcept.setText(item.getConcept());
        textAmount.setText(func.formatDouble(item.getAmount()));

        // El detalle
        if (!item.getDetail().isEmpty()) {
            textDetail.setVisibility(View.VISIBLE);
            textDetail.setText(item.getDetail());
        } else {
            textDetail.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void updateDrawable(TextView textView, int resource) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resource, 0);
    }
}
