/*
 * Shows a list of drawable resource ids, one image per row. getView reuses the view it is given or
 * inflates row_image, applies the row layout style through Theme, and then sets the image for that
 * position.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para cargar y diseñar la vista de cada imagen de la lista.
 */
public class AdapterImages extends ArrayAdapter<Integer> {

    private Context context;

    public AdapterImages(Context context, List<Integer> objects) {
        super(context, R.layout.row_image, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_image, null);
        }

        Theme appTheme = new Theme(context, convertView);

        appTheme.setRowLayout(R.id.layoutRow);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // Each Integer item is used directly as a drawable resource id.
        imageView.setImageResource(getItem(position));

        return convertView;
    }
}
