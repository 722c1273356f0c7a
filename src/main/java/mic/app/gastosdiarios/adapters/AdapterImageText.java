/*
 * Builds list rows that show an icon next to a text, taken from RowImageText items. getView reuses
 * the view it is given, or inflates row_image_text when there is none, then styles the row through
 * Theme. It sets the text from the item's literal text or, when that is null, from the item's
 * string resource. A flag fixed at construction decides whether the icon is tinted to match the
 * row text colour.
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
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de los elementos con imagen y texto.
 *
 * Si changeDrawableColor es verdadero el color del drawable se cambia para adaptarse
 * al texto.
 */
public class AdapterImageText extends ArrayAdapter<RowImageText> {

    private Context context;
    /**
     * Set once in the constructor; when true, each row's icon is tinted to the theme's row text
     * colour.
     */
    private boolean changeDrawableColor = false;

    public AdapterImageText(Context context, List<RowImageText> objects, boolean
            changeDrawableColor) {
        super(context, R.layout.row_image_text, objects);
        this.context = context;
        this.changeDrawableColor = changeDrawableColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_image_text, null);
        }
        Theme appTheme = new Theme(context, convertView);
        appTheme.setRowLayout(R.id.layoutRow);
        ImageView imageSimple = (ImageView) convertView.findViewById(R.id.imageSimple);
        TextView textSimple = appTheme.setRowText(R.id.textSimple);

        RowImageText rowImageText = getItem(position);

        String text = rowImageText.getText();

        // A null literal text means the item carries a string resource id instead, which is
        // resolved here through the context's resources.
        if (text == null)
            text = context.getResources().getString(rowImageText.getString());

        textSimple.setText(text);
        imageSimple.setImageResource(rowImageText.getResource());

        // Código para cambiar el color del resource al color del texto
        if (changeDrawableColor) {
            // The tint is applied after the image resource is set, so it colours the icon that was
            // just loaded.
            appTheme.changeDrawableColor(imageSimple, appTheme.getRowTextColor());
        }

        return convertView;
    }
}
