/*
 * Shows projection rows, each with a count, a date, an amount and a subtotal, taken from
 * RowProjections items. getView reuses the view it is given or inflates row_projections, then
 * styles every text through Theme. It converts the amount and subtotal to doubles so both can be
 * formatted by Function. The date is shown through getCompleteDate.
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
import mic.app.gastosdiarios.rows.RowProjections;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de proyecciones.
 *
 * Texto con subtotal.
 */
public class AdapterProjections extends ArrayAdapter<RowProjections> {

    private final Context context;

    public AdapterProjections(final Context context, final List<RowProjections> objects) {
        super(context, R.layout.row_projections, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_projections, null);
        }

        Theme appTheme = new Theme(context, convertView);
        appTheme.setRowLayout(R.id.layoutRow);
        TextView textCount = appTheme.setRowText(R.id.textCount);
        TextView textDate = appTheme.setRowText(R.id.textDate);
        TextView textAmount = appTheme.setRowText(R.id.textAmount);
        TextView textSubtotal = appTheme.setRowText(R.id.textSubtotal);

        RowProjections item = getItem(position);

        //Se convierten el cantidad
        final double amount = Double.valueOf(item.getAmount());
        final double subtotal = Double.valueOf(item.getSubtotal());

        // A new Function is created for every row drawn.
        Function func = new Function(context);

        textCount.setText(item.getCount());
        textDate.setText(func.getCompleteDate(item.getDate()));
        textAmount.setText(func.formatDouble(amount));
        textSubtotal.setText(func.formatDouble(subtotal));

        return convertView;
    }
}
