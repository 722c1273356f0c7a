/*
 * Builds settings rows, each with an icon, a label and, for pro items, a padlock. getView reuses
 * the view it is given or inflates row_settings, then styles it through Theme. It always tints the
 * icon to the row text colour and sets or clears the padlock depending on the item.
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
import mic.app.gastosdiarios.rows.RowSettings;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de ajustes.
 */
public class AdapterSettings extends ArrayAdapter<RowSettings> {

    private Context context;

    public AdapterSettings(Context context, List<RowSettings> objects) {
        super(context, R.layout.row_settings, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_settings, null);
        }
        Theme appTheme = new Theme(context, convertView);
        appTheme.setRowLayout(R.id.layoutRow);
        ImageView image = (ImageView) convertView.findViewById(R.id.imageSetting);
        TextView text = appTheme.setRowText(R.id.textSetting);

        RowSettings rowSettings = getItem(position);

        image.setImageResource(rowSettings.getResource());
        // The tint is applied after the resource is set, so it colours the icon just loaded.
        appTheme.changeDrawableColor(image, appTheme.getRowTextColor());
        text.setText(rowSettings.getString());

        // Pro items get a padlock on the right; other items clear it, so a recycled view does not keep it.
        if (rowSettings.isPro())
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawer_padlock, 0);
        else
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        return convertView;
    }
}
