/*
 * Shows the movements table as a list for one month, year, account, sign and category, with a
 * total, and lets the user search, filter, reorder, share and edit rows. onCreateView reads the
 * saved choices from shared preferences and wires the host activity's static toolbar, search field
 * and floating buttons to this fragment. onResume and every user choice end in updateAdapter.
 * updateAdapter builds a SELECT and a SUM query from the current fields, keeps the SELECT in
 * sqlCode for the row editor, and swaps the adapter onto a new cursor that dialogShare later
 * exports.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.activities.ActivityAddIncome;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityTransfer;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.EditRecords;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentMovementList extends Fragment {

    /**
     * Positions in the menu popup: each value must match the index of its entry in getListMenu,
     * since the click handler switches on the row position alone.
     */
    private final static int ACTION_SHARE = 0;
    private final static int ACTION_ORDER_ASC = 1;
    private final static int ACTION_ORDER_DES = 2;
    private final static int ACTION_FILTER_INCOME = 3;
    private final static int ACTION_FILTER_EXPENSE = 4;
    private final static int ACTION_NO_FILTER = 5;

    private TextView spinnerMonth, spinnerYear, textCurrentAccount, textTotal;
    /**
     * month is a number as text, one past the last month when the all entry is picked; nameMonth,
     * year and category may hold the localized all text; signFilter is "+", "-" or "*"; order is
     * ASC or DESC; sqlCode is the last list query built.
     */
    private String month, year, order, signFilter, category, nameMonth, sqlCode, searchText = "";
    private Context context;
    /**
     * Cursor behind the list; updateAdapter replaces it and dialogShare exports it, so an export
     * holds the rows last shown.
     */
    private Cursor cursor;
    private Activity activity;
    private Function func;
    private CustomDialog dialog;
    private AdapterList adapter;
    private Database database;
    private SharedPreferences preferences;
    private LinearLayout layoutTop;
    /**
     * When false, updateAdapter skips the account, month, year, sign and category clauses alike.
     */
    private boolean filters = true;

    /**
     * Static, so one value is shared by every instance and can be read or set through the static
     * accessors below without a fragment at hand.
     */
    private static boolean searchMode = false, filterMode = false;
    /**
     * The search watcher of the last view made; the search field is shared, so it is taken off
     * before the next view adds its own.
     */
    private static TextWatcher searchWatcher;

    @Override
    public void onAttach(Context context) {
        // Casts the context, so the host must be an Activity; activity is stored here because
        // handleScreenTrackingAnalytics and CustomDialog use it in onCreateView.
        super.onAttach((Activity) context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its fields, across configuration changes of the host
        // activity.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_movement_list, container, false);

        /*Set screen tracking for Google analytics*/
        handleScreenTrackingAnalytics();

        /*Configuration class objects*/
        context = container.getContext();
        func = new Function(context);
        dialog = new CustomDialog(context, activity);
        database = new Database(context);
        Theme appTheme = new Theme(context, view);

        /*Get Shared Preferences file*/
        preferences = func.getSharedPreferences();
        // With nothing saved, each default comes from today's date through Function; the saved
        // name is replaced below when month parses into range.
        nameMonth = preferences.getString("list_name_month", func.getMonthName(func.getDate()));
        month = preferences.getString("list_month", func.getMonth(func.getDate()));
        year = preferences.getString("list_year", func.getYear(func.getDate()));
        signFilter = preferences.getString("list_sign", "*");
        order = preferences.getString("list_order", "ASC");
        category = preferences.getString("list_category", func.getstr(R.string.all));
        // Filters are on unless the preference holds something other than "si"; when off,
        // updateAdapter lists every row outside search mode.
        filters = preferences.getString("filters_list", "si").equals("si");

        /*Find month name*/
        try {
            List<String> listMonths = func.getListFromResource(R.array.months);
            // Turns the month into a list index: "3" gives 2. A month one past the range, saved
            // when the all entry was picked, fails the test and keeps the saved name; text that is
            // not a number is caught below and also keeps it.
            int m = Integer.valueOf(month) - 1;
            if (m >= 0 && m <= 11) nameMonth = listMonths.get(m);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        /*Toolbar button click events*/
        ActivityMain.actionButtonAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupAccounts(ActivityMain.toolbar);
            }
        });
        ActivityMain.actionButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seachModeEnable(true);
            }
        });
        ActivityMain.actionButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(ActivityMain.toolbar);
            }
        });

        /*Set the Spinner text with the category text saved in Shared Preferences*/
        ActivityMain.spinnerCategories.setText(category);

        /*Set views*/
        appTheme.setLayoutMain(R.id.layoutMain);
        textCurrentAccount = appTheme.setTextView(R.id.textAccountName);
        textCurrentAccount.setText(func.getCurrentAccount());
        spinnerMonth = appTheme.setSpinner(R.id.spinnerMonth);
        spinnerYear = appTheme.setSpinner(R.id.spinnerYear);
        layoutTop = (LinearLayout) view.findViewById(R.id.layoutTop);

        /*Set the Spinner month and year text*/
        spinnerMonth.setText(nameMonth);
        spinnerYear.setText(year);

        /*Set the list adapter*/
        cursor = database.getCursor("SELECT * FROM movimientos");
        // Starts on an unfiltered query; onResume calls updateAdapter right after, which replaces
        // this cursor with the filtered one.
        adapter = new AdapterList(context, cursor, R.layout.row_movements);
        ListView listMovements = appTheme.setListView(R.id.listMovements);
        listMovements.setAdapter(adapter);

        /*Set the Total's Text*/
        textTotal = appTheme.setTotalText(R.id.textTotal);

        /*Show message disabled filters*/
        if (!filters)
            dialog.createDialog(R.string.text_empty,
                    "The filters are disabled", R.layout.dialog_information);

        /*Show the options to edit the selected record*/
        listMovements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long longId) {
                // sqlCode and signFilter are read when the row is tapped, so the editor gets the
                // query and sign behind the list as then shown, along with the adapter and the
                // total view.
                EditRecords editRecords = new EditRecords(activity, context, view, adapter,
                        sqlCode, longId);
                editRecords.setTextTotal(textTotal, signFilter);
                editRecords.showPopupDialog();
            }
        });

        /*Get month list*/
        spinnerMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListMonths(spinnerMonth);
            }
        });

        /*Get year list*/
        spinnerYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListYears(spinnerYear);
            }
        });

        /*Exit search mode*/
        ActivityMain.imageCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seachModeEnable(false);
            }
        });

        /*Register when the search text change*/
        ActivityMain.editSearch.removeTextChangedListener(searchWatcher);
        // Binds the shared search field to this instance; onTextChanged runs before
        // afterTextChanged, so searchText already holds the new text when updateAdapter rebuilds
        // the list on each edit.
        searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateAdapter();
            }
        };
        ActivityMain.editSearch.addTextChangedListener(searchWatcher);

        /*Exit filter mode*/
        ActivityMain.imageCancelFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the filter bar goes through setFilter with "*", which also resets the
                // category and restores the toolbar.
                setFilter("*");
            }
        });

        /*Show the categories selected*/
        ActivityMain.spinnerCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListCategories();
            }
        });

        ActivityMain.buttonAddIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.actionMenu.close(true);
                changeActivity(ActivityAddIncome.class);
            }
        });

        ActivityMain.buttonAddExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.actionMenu.close(true);
                changeActivity(ActivityAddExpense.class);
            }
        });

        ActivityMain.buttonTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.actionMenu.close(true);
                changeActivity(ActivityTransfer.class);
            }
        });

        return view;
    }

    /*When the user back of others activities show updated data*/
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, including the first one after onCreateView, so rows
        // added in the income, expense and transfer activities appear on return.
        updateAdapter();
    }

    private void changeActivity(Class<?> nameClass) {
        startActivity(new Intent(activity, nameClass));
        // Replaces the default transition with the left-in and left-out animations.
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /*Show accounts list*/
    private void showPopupAccounts(View anchor) {
        final List<RowImageText> list = database.getAccountsImagesText(true);
        final PopupWindow popup = dialog.buildPopupWindow(anchor);
        ListView listChoice = new ListView(context);
        listChoice.setAdapter(new AdapterImageText(context, list, false));
        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is final and captured, so the position indexes the same rows the adapter
                // shows.
                RowImageText row = list.get(position);
                setAccount(row.getText(), row.getResource());
                popup.dismiss();
                updateAdapter();
            }
        });
        popup.setContentView(listChoice);
        View view = popup.getContentView();
        // An x offset of anchor width minus content width lines the popup's right edge up with the
        // anchor's right edge, as long as the content has a measured width.
        popup.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(), 0);
    }

    /*Show menu options*/
    private void showPopupMenu(View anchor) {
        List<RowImageText> list = getListMenu();
        final PopupWindow popup = dialog.buildPopupWindow(anchor);
        ListView listChoice = new ListView(context);
        listChoice.setAdapter(new AdapterImageText(context, list, true));
        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the share entry leaves the list as it is; the order and filter entries each
                // end in updateAdapter.
                switch (position) {
                    case ACTION_SHARE:
                        dialogShare();
                        break;
                    case ACTION_ORDER_ASC:
                        setOrder("ASC");
                        break;
                    case ACTION_ORDER_DES:
                        setOrder("DESC");
                        break;
                    case ACTION_FILTER_INCOME:
                        setFilter("+");
                        break;
                    case ACTION_FILTER_EXPENSE:
                        setFilter("-");
                        break;
                    case ACTION_NO_FILTER:
                        setFilter("*");
                        break;
                }
                popup.dismiss();
            }
        });
        popup.setContentView(listChoice);
        View view = popup.getContentView();
        popup.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(), 0);
    }

    /*Get the list menu options*/
    private List<RowImageText> getListMenu() {
        // Entry order fixes the ACTION constants: share, ascending, descending, income, expense,
        // then no filter.
        List<RowImageText> list = new ArrayList<>();
        list.add(new RowImageText(R.drawable.action_share, R.string.popup_menu_text_03));
        list.add(new RowImageText(R.drawable.action_order_asc, R.string.popup_menu_text_04));
        list.add(new RowImageText(R.drawable.action_order_des, R.string.popup_menu_text_05));
        list.add(new RowImageText(R.drawable.simple_income_enabled, R.string.popup_menu_text_06));
        list.add(new RowImageText(R.drawable.simple_expense_enabled, R.string.popup_menu_text_07));
        list.add(new RowImageText(R.drawable.action_income_and_expense, R.string.popup_menu_text_08));

        return list;
    }

    //Set account
    private void setAccount(String accountSelected, int image) {
        textCurrentAccount.setText(accountSelected);
        // Two separate edits, each applied on its own; apply writes to disk asynchronously.
        // showPopupAccounts calls updateAdapter after this.
        preferences.edit().putString("current_account", accountSelected).apply();
        preferences.edit().putInt("current_account_image", image).apply();
    }

    /*Get month list*/
    private void getListMonths(final TextView textview) {
        // No dialog is built once the activity is finishing.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            final List<String> list = getMonths();
            // The all entry goes last, after every month name; updateAdapter drops the month
            // clause by comparing nameMonth with the all text, not by month.
            list.add(func.getstr(R.string.all));
            ListView listChoice = func.createListChoice(dlg, textview.getText().toString(), list);
            listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions are zero-based: position 2 gives month "3".
                    month = String.valueOf(position + 1);
                    nameMonth = list.get(position);
                    textview.setText(nameMonth);
                    // Saves month, year, sign, order and category together; setOrder, setFilter
                    // and the category picker do not call saveChanges themselves, so their values
                    // are stored only when a month or year is picked.
                    saveChanges();
                    updateAdapter();
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /*Get months name*/
    private ArrayList<String> getMonths() {
        String[] array = getResources().getStringArray(R.array.months);
        ArrayList<String> arrayMonths = new ArrayList<>();
        Collections.addAll(arrayMonths, array);
        return arrayMonths;
    }

    /*Get year list*/
    private void getListYears(final TextView textview) {
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            // Years come from the database newest first, with the all entry appended last.
            final List<String> list = database.getYears("DESC");
            list.add(func.getstr(R.string.all));
            ListView listChoice = func.createListChoice(dlg, textview.getText().toString(), list);
            listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // year keeps the chosen text itself, so picking all stores the all text and
                    // updateAdapter then drops the year clause.
                    year = list.get(position);
                    textview.setText(year);
                    saveChanges();
                    updateAdapter();
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /*Get categories list for filter*/
    private void getListCategories() {
        // Categories are fetched for the current sign and account.
        final List<String> list = database.getCategories(signFilter, func.getCurrentAccount());
        // The all entry is added only after this test, so an empty result opens the
        // create-categories dialog for the current account instead of a picker.
        if (!list.isEmpty()) {
            if (!activity.isFinishing()) {
                final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
                list.add(func.getstr(R.string.all));
                ListView listChoice = func.createListChoice(dlg, category, list);
                listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        category = list.get(position);
                        ActivityMain.spinnerCategories.setText(category);
                        updateAdapter();
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
        } else dialog.dialogCreateCategories(func.getCurrentAccount());
    }

    /*Set order*/
    private void setOrder(String order) {
        // The new order applies from the next query built; it is not saved here.
        this.order = order;
        updateAdapter();
    }

    //Set filter window
    private void setFilter(String filter) {
        signFilter = filter;
        // Every sign change resets the category to all, since the categories offered are fetched
        // for the sign.
        category = func.getstr(R.string.all);
        ActivityMain.spinnerCategories.setText(category);
        if (filter.equals("*")) { //PARA QUITAR EL FILTRO
            filterMode = false;
            setToolbarEnable(true);
            ActivityMain.layoutCategories.setVisibility(View.GONE);
        } else { //PARA FILTRAR
            filterMode = true;
            setToolbarEnable(false);
            ActivityMain.layoutCategories.setVisibility(View.VISIBLE);
            // The label is the expense menu text unless the sign is "+", when it is the income
            // text.
            String textFilter = func.getstr(R.string.popup_menu_text_07) + ": ";
            if (signFilter.equals("+")) textFilter = func.getstr(R.string.popup_menu_text_06) + ": ";
            ActivityMain.textFilter.setText(textFilter);
        }
        updateAdapter();
    }

    //Set search window
    private void seachModeEnable(boolean enable) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // searchText is cleared before the field, so any watcher call set off by setText sees an
        // empty search.
        searchMode = enable;
        searchText = "";
        ActivityMain.editSearch.setText("");
        if (enable) {
            // Entering search clears the sign filter, so getTotal nets income minus expense over
            // the matches; leaving search does not restore the previous sign.
            signFilter = "*";
            setToolbarEnable(false);
            ActivityMain.layoutSearch.setVisibility(View.VISIBLE);
            ActivityMain.editSearch.requestFocus();
            // The month and year bar is hidden while searching, as search queries ignore month,
            // year, account and category.
            layoutTop.setVisibility(View.GONE);
            imm.showSoftInput(ActivityMain.editSearch, InputMethodManager.SHOW_IMPLICIT);
        } else {
            setToolbarEnable(true);
            ActivityMain.layoutSearch.setVisibility(View.GONE);
            layoutTop.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(ActivityMain.editSearch.getWindowToken(), 0);
        }
        // Refreshes the drawer toggle after setToolbarEnable changed its indicator.
        ActivityMain.drawerToggle.syncState();
        updateAdapter();
    }

    /*Enable or disable other toolbar options*/
    private void setToolbarEnable(boolean active) {
        // true unlocks the drawer and shows the toolbar buttons, title and floating button; false
        // locks the drawer closed and hides them all while a search or filter bar is up.
        if (active) {
            ActivityMain.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            ActivityMain.drawerToggle.setDrawerIndicatorEnabled(true);
            ActivityMain.actionButtonAccount.setVisibility(View.VISIBLE);
            ActivityMain.actionButtonSearch.setVisibility(View.VISIBLE);
            ActivityMain.actionButtonMenu.setVisibility(View.VISIBLE);
            ActivityMain.textTitle.setVisibility(View.VISIBLE);
            ActivityMain.floatingActionButton.setVisibility(View.VISIBLE);
        } else {
            ActivityMain.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ActivityMain.drawerToggle.setDrawerIndicatorEnabled(false);
            ActivityMain.actionButtonAccount.setVisibility(View.GONE);
            ActivityMain.actionButtonSearch.setVisibility(View.GONE);
            ActivityMain.actionButtonMenu.setVisibility(View.GONE);
            ActivityMain.textTitle.setVisibility(View.GONE);
            ActivityMain.floatingActionButton.setVisibility(View.GONE);
        }
    }

    /*Update list view*/
    private void updateAdapter() {
        String where_mes, where_ano, where_category;
        String sql = "SELECT * FROM movimientos ";
        String sqlSum = "SELECT SUM(cantidad) FROM movimientos ";

        // In search mode only the detail column is matched; every other choice is ignored.
        if (searchMode) {
            if (searchText.isEmpty()) {
                // With no text yet the detail is compared with a fixed literal; the WHERE it adds
                // also lets getTotal append its AND clauses.
                sql = sql + "WHERE detalle = '&%$#'";
                sqlSum = sqlSum + "WHERE detalle = '&%$#'";
            } else {
                /*Escape quotes so the text stays inside the SQL literal*/
                String searchSql = searchText.replace("'", "''");
                sql = sql + "WHERE detalle LIKE '%" + searchSql + "%'";
                sqlSum = sqlSum + "WHERE detalle LIKE '%" + searchSql + "%'";
            }
        } else {
            // Each clause starts with AND because it follows the account condition after WHERE;
            // each is blanked below when its choice is the all text.
            where_mes = "AND mes = '" + month + "'";
            where_ano = "AND year = '" + year + "'";
            where_category = "AND categoria = '" + category.replace("'", "''") + "'";
            if (filters) {
                if (nameMonth.equals(func.getstr(R.string.all))) where_mes = "";
                if (year.equals(func.getstr(R.string.all))) where_ano = "";
                if (category.equals(func.getstr(R.string.all))) where_category = "";
                // With sign "*" the category clause is left out, so a category narrows the list
                // only under an income or expense filter.
                if (signFilter.equals("*")) {
                    sql += "WHERE " + func.getSqlAccount() + " " + where_mes + " " + where_ano;
                    sqlSum += "WHERE " + func.getSqlAccount() + " " + where_mes + " " + where_ano;
                    updateDrawable(R.drawable.small_result);
                } else {
                    // Example: sign "-", month "3", year and category all gives WHERE, the account
                    // condition, AND mes = '3', then AND signo = '-'.
                    sql = sql + "WHERE " + func.getSqlAccount() + " " +
                            where_mes + " " + where_ano + " " + where_category + " " +
                            "AND signo = '" + signFilter + "'";
                    sqlSum = sqlSum + "WHERE " + func.getSqlAccount() + " " +
                            where_mes + " " + where_ano + " " + where_category + " " +
                            "AND signo = '" + signFilter + "'";
                    if (signFilter.equals("+")) updateDrawable(R.drawable.small_income);
                    else updateDrawable(R.drawable.small_expense);
                }
            } else {
                // Every row: a WHERE that always holds, since the totals append " AND signo"
                sql += "WHERE 1";
                sqlSum += "WHERE 1";
            }
        }
        // sqlCode keeps the full list query, ordered by fecha_idx ascending or descending; the sum
        // query needs no order.
        sqlCode = sql + " ORDER BY fecha_idx " + order;
        // The total comes from sqlSum before the list cursor is replaced.
        textTotal.setText(func.formatDouble(getTotal(sqlSum)));
        // Stored in the field as well, so dialogShare exports exactly these rows.
        cursor = database.getCursor(sqlCode);
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    /*Update Drawable to indicate filters type*/
    private void updateDrawable(int resource) {
        // Puts the icon at the right end of the total text and clears the left, top and bottom
        // ones.
        textTotal.setCompoundDrawablesWithIntrinsicBounds(0, 0, resource, 0);
    }

    /*Get the total or the balance to show to the user*/
    private double getTotal(String sqlSum) {
        double total = 0.0;
        // For "*" the sum is split by sign: income 150 and expense 40 give 110. The appended " AND
        // signo" needs the WHERE that updateAdapter always writes.
        if (signFilter.equals("*")) {
            double income = 0, expense = 0;
            Cursor c;
            // Each cursor is closed right after its single value is read; if moveToFirst fails
            // that part stays 0.
            c = database.getCursor(sqlSum + " AND signo = '+'");
            if (c.moveToFirst()) income = c.getDouble(0);
            c.close();
            c = database.getCursor(sqlSum + " AND signo = '-'");
            if (c.moveToFirst()) expense = c.getDouble(0);
            c.close();
            total = income - expense;
        } else {
            // With a sign filter the query already holds its signo clause, so the plain sum is the
            // total for that sign.
            Cursor c = database.getCursor(sqlSum);
            if (c.moveToFirst()) total = c.getDouble(0);
            c.close();
        }
        return total;
    }

    /*Create an Excel file and share elsewhere*/
    private void dialogShare() {
        // Exports only when the last query returned rows; otherwise an attention dialog is shown.
        if (cursor.getCount() > 0) {
            FileShare fileShare = new FileShare(context, activity);
            fileShare.setFileExcelFromMovementList(cursor);
        } else {
            dialog.createDialog(R.string.message_attention_23, "", R.layout.dialog_attention);
        }
    }

    //Set if the filter should be active or no
    public static void setFilterModeEnable(boolean active) {
        // Only sets the flag; the filter bar and toolbar are left as they are.
        filterMode = active;
    }

    //Get if the filter is active or no
    public static boolean isFilterModeEnable() {
        return filterMode;
    }

    //Set if the search option should be active or no
    public static void setSearchModeEnable(boolean active) {
        // Only sets the flag; the search bar, toolbar and list are left as they are.
        searchMode = active;
    }

    //Get if the search option is active or no
    public static boolean isSearchModeEnable() {
        return searchMode;
    }

    //Save changes in searching or filter parameters
    private void saveChanges() {
        // All six list choices go into one editor and are applied together.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("list_name_month", nameMonth);
        edit.putString("list_month", month);
        edit.putString("list_year", year);
        edit.putString("list_sign", signFilter);
        edit.putString("list_order", order);
        edit.putString("list_category", category);
        edit.apply();
    }

    /*Set screen tracking for analytics*/
    private void handleScreenTrackingAnalytics() {
        // Needs the application to be an AnalyticsApplication and reads activity, so onAttach must
        // have run first.
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        // Sends one screen view, named after this class's simple name.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
