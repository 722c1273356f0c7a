/*
 * Fills each row of the frequent-records list from a database cursor. The CursorAdapter calls
 * newView to inflate the row layout and bindView to fill it. bindView first stores the cursor in a
 * field so the private getText helper can read string columns at the current position. Each row
 * shows the record type with an icon on top, the period and repeat count, the formatted amount,
 * the start date and the detail. Records that are not active get a blue-grey background.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de registros frecuente.
 */
public class AdapterFrequentRecords extends CursorAdapter {

    /**
     * Assigned at the start of every bindView; getText reads from it, so it must be set before any
     * getText call in that bind.
     */
    private Cursor cursor;

    public AdapterFrequentRecords(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        this.cursor = cursor;

        Function func = new Function(context);
        Theme appTheme = new Theme(context, view);
        LinearLayout layoutRow = appTheme.setRowLayout(R.id.layoutRow);
        TextView textType = appTheme.setRowText(R.id.textType);
        TextView textPeriod = appTheme.setRowText(R.id.textPeriod);
        TextView textAmount = appTheme.setRowText(R.id.textAmount);
        TextView textStartDate = appTheme.setRowText(R.id.textStartDate);
        TextView textDescription = appTheme.setRowText(R.id.textDescription);

        // Estados
        boolean active = getText("activo").equals("si");

        // Datos
        double amount = cursor.getDouble(cursor.getColumnIndex("cantidad"));
        String type;

        // Tipo y color
        if (getText("tipo").equals(func.getstr(R.string.expense))) {
            type = func.getstr(R.string.expense);
            updateDrawable(textType, R.drawable.icon_expense);
        } else {
            type = func.getstr(R.string.income);
            updateDrawable(textType, R.drawable.icon_income);
        }

        // Color si esta en desactivado
        if (!active)
            layoutRow.setBackgroundColor(context.getResources().getColor(R.color.blue_grey_200));

        // Datos finales
        textType.setText(type);
        // Period and repeat count are joined with " x ", so a period "mes" with repeat "3" shows
        // as "mes x 3".
        textPeriod.setText(getText("periodo") + " x " + getText("repetir"));
        textAmount.setText(func.formatDouble(amount));
        textStartDate.setText(func.getstr(R.string.add_start) + " " + func.getDateToDisplay(getText("fecha_inicio")));
        textDescription.setText(getText("detalle"));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.row_frequent_records, null);
    }

    private String getText(String colName) {
        // Reads the named column as a string from the cursor's current row, which the
        // CursorAdapter has already positioned for this bind.
        return cursor.getString(cursor.getColumnIndex(colName));
    }

    private void updateDrawable(TextView textView, int resource) {
        // The second argument is the top slot, so the icon sits above the type text.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, resource, 0, 0);
    }
}
