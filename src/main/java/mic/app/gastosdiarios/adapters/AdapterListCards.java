/*
 * Lists the rows of the cardviews table as switches that show and change each card's visibility.
 * bindView labels each switch from "nombre", sets its state from "visible" and attaches a listener
 * that holds the row's _id. Toggling a switch writes "si" or "no" back to the table and requeries
 * all cardviews. It then swaps the new cursor into this adapter and calls update on the
 * AdapterCardviews given at construction, so both lists reflect the change.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.Switch;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de las vistas seleccionada en la base de datos.
 */
public class AdapterListCards extends CursorAdapter {

	private Database database;
	private Cursor cursor;
	/**
	 * Told to update after each visibility change, once the table has been written.
	 */
	private AdapterCardviews adapterCardviews;

	public AdapterListCards(Context context, Cursor cursor, AdapterCardviews adapterCardviews) {
		super(context, cursor);
		this.adapterCardviews = adapterCardviews;
		this.cursor = cursor;
		database = new Database(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		Theme appTheme = new Theme(context, view);
		appTheme.setRowLayout(R.id.layoutRow);
		Switch switchItem = appTheme.setRowSwitch(R.id.switchItem);

		final int id = cursor.getInt(cursor.getColumnIndex("_id"));
		// Only the exact value "si" shows the switch as checked.
		boolean isVisible = cursor.getString(cursor.getColumnIndex("visible")).equals("si");

		switchItem.setText(cursor.getString(cursor.getColumnIndex("nombre")));
		// The recycled row's old listener is removed so restoring the stored state does not fire an update.
		switchItem.setOnCheckedChangeListener(null);
		switchItem.setChecked(isVisible);
		// The listener captures this row's _id as a final local, so a toggle updates the row it
		// was bound for.
		switchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateCarviewVisibility(id, isChecked);
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cardview, null);
	}

	private void updateCarviewVisibility(int id, boolean isChecked) {

		// Stays "no" unless the switch is now checked.
		String newValue = "no";

		if (isChecked) {
			newValue = "si";
			Log.i("GastosDiarios", "newValue: si");
		} else {
			Log.i("GastosDiarios", "newValue: no");
		}

		// Actualiza valor
		database.update("cardviews", "visible", newValue, "_id = '" + id + "'");
		// Consulta la base de datos de cardviews
		cursor = database.getCursor("SELECT * FROM cardviews");
		// changeCursor closes the old cursor and binds the requeried one; notifyDataSetChanged
		// then redraws the rows from it.
		changeCursor(cursor);
		notifyDataSetChanged();
		// Called last, after the database write and the requery, so the other adapter reads the
		// updated table.
		adapterCardviews.update();
	}
}
