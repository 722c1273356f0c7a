package mic.app.gastosdiarios.fragments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentReportByCategory extends Fragment {
    public static List<String> getListCategories() { return new ArrayList<>(); }
    public static List<String> getListLabels() { return new ArrayList<>(); }
    public static List<Double> getListAmounts() { return new ArrayList<>(); }
}
