/*
 * Inflates a themed screen with the app name, a progress text, a progress view and an image, and
 * swaps in the PRO image when Function reports PRO.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentProgress extends Fragment {

    @Override
    public void onAttach(Context context) {
        // Casts the context, so the host must be an Activity.
        super.onAttach((Activity) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);

        Function func = new Function(getContext());

        // Theme styles the main layout and both text views of the inflated view.
        Theme appTheme = new Theme(container.getContext(), view);
        appTheme.setLayoutMain(R.id.layoutMain);
        appTheme.setTextView(R.id.textApp); //App name icon
        appTheme.setTextView(R.id.textProgress); //The text uploading data

        ImageView imageApp = (ImageView) view.findViewById(R.id.imageApp);
        // Without PRO the image keeps what the layout sets.
        if (func.isPRO()) imageApp.setImageResource(R.drawable.daily_expenses_big_pro);

        view.findViewById(R.id.progress);

        return view;
    }
}
