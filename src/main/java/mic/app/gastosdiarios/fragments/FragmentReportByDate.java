package mic.app.gastosdiarios.fragments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentReportByDate extends Fragment {
    public static List<String> getListLabels() { return new ArrayList<>(); }
    public static List<Double> getListIncomes() { return new ArrayList<>(); }
    public static List<Double> getListExpenses() { return new ArrayList<>(); }
}
