/*
 * Feeds an expandable list whose groups are the header strings in listHeader. The children of each
 * group are the RowTrends list stored in listData under that header's text. Group and child counts
 * come from those sizes, and positions double as ids. Group views show the header in bold, and
 * child views show the category, the formatted amount and a sign icon. Every header must be a key
 * in listData, or getChild and getChildrenCount throw a NullPointerException.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowTrends;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Adaptador utilizado para la lista personalizada de las tendencias.
 */
public class AdapterTrends extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Its order sets the group positions, and each entry is also the key into listData.
     */
    private List<String> listHeader;
    /**
     * Maps each header text to the rows shown under that group.
     */
    private HashMap<String, List<RowTrends>> listData;
    private Function func;

    public AdapterTrends(Context context, List<String> listHeader, HashMap<String,
            List<RowTrends>> listData) {
        this.context = context;
        this.listHeader = listHeader;
        this.listData = listData;
        func = new Function(context);
    }

    @Override
    public View getGroupView(int index, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_trends_header, null);
        }

        Theme appTheme = new Theme(context, convertView);
        appTheme.setRowLayout(R.id.layoutRow);
        TextView textHeader = appTheme.setRowText(R.id.textHeader);
        String headerData = (String) getGroup(index);

        // Bold is set on every bind, so recycled header views always stay bold.
        textHeader.setTypeface(null, Typeface.BOLD);
        textHeader.setText(headerData);

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position serves as the id, so ids follow positions rather than items.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that ids may not stay tied to the same item when the data changes,
        // which fits ids taken from positions.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean
            isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_trends_child, null);
        }

        Theme appTheme = new Theme(context, convertView);
        appTheme.setRowLayout(R.id.layoutRow);
        TextView textCategory = appTheme.setRowText(R.id.textCategory);
        TextView textAmount = appTheme.setRowText(R.id.textAmount);

        RowTrends item = (RowTrends) getChild(groupPosition, childPosition);

        textCategory.setText(item.getCategory());
        textAmount.setText(func.formatDouble(item.getAmount()));

        // There are three cases: "+" shows the income icon, "-" the expense icon, and any other
        // sign the result icon.
        if (item.getSign().equals("+"))
            textAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_income, 0);
        else if (item.getSign().equals("-"))
            textAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_expense, 0);
        else
            textAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_result, 0);

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two lookups: the header at the group position, then the child at childPosition in that
        // header's list.
        return listData.get(listHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header lookup as getChild, so the count matches the list that getChild
        // indexes.
        return listData.get(listHeader.get(groupPosition)).size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // False for every child, so child rows cannot be selected.
        return false;
    }
}
