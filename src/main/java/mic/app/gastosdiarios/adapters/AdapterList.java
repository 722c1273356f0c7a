/*
 * Binds movement records from a cursor into one of two row layouts, chosen by the resource id
 * passed at construction. newView inflates that layout, and bindView fills it, keeping the cursor
 * in a field for the getText helper. The layout decides the sign icon size and the date format.
 * row_movements shows large icons and the full date followed by the time. row_movements_small
 * shows small icons and the display date only.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
* Adaptador utilizado para la lista personalizada de movimientos. Tanto de la lista pequeña como
* de la mediana.
*/
public class AdapterList extends CursorAdapter {

	private Function func;
	private Cursor cursor;
	/**
	 * Layout inflated by newView; bindView also compares against it to pick icon sizes and the
	 * date format.
	 */
	private int resource;

	public AdapterList(Context context, Cursor c, int resource) {
		super(context, c);
		func = new Function(context);
		this.resource = resource;
	}

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

		this.cursor = cursor;

		Theme appTheme = new Theme(context, view);
		appTheme.setRowLayout(R.id.layoutRow);
		TextView textAccount = appTheme.setRowText(R.id.textAccount);
		TextView textDate = appTheme.setRowText(R.id.textDate);
		ImageView imageSign = appTheme.setRowImage(R.id.imageSign);
		TextView textCategory = appTheme.setRowText(R.id.textCategory);
		TextView textAmount = appTheme.setRowText(R.id.textAmount);
		TextView textDetail = appTheme.setRowText(R.id.textDetail);

		// Comprobamos el tipo de signo
		String signo = getText("signo");

		// Cambiamos los colores de los signos
        if (resource == R.layout.row_movements) {
            // Only "+" counts as income; any other sign value is shown with the expense icon.
            if (signo.equals("+"))
                imageSign.setImageResource(R.drawable.icon_income);
            else
                imageSign.setImageResource(R.drawable.icon_expense);
        } else {
            if (signo.equals("+"))
                imageSign.setImageResource(R.drawable.small_income);
            else
                imageSign.setImageResource(R.drawable.small_expense);
        }

		// Pasamos los datos como double
		double number = func.strToDouble(getText("cantidad"));

		// Ordenar la fecha correctamente
		String fecha = "";
        // Full date and display time are joined with " - ", giving text like "<full date> -
        // <time>".
        if (resource == R.layout.row_movements)
            fecha = func.getCompleteDate(getText("fecha")) + " - " + func.getTimeToDisplay
                    (getText("hora"));

		if (resource == R.layout.row_movements_small)
			fecha = func.getDateToDisplay(getText("fecha"));

		textAccount.setText(getText("cuenta"));
		textDate.setText(fecha);
		textCategory.setText(getText("categoria"));
		textAmount.setText(func.formatDouble(number));
		textDetail.setText(getText("detalle"));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Inflates whichever layout was given at construction, so the ids looked up in bindView
		// must exist in it.
		return inflater.inflate(resource, null);
	}

    private String getText(String colName) {
        return cursor.getString(cursor.getColumnIndex(colName));
    }
}
