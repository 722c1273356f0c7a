package mic.app.gastosdiarios.fragments;

import android.support.v4.app.Fragment;

public class FragmentAgenda extends Fragment {
}
