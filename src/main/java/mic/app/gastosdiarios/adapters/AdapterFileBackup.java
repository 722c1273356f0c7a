/*
 * Lists backup files, one row per RowFileBackup, choosing the icon and label from the type string.
 * "device" is labelled automatic, "user" is labelled user, and "dropbox" and "drive" get search
 * labels. Local types show the date and the time on two lines, while the cloud types show only the
 * time field. A Function helper is created on each getView for the strings.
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
import mic.app.gastosdiarios.rows.RowFileBackup;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterFileBackup extends ArrayAdapter<RowFileBackup> {
	private final Context context;

	public AdapterFileBackup(Context context, List<RowFileBackup> list) {
		super(context, R.layout.row_file, list);
		this.context = context;
	}

	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_file, null);
		}
		Function func = new Function(context);
		Theme appTheme = new Theme(context, rowView);
		appTheme.setRowLayout(R.id.layoutRow);
		TextView textBackup = appTheme.setRowText(R.id.textBackup);
		TextView textDateTime = appTheme.setRowText(R.id.textDateTime);
		RowFileBackup data = getItem(position);
		// The type is checked with separate ifs. A type matching none of the four sets nothing, so
		// a recycled row would keep the icon and text of its earlier item.
		String fileIcon = data.getType();

		if (fileIcon.equals("device")){
			updateDrawable(textBackup, R.drawable.database_cellphone);
			textBackup.setText(func.getstr(R.string.automatic));
			// Date and time are joined with a newline, so they show on two lines.
			textDateTime.setText(data.getfileDate() +"\n" + data.getfileTime());
		}
		
		if (fileIcon.equals("user")){
		updateDrawable(textBackup, R.drawable.database_user);
		textBackup.setText(func.getstr(R.string.user));
		textDateTime.setText(data.getfileDate() +"\n" + data.getfileTime());
		}
		
		if (fileIcon.equals("dropbox")){
			updateDrawable(textBackup, R.drawable.database_dropbox);
			textBackup.setText(func.getstr(R.string.search_on_dropbox));
			// Cloud rows show only the time field, with no date line.
			textDateTime.setText(data.getfileTime());
			}
		
		if (fileIcon.equals("drive")){
			updateDrawable(textBackup, R.drawable.database_drive);
			textBackup.setText(func.getstr(R.string.search_on_drive));
			textDateTime.setText(data.getfileTime());
			}
		return rowView;
	}

	// Method to update the graphic
	private void updateDrawable(TextView button, int resource) {
		// Places the drawable at the left of the text and clears the other sides.
		button.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
	}

}
