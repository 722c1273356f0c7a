/*
 * Builds a dashboard of cards in a RecyclerView from the rows of the cardviews table. Each row's
 * id_card is also the view type, so it picks the holder class and the bind method that fill that
 * card. update() loads the visible rows in index order and adds a trailing empty card. Dragging
 * swaps entries and rewrites every card's stored index, and swiping stores the card as not
 * visible. The bind methods query the movimientos table for month totals, the net of earlier
 * months, the latest records and per-category expense sums, and the pie and summary cards read
 * these sums from the shared listRowCategory field.
 */
package mic.app.gastosdiarios.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.activities.ActivityAddIncome;
import mic.app.gastosdiarios.adapters.recyclerview.ItemTouchHelperAdapter;
import mic.app.gastosdiarios.adapters.recyclerview.ItemTouchHelperViewHolder;
import mic.app.gastosdiarios.adapters.recyclerview.OnStartDragListener;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.graphics.ChartView;
import mic.app.gastosdiarios.rows.RowCardview;
import mic.app.gastosdiarios.rows.RowCategory;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Serves as both the RecyclerView adapter and the ItemTouchHelperAdapter. Drag and swipe callbacks
 * arrive through onItemMove and onItemDismiss. Each card's reorder image starts a drag through the
 * OnStartDragListener passed to the constructor.
 */
public class AdapterCardviews extends RecyclerView.Adapter <AdapterCardviews.HolderManager> implements ItemTouchHelperAdapter {

    // Layouts del Recicler View
    private static final int CARD_ABOUT_PRO = 0;
    /**
     * These numbers are the id_card values stored in the cardviews table, and getItemViewType
     * returns them unchanged. Renumbering a constant would make the stored rows map to a different
     * card.
     */
    private static final int CARD_BALANCE = 1;
    private static final int CARD_BALANCE_REMAININGS = 2;
    private static final int CARD_LAST_TEN_RECORDS = 3;
    private static final int CARD_SUMMARY_BY_CATEGORY = 4;
    private static final int CARD_CHART_PIE = 5;
    private static final int CARD_BUTTONS_ADD = 6;
    private static final int CARD_BUTTONS_REPORTS = 7;
    /**
     * This placeholder type is not read from the table. update() adds it itself, with index 99 and
     * visible set, as the last item.
     */
    private static final int CARD_EMPTY = 99;

    /**
     * Milliseconds passed to every YoYo animation's duration in this adapter.
     */
    private static final int ANIMATION_DELAY = 500;

    private Database database;
    private Activity activity;
    private final OnStartDragListener mDragStartListener;
    /**
     * Holds the visible cards in stored index order, plus the trailing empty card. update()
     * rebuilds it, onItemMove reorders it and onItemDismiss shrinks it, and its positions are the
     * adapter positions.
     */
    private ArrayList<RowCardview> mItems;
    private Context context;
    /**
     * createListRowCategory rebuilds this list on every bind of the pie or summary card. The
     * caller reads it right afterwards, so it only ever holds the data of the latest such bind.
     */
    private ArrayList<RowCategory> listRowCategory;
    private Function func;
    /**
     * Cached by update(). getTotal and getSum1 compare it to the "all" string to decide whether to
     * leave transfer rows out of their sums.
     */
    private String currentAccount;

    /**
     * update() runs last because it needs func and database. It also fills mItems before the
     * RecyclerView first asks for getItemCount.
     */
    public AdapterCardviews(Activity activity, Context context, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        this.activity = activity;
        this.context = context;
        this.func = new Function(context);
        this.database = new Database(context);
        update();
    }

    @Override
    public HolderManager onCreateViewHolder(ViewGroup parent, int viewType) {
        // An id_card that matches none of the constants reaches no case, so holder is returned as
        // null.
        HolderManager holder = null;
        switch (viewType) {
            case CARD_ABOUT_PRO:
                holder = new CardAboutProHolder(getView(parent, R.layout.card_about_pro));
                break;
            case CARD_BALANCE:
                holder = new CardBalanceHolder(getView(parent, R.layout.card_balance));
                break;
            case CARD_BALANCE_REMAININGS:
                holder = new CardBalanceRemainingsHolder(getView(parent, R.layout.card_balance_remainings));
                break;
            case CARD_LAST_TEN_RECORDS:
                holder = new CardLastTenRecordsHolder(getView(parent, R.layout.card_list));
                break;
            case CARD_SUMMARY_BY_CATEGORY:
                holder = new CardSummaryByCategoryHolder(getView(parent, R.layout.card_summary_by_category));
                break;
            case CARD_CHART_PIE:
                holder = new CardChartPieHolder(getView(parent, R.layout.card_chart));
                break;
            case CARD_BUTTONS_ADD:
                holder = new CardButtonsAddHolder(getView(parent, R.layout.card_buttons_add));
                break;
            case CARD_BUTTONS_REPORTS:
                holder = new CardButtonsReportsHolder(getView(parent, R.layout.card_buttons_reports));
                break;
            case CARD_EMPTY:
                holder = new CardEmptyHolder(getView(parent, R.layout.card_empty));
                break;
        }
        return holder;
    }

    /**
     * Passing the parent with attachToRoot false gives the view the parent's layout params but
     * leaves adding the view to the RecyclerView.
     */
    private View getView(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(HolderManager holder, int position) {
        // Switches on the same view type that onCreateViewHolder used, so the cast inside each
        // update method matches the holder class that was built.
        switch (getItemViewType(position)) {
            case CARD_ABOUT_PRO:
                updateAboutPRO(holder, position);
                break;
            case CARD_BALANCE:
                updateBalance(holder, position);
                break;
            case CARD_BALANCE_REMAININGS:
                updateBalanceRemainings(holder, position);
                break;
            case CARD_LAST_TEN_RECORDS:
                updateLastTenRecords(holder, position);
                break;
            case CARD_SUMMARY_BY_CATEGORY:
                updateSummaryByCategory(holder, position);
                break;
            case CARD_CHART_PIE:
                updateChartPie(holder, position);
                break;
            case CARD_BUTTONS_ADD:
                updateButtonsAdd(holder);
                break;
            case CARD_BUTTONS_REPORTS:
                updateButtonsReports(holder);
                break;
            case CARD_EMPTY:
                updateEmpty(holder);
                break;
        }
    }

    /**
     * Reads every row, hidden ones included, in index order. isComplete records whether any row is
     * the add-buttons card, and reviewCardviewTable acts on that flag. The returned list is the
     * rows as read, not the table as it may be rewritten.
     */
    public ArrayList<RowCardview> getArrayList() {
        boolean isComplete = false;
        ArrayList<RowCardview> list = new ArrayList<RowCardview>();
        Cursor cursor = database.getCursor("SELECT * FROM cardviews ORDER BY indice");
        if (cursor.moveToFirst()) {
            do {
                String visible = cursor.getString(cursor.getColumnIndex("visible"));
                boolean isVisible = visible.equals("si");
                int id_card = cursor.getInt(cursor.getColumnIndex("id_card"));
                int index = cursor.getInt(cursor.getColumnIndex("indice"));
                if (id_card == CARD_BUTTONS_ADD) {
                    isComplete = true;
                }
                list.add(new RowCardview(id_card, index, isVisible));
            } while (cursor.moveToNext());
        }
        reviewCardviewTable(list, isComplete);
        cursor.close();
        return list;
    }

    /**
     * Only when no add-buttons row was found, the table is reset and each read row is written back
     * with its id, visibility and index. A visible CARD_BUTTONS_ADD row with index 0 is then
     * added. For example, stored cards 1, 3 and 5 at indices 0, 1 and 2 come back unchanged, and
     * card 6 joins them at index 0.
     */
    private void reviewCardviewTable(ArrayList<RowCardview> list, boolean isComplete) {
        RowCardview row;
        if (!isComplete) {
            database.resetTable("cardviews");
            for (int i = 0; i < list.size(); i++) {
                row = list.get(i);
                database.writeCardview(0, row.getIdCard(), 3, "-", row.isVisible(), row.getIndex());
            }
            database.writeCardview(0, CARD_BUTTONS_ADD, 3, "-", true, 0);
        }

    }

    @Override
    public int getItemCount() {
        // When the table had at least one row, the count includes the trailing empty card.
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored id_card is the view type, so the set of view types is exactly the set of card
        // constants.
        return mItems.get(position).getIdCard();
    }

    /**
     * The hidden flag is stored before the item is removed from the list. update() rebuilds from
     * that flag, so the card stays gone after a reload. The indices of the remaining cards are not
     * rewritten here, and gaps do not matter because update() only sorts by indice.
     */
    @Override
    public void onItemDismiss(int position) {
        int idCard = mItems.get(position).getIdCard();
        database.setCardviewVisibility(idCard, false);
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Called for each step of a drag, with neighbouring positions. After the swap,
        // updateCardviewIndex stores each item's position as its index, including the empty
        // card's. For example, [1, 3, 99] moved from 0 to 1 becomes [3, 1, 99], and indices 0, 1
        // and 2 are written for ids 3, 1 and 99.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        updateCardviewIndex();
        // Returning true tells the touch helper that the move was accepted.
        return true;
    }

    public void update() {
        // The account is refreshed before any rebind, so the sums in the bind methods filter by
        // the current selection.
        this.currentAccount = func.getCurrentAccount();
        this.mItems = new ArrayList<RowCardview>();
        try {
            RowCardview rowCardview;
            Cursor cursor = database.getCursor("SELECT * FROM cardviews ORDER BY indice");
            if (cursor.moveToFirst()) {
                do {
                    String visible = cursor.getString(cursor.getColumnIndex("visible"));
                    // The visible column holds text. Only "si" counts as shown, and any other
                    // value leaves the card out of mItems.
                    boolean isVisible = visible.equals("si");
                    int id_card = cursor.getInt(cursor.getColumnIndex("id_card"));
                    int index = cursor.getInt(cursor.getColumnIndex("indice"));
                    rowCardview = new RowCardview(id_card, index, isVisible);
                    // SOLO AGREGA LAS CARDVIEW VISIBLES
                    if (isVisible) {
                        mItems.add(rowCardview);
                    }
                } while (cursor.moveToNext());

                // TARJETA VACIA AL FINAL DE LA LISTA PARA QUE SE PUEDAN ENVIAR CARDVIEWS HACIA ESA ULTIMA POSICION.
                rowCardview = new RowCardview(CARD_EMPTY, 99, true);
                // The placeholder is added only when the query returned at least one row. An empty
                // table leaves mItems empty, with no empty card.
                mItems.add(rowCardview);

            }
            cursor.close();
            // The whole list was replaced, so a full refresh is signalled rather than per-item
            // changes.
            notifyDataSetChanged();
        } catch (SQLiteException e) {
            // When the query throws, mItems is still the empty list assigned above, so no cards
            // are shown. The open database is passed to onDatabaseChanged and a toast asks the
            // user to restart.
            database.onDatabaseChanged(database.getSQLiteDatabase());
            Toast.makeText(context, "Restart the app", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Writes position i as the index of the card at i, for each item in display order. This makes
     * the next update() load the cards in the order the user dragged them.
     */
    private void updateCardviewIndex() {
        if (!mItems.isEmpty()) {
            RowCardview row;
            for (int i=0; i<mItems.size(); i++) {
                row = mItems.get(i);
                database.setCardviewIndex(row.getIdCard(), i);
            }
        }

    }

    private int getColor(int id) {
        // Resolves a color resource id to its ARGB value for the balance text colors.
        return context.getResources().getColor(id);
    }

    /**
     * Themes the license card, sets its title and wires three actions. The close text dismisses
     * the card, the buy text opens the store page and the reorder image starts a drag.
     */
    private void updateAboutPRO(HolderManager holder, final int position) {
        if (mItems.get(position).isVisible()) {
            final CardAboutProHolder holder1 = (CardAboutProHolder) holder;
            // Theme is built on this card's view and supplies every color and background used
            // below.
            Theme theme = new Theme(this.context, holder1.cardView);

            theme.changeDrawableColor(holder1.imageReorder, theme.getTextColor());
            holder1.cardView.setCardBackgroundColor(theme.getCardviewBackgroundColor());
            holder1.textTitle.setTextColor(theme.getHeaderTextColor());
            holder1.textTitle.setBackgroundResource(theme.getHeaderBackgroundResource());

            holder1.textTitle.setText(R.string.licence_of_use_01);

            // The card's current position is dismissed, so a move since binding is followed.
            holder1.textClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onItemDismiss(holder1.getAdapterPosition());
                }
            });

            holder1.textBuy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + func.getPackageLicense())));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + func.getPackageLicense())));
                    }

                }
            });

            // On ACTION_DOWN the drag starts for this holder. Returning false leaves the event
            // unconsumed, so the view's own touch handling still runs. Every card wires its
            // reorder image the same way.
            holder1.imageReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder1);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Shows this month's income, expense and their difference. For example, income 1200 and
     * expense 1500 give a balance of -300, shown in red_900. A balance of 0 counts as non-negative
     * and is shown in green_900.
     */
    private void updateBalance(HolderManager holder, final int position) {
        if (mItems.get(position).isVisible()) {
            final CardBalanceHolder holder1 = (CardBalanceHolder) holder;
            Theme theme = new Theme(this.context, holder1.cardView);

            theme.changeDrawableColor(holder1.imageReorder, theme.getTextColor());
            holder1.cardView.setCardBackgroundColor(theme.getCardviewBackgroundColor());
            holder1.textTitle.setTextColor(theme.getHeaderTextColor());
            holder1.textTitle.setBackgroundResource(theme.getHeaderBackgroundResource());

            // Each total covers the current month and year for the selected account, with sign "+"
            // for income and "-" for expense.
            double income = getTotal("+");
            double expense = getTotal("-");
            double balance = income - expense;
            // The title joins the current month's name to the card's label string.
            String text = func.getMonthName(func.getDate()) + " - " + func.getstr(R.string.card_balance);
            holder1.textTitle.setText(text);
            holder1.textIncome.setText(func.formatDouble(income));
            holder1.textExpense.setText(func.formatDouble(expense));
            holder1.textBalance.setText(func.formatDouble(balance));

            holder1.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.StandUp)
                            .duration(ANIMATION_DELAY)
                            .playOn(holder1.cardView);
                }
            });

            // A color is set on both branches, so a recycled holder never keeps the previous
            // bind's color.
            if (balance < 0) {
                holder1.textBalance.setTextColor(getColor(R.color.red_900));
            }
            else {
                holder1.textBalance.setTextColor(getColor(R.color.green_900));
            }

            holder1.imageReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder1);
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Like the balance card, but it adds the net carried from all earlier months. For example,
     * income 1000, expense 800 and remaining 250 give a balance of 1000 + 250 - 800 = 450.
     */
    private void updateBalanceRemainings(HolderManager holder, final int position) {
        if (mItems.get(position).isVisible()) {
            final CardBalanceRemainingsHolder holder1 = (CardBalanceRemainingsHolder) holder;
            Theme theme = new Theme(context, holder1.cardView);

            theme.changeDrawableColor(holder1.imageReorder, theme.getTextColor());
            holder1.cardView.setCardBackgroundColor(theme.getCardviewBackgroundColor());
            holder1.textTitle.setTextColor(theme.getHeaderTextColor());
            holder1.textTitle.setBackgroundResource(theme.getHeaderBackgroundResource());

            double income = getTotal("+");
            double expense = getTotal("-");
            // getRemaining sums every month before the current one, so the current month is not
            // counted twice.
            double remaining = getRemaining();
            double balance = income + remaining - expense;
            String text = func.getMonthName(func.getDate()) + " - " + func.getstr(R.string.card_balance_remainings);
            holder1.textTitle.setText(text);
            holder1.textIncome.setText(func.formatDouble(income));
            holder1.textRemaining.setText(func.formatDouble(remaining));
            holder1.textExpense.setText(func.formatDouble(expense));
            holder1.textBalance.setText(func.formatDouble(balance));

            holder1.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.Bounce)
                            .duration(ANIMATION_DELAY)
                            .playOn(holder1.cardView);
                }
            });

            if (balance < 0) {
                holder1.textBalance.setTextColor(getColor(R.color.red_900));
            }
            else {
                holder1.textBalance.setTextColor(getColor(R.color.green_900));
            }

            holder1.imageReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder1);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Sums cantidad for one sign over the current month and year of the selected account. When the
     * account is the "all" string, rows in the transfer category are left out. For a single
     * account they are kept.
     */
    private double getTotal(String sign) {
        String transferency = "";
        if (this.currentAccount.equals(func.getstr(R.string.all))) {
            transferency = " AND categoria <> '" + func.getstr(R.string.dialog_transfer) + "'";
        }
        String month = func.getMonth(func.getDate());
        String year = func.getYear(func.getDate());
        // The text from getSqlAccount must be a complete condition on its own, because every later
        // clause is appended with AND.
        Cursor cursor = database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE " +
                func.getSqlAccount() + " AND mes = '" + month + "' AND year ='" + year
                + "' AND signo ='" + sign + "'" + transferency);
        // An aggregate query returns one row even when nothing matches, so the total is read from
        // that row. The 0 default only stands if the cursor is empty.
        double total = 0;
        if (cursor.moveToFirst()) {
            total = cursor.getDouble(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Returns income minus expense over every earlier period: whole years before the current one,
     * plus months 1 to month-1 of the current year. Stored years after the current one are
     * skipped. For example, in month 3 of year Y with stored years Y and Y-1, all of Y-1 is
     * summed, plus months 1 and 2 of Y.
     */
    private double getRemaining() {
        double totalRemaining = 0;
        double totalIncome = 0;
        double totalExpense = 0;

        // Year and month come from func.getDate() as strings and are converted to ints for the
        // comparisons below.
        int year = func.strToInt(func.getYear(func.getDate()));
        int month = func.strToInt(func.getMonth(func.getDate()));

        ArrayList<Integer> years = getYears();
        if (years.size() > 0) {
            for (int i = 0; i < years.size(); i++) {
                int storedYear = years.get(i);
                if ( storedYear < year) {
                    // SUMA LOS VALORES DE AÑOS ANTERIORES
                    totalIncome += getSum1(" AND year = '" + storedYear + "' AND signo = '+'");
                    totalExpense += getSum1(" AND year = '" + storedYear + "' AND signo = '-'");

                } else if (storedYear == year) {
                    // Only months below the current one pass the check, so in month 1 the current
                    // year adds nothing.
                    for (int j = 1; j <= 12; j++) {
                        // SUMA LOS VALORES DEL ACTUAL AÑO
                        if (j < month) {
                            totalIncome += getSum1(" AND year = '" + storedYear + "' AND mes = '" + j + "' AND signo = '+'");
                            totalExpense += getSum1(" AND year = '" + storedYear + "' AND mes = '" + j + "' AND signo = '-'");
                        }
                    }
                }
            }
        }
        // The result may be negative when earlier expenses exceed earlier income.
        totalRemaining = totalIncome - totalExpense;
        return totalRemaining;
    }

    /**
     * Appends the caller's fragment straight after the account condition, so the fragment must
     * begin with " AND". Transfers are left out only when viewing all accounts, as in getTotal.
     */
    private double getSum1(String sql) {
        String transfer = "";
        if (currentAccount.equals(func.getstr(R.string.all))) {
            transfer = " AND categoria <> '" + func.getstr(R.string.dialog_transfer) + "'";
        }
        Cursor cursor = database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE " + func.getSqlAccount() + sql + transfer);
        double total = 0;
        if (cursor.moveToFirst()) {
            total = cursor.getDouble(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Converts the year strings from the database to ints. The DESC order does not affect
     * getRemaining, which only adds the values.
     */
    private ArrayList<Integer> getYears() {
        ArrayList<String> list = database.getYears("DESC");
        ArrayList<Integer> intList = new ArrayList<>();
        for (String year : list) {
            intList.add(func.strToInt(year));
        }
        return intList;
    }

    /**
     * Draws a pie of this month's expenses per category. The list is built unsorted, so slices
     * follow the order in which categories first appear in the cursor.
     */
    private void updateChartPie(HolderManager holder, final int position) {
        if (mItems.get(position).isVisible()) {
            final CardChartPieHolder holder1 = (CardChartPieHolder) holder;
            Theme theme = new Theme(this.context, holder1.cardView);

            theme.changeDrawableColor(holder1.imageReorder, theme.getTextColor());
            theme.changeDrawableColor(holder1.imageSadFace, theme.getTextColor());
            holder1.cardView.setCardBackgroundColor(theme.getCardviewBackgroundColor());
            holder1.textTitle.setTextColor(theme.getHeaderTextColor());
            holder1.textTitle.setBackgroundResource(theme.getHeaderBackgroundResource());
            holder1.textMessage.setTextColor(theme.getTextColor());

            String month = func.getMonthName(func.getDate());
            String text = month + " - " + func.getstr(R.string.card_chart_pie);
            holder1.textTitle.setText(text);

            // True only when the month has no expense rows outside the transfer category.
            final boolean isEmpty = createListRowCategory(false);

            holder1.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.Swing)
                            .duration(ANIMATION_DELAY)
                            .playOn(holder1.cardView);
                }
            });

            // With no data, the chart is hidden and the empty layout is shown and animated. Both
            // visibilities are set on each branch because holders are recycled.
            if (isEmpty) {
                holder1.layoutEmpty.setVisibility(View.VISIBLE);
                holder1.chartView.setVisibility(View.GONE);
                YoYo.with(Techniques.Swing)
                        .duration(ANIMATION_DELAY)
                        .playOn(holder1.layoutEmpty);

            } else {
                holder1.chartView.setVisibility(View.VISIBLE);
                holder1.layoutEmpty.setVisibility(View.GONE);

                ArrayList<Entry> listAmounts = new ArrayList<>();
                ArrayList<String> listConcepts = new ArrayList<>();
                double amount;

                // Categories 0 to 9 each get their own slice with x index i. From the eleventh
                // onward, amounts are added into slice 9, whose label becomes "...". For example,
                // 12 categories give slices 0 to 8 on their own, and slice 9 holds categories 9,
                // 10 and 11.
                for (int i = 0; i < listRowCategory.size(); i++) {
                    RowCategory row = listRowCategory.get(i);
                    amount = (float) row.getAmount();
                    if (i <= 9) {
                        listAmounts.add(new Entry((float) amount, i));
                        listConcepts.add(row.getConcept());
                    } else if (i > 9) {
                        Entry entry = listAmounts.get(9);
                        entry.setVal(entry.getVal() + (float) amount);
                        listAmounts.set(9, entry);
                        listConcepts.set(9, "...");
                    }
                }

                // Colors come from mix 1 of getListColors, and each slice takes the next color in
                // that list.
                PieDataSet dataSet = new PieDataSet(listAmounts, "Expenses by category");
                dataSet.setSliceSpace(2f);
                dataSet.setSelectionShift(5f);
                dataSet.setColors(getListColors(1));
                final PieData data = new PieData(listConcepts, dataSet);
                // Together with setUsePercentValues(true) in the holder, PercentFormatter labels
                // each slice with its share of the whole.
                data.setValueFormatter(new PercentFormatter());
                data.setValueTextSize(11f);
                data.setValueTextColor(Color.BLACK);

                holder1.chartView.setData(data);
                // Clears any slice highlighted in an earlier bind before invalidate() redraws with
                // the new data.
                holder1.chartView.highlightValues(null);
                // Turns rotation off for each bound chart, which overrides the
                // setRotationEnabled(true) set in the holder constructor.
                holder1.chartView.setRotationEnabled(false);
                holder1.chartView.setDrawSliceText(false);
                holder1.chartView.invalidate();
            }

            holder1.imageReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder1);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Unlike getSum1, this always leaves out the transfer category, whatever account is selected.
     * The caller's fragment is appended after a space.
     */
    private double getSum2(String sql) {
        String transfer = "AND categoria <> '" + func.getstr(R.string.dialog_transfer) + "'";
        Cursor cursor = database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE " + func.getSqlAccount() + transfer + " " + sql);
        double total = 0;
        if (cursor.moveToFirst()) {
            total = cursor.getDouble(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Rebuilds listRowCategory from this month's expense rows, with the transfer category left
     * out. Rows are grouped by categoria, adding up amounts and counting rows per category, and
     * each new RowCategory also receives the month total from getSum2. Returns true only when the
     * cursor has no rows. When isSorting is set, the list is ordered from largest amount to
     * smallest.
     */
    private boolean createListRowCategory(boolean isSorting) {
        this.listRowCategory = new ArrayList<>();
        double subTotal;
        double total;
        double totalAmount = 0;
        boolean isEmpty = false;

        String date = func.getDate();
        String month = func.getMonth(date);
        String year = func.getYear(date);
        String param = "AND mes = '" + month + "' AND year = '" + year + "' AND signo = '-'";

        // TOTAL DE CATEGORIAS
        total = getSum2(param);
        String category;
        Double cantidad;

        // The cursor returns single rows and grouping is done here by a linear search. For
        // example, rows Food 10, Bus 5 and Food 7 give Food with 17 and count 2, and Bus with 5
        // and count 1.
        Cursor cursor = getCursor(param);
        if (cursor.moveToFirst()) {
            do {
                category = cursor.getString(cursor.getColumnIndex("categoria"));
                cantidad = cursor.getDouble(cursor.getColumnIndex("cantidad"));
                totalAmount += cantidad;
                int index = this.search(category, this.listRowCategory);
                if (index == -1) {
                    // A category seen for the first time starts with its own amount and a count of
                    // 1.
                    this.listRowCategory.add(new RowCategory(category, category, "-", cantidad, total, 1));
                } else {
                    RowCategory row1 = this.listRowCategory.get(index);
                    int times = row1.getCounter() + 1;
                    subTotal = row1.getAmount() + cantidad;
                    row1.setAmount(subTotal);
                    row1.setCounter(times);
                    listRowCategory.set(index, row1);
                }
            } while (cursor.moveToNext());
        } else {
            isEmpty = true;
        }

        // Amounts are compared in descending order and equal amounts compare as 0, so the relative
        // order of ties is left to Collections.sort, which keeps it stable.
        if (isSorting) {
            if (!listRowCategory.isEmpty()) {
                for (int t = 0; t < listRowCategory.size(); t++) {
                    RowCategory row = listRowCategory.get(t);
                    row.setConcept(row.getConcept());
                }
                // Ordena la lista descendentemente
                Collections.sort(listRowCategory, new Comparator<RowCategory>() {
                    public int compare(RowCategory item1, RowCategory item2) {
                        double amount1 = item1.getAmount();
                        double amount2 = item2.getAmount();
                        return amount1 > amount2 ? -1
                                : amount1 < amount2 ? 1
                                : 0;
                    }
                });
            }
        }
        // The cursor is closed on both paths, after grouping and any sorting are done.
        cursor.close();
        return isEmpty;
    }

    /**
     * Returns the index of the first row whose concept equals the element, comparing
     * case-sensitively, or -1 when none does.
     */
    private static int search(String element, ArrayList<RowCategory> listRowCategory){
        String element1;
        for (int i = 0; i < listRowCategory.size(); i++){
            element1 = listRowCategory.get(i).getConcept();
            if(element1.equals(element)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns every column of the matching rows for the selected account, always with the transfer
     * category left out. The param fragment follows after a space.
     */
    private Cursor getCursor(String param) {
        String transfer = " AND categoria <> '" + func.getstr(R.string.dialog_transfer) + "'";
        return database.getCursor("SELECT * FROM movimientos WHERE " + func.getSqlAccount() + transfer + " " + param);
    }

    /**
     * Lists up to ten of the account's newest rows by fecha_idx, of any sign and any month. Each
     * slot shows the category, the optional detail, the amount and an income or expense icon.
     */
    private void updateLastTenRecords(HolderManager holder, final int position) {
        if (mItems.get(position).isVisible()) {
            Cursor cursor;
            String sql;
            String concept;
            String description;
            String sign;
            double amount;
            int drawable;

            final CardLastTenRecordsHolder holder1 = (CardLastTenRecordsHolder) holder;
            Theme theme = new Theme(this.context, holder1.cardView);

            theme.changeDrawableColor(holder1.imageReorder, theme.getTextColor());
            theme.changeDrawableColor(holder1.imageSadFace, theme.getTextColor());
            holder1.cardView.setCardBackgroundColor(theme.getCardviewBackgroundColor());
            holder1.textTitle.setTextColor(theme.getHeaderTextColor());
            holder1.textTitle.setBackgroundResource(theme.getHeaderBackgroundResource());
            holder1.textMessage.setTextColor(theme.getTextColor());

            holder1.textTitle.setText(func.getstr(R.string.card_last_ten_records));

            holder1.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.RubberBand)
                            .duration(ANIMATION_DELAY)
                            .playOn(holder1.cardView);
                }
            });

            ArrayList<LinearLayout> listLayouts = holder1.listLayouts;
            ArrayList<TextView> listDescriptions = holder1.listDescriptions;
            ArrayList<TextView> listAmounts = holder1.listAmounts;

            // Unlike the other cards, this query has no month or year filter.
            sql = "SELECT * FROM movimientos WHERE " + func.getSqlAccount() + " ORDER BY fecha_idx DESC";
            cursor = database.getCursor(sql);

            if (cursor.moveToFirst()) {
                holder1.layoutList.setVisibility(View.VISIBLE);
                holder1.layoutEmpty.setVisibility(View.GONE);
                int x = 0;
                // Slot x is written and then the cursor moves on. The loop stops once the cursor
                // runs out, so x ends as the number of slots written, at most 10. For example, 4
                // rows leave x at 4, and slots 4 to 9 are hidden by the loop below.
                while (x < 10) {
                    concept = cursor.getString(cursor.getColumnIndex("categoria"));
                    description = cursor.getString(cursor.getColumnIndex("detalle"));
                    sign = cursor.getString(cursor.getColumnIndex("signo"));
                    amount = cursor.getDouble(cursor.getColumnIndex("cantidad"));
                    drawable = R.drawable.small_expense;

                    // An empty detail shows the category alone. Otherwise it shows "category,
                    // detail".
                    if (description.isEmpty()) {
                        listDescriptions.get(x).setText(concept);
                    } else {
                        listDescriptions.get(x).setText(concept + ", " + description);
                    }
                    listAmounts.get(x).setText(func.formatDouble(amount));
                    // The icon defaults to small_expense and switches to small_income only for the
                    // "+" sign.
                    if (sign.equals("+")) {
                        drawable = R.drawable.small_income;
                    }
                    // The icon is placed in the right-hand drawable slot of the amount text. The
                    // others are set to 0, meaning none.
                    listAmounts.get(x).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                    x++;
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
                // A row is visible only if it was written in this pass and its description text is
                // not empty. Slots beyond those rows are hidden, whatever text an earlier bind left.
                for (int i = 0; i < listDescriptions.size(); i++) {
                    String desc = listDescriptions.get(i).getText().toString();
                    if (i < x && !desc.isEmpty()) {
                        listLayouts.get(i).setVisibility(View.VISIBLE);
                    } else {
                        listLayouts.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                // With no rows at all, the list is hidden and the empty layout is shown and
                // animated.
                holder1.layoutEmpty.setVisibility(View.VISIBLE);
                holder1.layoutList.setVisibility(View.GONE);
                YoYo.with(Techniques.Swing)
                        .duration(ANIMATION_DELAY)
                        .playOn(holder1.layoutEmpty);
            }
            cursor.close();

            holder1.imageReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder1);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Lists this month's expense categories sorted by amount, with each row's count, color, name
     * and total. A ChartView drawn from the same list and colors fills frameLayout.
     */
    private void updateSummaryByCategory(HolderManager holder, final int position) {
        if (mItems.get(position).isVisible()) {
            final CardSummaryByCategoryHolder holder1 = (CardSummaryByCategoryHolder) holder;
            Theme theme = new Theme(this.context, holder1.cardView);

            theme.changeDrawableColor(holder1.imageReorder, theme.getTextColor());
            theme.changeDrawableColor(holder1.imageSadFace, theme.getTextColor());
            holder1.cardView.setCardBackgroundColor(theme.getCardviewBackgroundColor());
            holder1.textTitle.setTextColor(theme.getHeaderTextColor());
            holder1.textTitle.setBackgroundResource(theme.getHeaderBackgroundResource());
            holder1.textMessage.setTextColor(theme.getTextColor());

            String month = func.getMonthName(func.getDate());
            String text = month + " - " + func.getstr(R.string.card_summary_by_category);
            holder1.textTitle.setText(text);

            ArrayList<TextView> listColors = holder1.listColors;
            ArrayList<TextView> listDescriptions = holder1.listDescriptions;
            ArrayList<TextView> listAmounts = holder1.listAmounts;
            // Mix 3 of getListColors gives row i the color at index i. The same list goes to
            // ChartView, so the row colors match the chart.
            ArrayList<Integer> listColor = getListColors(3);
            FrameLayout frameLayout = holder1.frameLayout;

            final boolean isEmpty = createListRowCategory(true);

            holder1.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.Wobble)
                            .duration(ANIMATION_DELAY)
                            .playOn(holder1.cardView);
                }
            });

            if (isEmpty) {
                holder1.layoutEmpty.setVisibility(View.VISIBLE);
                holder1.layoutList.setVisibility(View.GONE);
                YoYo.with(Techniques.Swing)
                        .duration(ANIMATION_DELAY)
                        .playOn(holder1.layoutEmpty);

            } else {
                holder1.layoutList.setVisibility(View.VISIBLE);
                holder1.layoutEmpty.setVisibility(View.GONE);
                double amount;
                double subTotal = 0;
                for (int i = 0; i < listRowCategory.size(); i++) {
                    RowCategory row = listRowCategory.get(i);
                    // Slots 0 to 8 each take one category. Every later category adds its amount to
                    // subTotal, which slot 9 shows with the label "...". For example, 11 sorted
                    // categories put the 10th and 11th amounts together in slot 9. With exactly 10
                    // categories, slot 9 shows the tenth amount under "...".
                    if (i < 9) {
                        listColors.get(i).setText(String.valueOf(row.getCounter()));
                        listColors.get(i).setBackgroundColor(listColor.get(i));
                        listDescriptions.get(i).setText(row.getConcept());
                        listAmounts.get(i).setText(func.formatDouble(row.getAmount()));
                    } else {
                        amount = row.getAmount();
                        subTotal = subTotal + amount;
                        listDescriptions.get(9).setText("...");
                        listAmounts.get(9).setText(func.formatDouble(subTotal));
                    }
                }
                // A row is visible only if this bind filled it and its description text is not
                // empty, so rows left from an earlier bind with more categories are hidden.
                for (int i = 0; i < listDescriptions.size(); i++) {
                    String desc = listDescriptions.get(i).getText().toString();
                    // With more than ten categories, all ten slots meet the size check and stay
                    // visible.
                    if (i < listRowCategory.size() && !desc.isEmpty()) {
                        holder1.listLayouts.get(i).setVisibility(View.VISIBLE);
                    } else {
                        holder1.listLayouts.get(i).setVisibility(View.GONE);
                    }
                }
                // Each bind builds a new ChartView; the charts of earlier binds are removed first.
                ChartView chartview = new ChartView(context, theme.getCardviewBackgroundColor(), listRowCategory, listColor);
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(chartview);
                }
            }

            holder1.imageReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder1);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The mix value picks the order of five ColorTemplate palettes: mix 1 for the pie and mix 3
     * for the summary. Any other mix adds no palette. In every case 24 fixed colors follow, so
     * callers index into one long list.
     */
    private ArrayList<Integer> getListColors(int mix) {
        ArrayList<Integer> list = new ArrayList<>();
        int alpha = 255;
        if (mix == 1) {
            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                list.add(c);
            for (int c : ColorTemplate.JOYFUL_COLORS)
                list.add(c);
            for (int c : ColorTemplate.COLORFUL_COLORS)
                list.add(c);
            for (int c : ColorTemplate.LIBERTY_COLORS)
                list.add(c);
            for (int c : ColorTemplate.PASTEL_COLORS)
                list.add(c);
        }
        if (mix == 2) {
            for (int c : ColorTemplate.COLORFUL_COLORS)
                list.add(c);
            for (int c : ColorTemplate.PASTEL_COLORS)
                list.add(c);
            for (int c : ColorTemplate.JOYFUL_COLORS)
                list.add(c);
            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                list.add(c);
            for (int c : ColorTemplate.LIBERTY_COLORS)
                list.add(c);
        }
        if (mix == 3) {
            for (int c : ColorTemplate.PASTEL_COLORS)
                list.add(c);
            for (int c : ColorTemplate.LIBERTY_COLORS)
                list.add(c);
            for (int c : ColorTemplate.COLORFUL_COLORS)
                list.add(c);
            for (int c : ColorTemplate.JOYFUL_COLORS)
                list.add(c);
            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                list.add(c);
        }

        // These fixed colors are appended for every mix. An alpha of 255 makes each one fully
        // opaque.
        list.add(Color.argb(alpha, 255, 0, 0)); //rojo
        list.add(Color.argb(alpha, 168, 13, 13)); //rojoOscuro

        list.add(Color.argb(alpha, 173, 55, 16)); //naranjaOscuro
        list.add(Color.argb(alpha, 201, 80, 0)); //naranja
        list.add(Color.argb(alpha, 255, 102, 0)); //naranjaClaro
        list.add(Color.argb(alpha, 219, 151, 48)); //naranjaClaro2

        list.add(Color.argb(alpha, 247, 247, 81)); //amarillo
        list.add(Color.argb(alpha, 222, 222, 100)); //amarilloOscuro
        list.add(Color.argb(alpha, 247, 247, 183)); //amarilloClaro
        list.add(Color.argb(alpha, 238, 252, 237)); //amarilloClaro2

        list.add(Color.argb(alpha, 144, 130, 120)); //marronGris
        list.add(Color.argb(alpha, 122, 64, 118));
        list.add(Color.argb(alpha, 95, 58, 116));
        list.add(Color.argb(alpha, 28, 68, 97));

        list.add(Color.argb(alpha, 19, 96, 138)); //azulOscuro
        list.add(Color.argb(alpha, 0, 125, 182)); //azul
        list.add(Color.argb(alpha, 0, 147, 221)); //azulClaro
        list.add(Color.argb(alpha, 118, 175, 201)); //azulClaro2
        list.add(Color.argb(alpha, 159, 200, 218)); //azulClaro3

        list.add(Color.argb(alpha, 115, 190, 142)); //verde5
        list.add(Color.argb(alpha, 74, 168, 94)); //verde4
        list.add(Color.argb(alpha, 0, 125, 65)); //verde3
        list.add(Color.argb(alpha, 6, 101, 58)); //verde2
        list.add(Color.argb(alpha, 255, 153, 255)); //rosa

        return list;
    }

    /**
     * Themes the two buttons and opens the add-income or add-expense screen. Unlike the other bind
     * methods, it has no visibility check.
     */
    private void updateButtonsAdd(HolderManager holder) {
        final CardButtonsAddHolder holder1 = (CardButtonsAddHolder) holder;
        Theme theme = new Theme(this.context, holder1.cardView);

        theme.changeDrawableColor(holder1.imageReorder, theme.getTextColor());
        holder1.cardView.setCardBackgroundColor(theme.getCardviewBackgroundColor());
        holder1.buttonAddIncome.setTextColor(theme.getButtonTextColor());
        holder1.buttonAddIncome.setBackgroundResource(theme.getButtonResource());
        holder1.buttonAddExepense.setTextColor(theme.getButtonTextColor());
        holder1.buttonAddExepense.setBackgroundResource(theme.getButtonResource());

        holder1.buttonAddIncome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // overridePendingTransition must follow startActivity directly, so the left_in and
                // left_out animations apply to this transition.
                context.startActivity(new Intent(activity, ActivityAddIncome.class));
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        holder1.buttonAddExepense.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(new Intent(activity, ActivityAddExpense.class));
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        holder1.imageReorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder1);
                }
                return false;
            }
        });
    }

    /**
     * Themes the two report buttons and wires the drag handle. The card_buttons_reports layout
     * must define the buttonAddIncome and buttonAddExpense ids, because the holder looks up these
     * buttons by them.
     */
    private void updateButtonsReports(HolderManager holder) {
        final CardButtonsReportsHolder holder1 = (CardButtonsReportsHolder) holder;
        Theme theme = new Theme(this.context, holder1.cardView);

        theme.changeDrawableColor(holder1.imageReorder, theme.getTextColor());
        holder1.cardView.setCardBackgroundColor(theme.getCardviewBackgroundColor());
        holder1.buttonReportsByDate.setTextColor(theme.getButtonTextColor());
        holder1.buttonReportsByDate.setBackgroundResource(theme.getButtonResource());
        holder1.buttonReportsByCategory.setTextColor(theme.getButtonTextColor());
        holder1.buttonReportsByCategory.setBackgroundResource(theme.getButtonResource());

        holder1.buttonReportsByDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        holder1.buttonReportsByCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        holder1.imageReorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder1);
                }
                return false;
            }
        });
    }

    /**
     * INVISIBLE keeps the card's space in the layout, unlike GONE, which would collapse it to
     * nothing.
     */
    private void updateEmpty(HolderManager holder) {
        final CardEmptyHolder holder1 = (CardEmptyHolder) holder;
        holder1.cardView.setVisibility(View.INVISIBLE);
    }

    /**
     * Base holder for every card type, so the adapter can use one holder type. The
     * ItemTouchHelperViewHolder callbacks tint the whole item while it is dragged or swiped.
     */
    public static class HolderManager extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public HolderManager(View itemView) {
            super(itemView);
        }

        @Override
        public void onItemSelected() {
            // Colors the item view itself, which lies behind the card, while it is being dragged
            // or swiped.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Transparent, so the card's own background shows through again.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Each holder looks up its views once in the constructor, and the bind method reuses them on
     * every bind of the recycled view.
     */
    public static class CardAboutProHolder extends HolderManager {
        private TextView textTitle, textBuy, textClose;
        private ImageView imageReorder;
        private CardView cardView;

        public CardAboutProHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageReorder = (ImageView) view.findViewById(R.id.imageReorder);
            textTitle = (TextView) view.findViewById(R.id.textTitle);
            textBuy = (TextView) view.findViewById(R.id.textBuy);
            textClose = (TextView) view.findViewById(R.id.textClose);
        }
    }

    public static class CardBalanceHolder extends HolderManager {
        private TextView textTitle, textIncome, textExpense, textBalance;
        private ImageView imageReorder;
        private CardView cardView;

        public CardBalanceHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageReorder = (ImageView) view.findViewById(R.id.imageReorder);
            textTitle = (TextView) view.findViewById(R.id.textTitle);
            textIncome = (TextView) view.findViewById(R.id.textIncome);
            textExpense = (TextView) view.findViewById(R.id.textExpense);
            textBalance = (TextView) view.findViewById(R.id.textBalance);
        }
    }

    public static class CardBalanceRemainingsHolder extends HolderManager {
        private TextView textTitle, textIncome, textRemaining, textExpense, textBalance;
        private ImageView imageReorder;
        private CardView cardView;

        public CardBalanceRemainingsHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageReorder = (ImageView) view.findViewById(R.id.imageReorder);
            textTitle = (TextView) view.findViewById(R.id.textTitle);
            textIncome = (TextView) view.findViewById(R.id.textIncome);
            textRemaining = (TextView) view.findViewById(R.id.textRemaining);
            textExpense = (TextView) view.findViewById(R.id.textExpense);
            textBalance = (TextView) view.findViewById(R.id.textBalance);
        }
    }

    /**
     * Chart settings that do not change per bind are applied here, once per holder. The Y
     * animation runs over 1400 ms with ease-in-out when the holder is created.
     */
    public static class CardChartPieHolder extends HolderManager {
        private TextView textTitle, textMessage;
        private PieChart chartView;
        private ImageView imageReorder, imageSadFace;
        private LinearLayout layoutEmpty;
        private CardView cardView;

        public CardChartPieHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageReorder = (ImageView) view.findViewById(R.id.imageReorder);
            textTitle = (TextView) view.findViewById(R.id.textTitle);
            layoutEmpty = (LinearLayout) view.findViewById(R.id.layoutEmpty);
            imageSadFace = (ImageView) view.findViewById(R.id.imageSadFace);
            textMessage = (TextView) view.findViewById(R.id.textMessage);

            Theme theme = new Theme(view.getContext(), view);
            chartView = (PieChart) view.findViewById(R.id.chartView);
            chartView.setUsePercentValues(true);
            // An empty description string keeps the chart from drawing a description label.
            chartView.setDescription("");
            // The hole and the transparent ring take the card's background color, so the centre of
            // the pie blends into the card.
            chartView.setHoleColor(theme.getCardviewBackgroundColor());
            chartView.setTransparentCircleColor(theme.getCardviewBackgroundColor());
            chartView.setTransparentCircleAlpha(110);
            // In this chart library, hole and transparent circle radii are percentages of the pie
            // radius: 40 for the hole and 50 for the ring around it.
            chartView.setHoleRadius(40f);
            chartView.setTransparentCircleRadius(50f);
            chartView.setDrawCenterText(true);
            chartView.setRotationAngle(0);
            chartView.setRotationEnabled(true);
            chartView.setHighlightPerTapEnabled(true);

            chartView.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            chartView.setDragDecelerationFrictionCoef(0.95f);
        }
    }

    /**
     * Ten slot rows are kept as four parallel lists, layouts, color boxes, descriptions and
     * amounts, all indexed 0 to 9.
     */
    public static class CardSummaryByCategoryHolder extends HolderManager {
        private TextView textTitle, textMessage;
        private ArrayList<LinearLayout> listLayouts = new ArrayList<>();
        private ArrayList<TextView> listColors = new ArrayList<>();
        private ArrayList<TextView> listDescriptions = new ArrayList<>();
        private ArrayList<TextView> listAmounts = new ArrayList<>();
        private FrameLayout frameLayout;
        private ImageView imageReorder, imageSadFace;
        private LinearLayout layoutList, layoutEmpty;
        private CardView cardView;

        public CardSummaryByCategoryHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageReorder = (ImageView) view.findViewById(R.id.imageReorder);
            textTitle = (TextView) view.findViewById(R.id.textTitle);
            layoutList = (LinearLayout) view.findViewById(R.id.layoutList);
            frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
            layoutEmpty = (LinearLayout) view.findViewById(R.id.layoutEmpty);
            imageSadFace = (ImageView) view.findViewById(R.id.imageSadFace);
            textMessage = (TextView) view.findViewById(R.id.textMessage);

            // The order of these calls sets each slot's index, and slot i shows listRowCategory
            // entry i.
            addViews(view, R.id.layoutItem1, R.id.textColor1, R.id.textDescription1, R.id.textAmount1);
            addViews(view, R.id.layoutItem2, R.id.textColor2, R.id.textDescription2, R.id.textAmount2);
            addViews(view, R.id.layoutItem3, R.id.textColor3, R.id.textDescription3, R.id.textAmount3);
            addViews(view, R.id.layoutItem4, R.id.textColor4, R.id.textDescription4, R.id.textAmount4);
            addViews(view, R.id.layoutItem5, R.id.textColor5, R.id.textDescription5, R.id.textAmount5);
            addViews(view, R.id.layoutItem6, R.id.textColor6, R.id.textDescription6, R.id.textAmount6);
            addViews(view, R.id.layoutItem7, R.id.textColor7, R.id.textDescription7, R.id.textAmount7);
            addViews(view, R.id.layoutItem8, R.id.textColor8, R.id.textDescription8, R.id.textAmount8);
            addViews(view, R.id.layoutItem9, R.id.textColor9, R.id.textDescription9, R.id.textAmount9);
            addViews(view, R.id.layoutItem10, R.id.textColor10, R.id.textDescription10, R.id.textAmount10);
        }

        private void addViews(View view, int layout, int textColor, int textDescription, int textAmount) {
            this.listLayouts.add(addLinearLayout(view, layout));
            this.listColors.add(addTextView(view, textColor));
            this.listDescriptions.add(addTextView(view, textDescription));
            this.listAmounts.add(addTextView(view, textAmount));
        }

        private TextView addTextView(View view, int id) {
            TextView text = (TextView) view.findViewById(id);
            // Text is cleared when the holder is created, so on a new holder unfilled slots have
            // empty descriptions and the visibility loop hides them.
            text.setText("");
            return text;
        }

        private LinearLayout addLinearLayout(View view, int id) {
            return (LinearLayout) view.findViewById(id);
        }
    }

    /**
     * Ten record slots are kept as three parallel lists indexed 0 to 9, in layout order.
     */
    public static class CardLastTenRecordsHolder extends HolderManager {
        private TextView textTitle, textMessage;
        private ArrayList<LinearLayout> listLayouts = new ArrayList<>();
        private ArrayList<TextView> listDescriptions = new ArrayList<>();
        private ArrayList<TextView> listAmounts = new ArrayList<>();
        private ImageView imageReorder, imageSadFace;
        private LinearLayout layoutList, layoutEmpty;
        private CardView cardView;

        public CardLastTenRecordsHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageReorder = (ImageView) view.findViewById(R.id.imageReorder);
            textTitle = (TextView) view.findViewById(R.id.textTitle);
            layoutList = (LinearLayout) view.findViewById(R.id.layoutList);
            layoutEmpty = (LinearLayout) view.findViewById(R.id.layoutEmpty);
            imageSadFace = (ImageView) view.findViewById(R.id.imageSadFace);
            textMessage = (TextView) view.findViewById(R.id.textMessage);

            // The order of these calls sets the slot index that updateLastTenRecords fills from
            // the newest record down.
            addViews(view, R.id.layoutItem1, R.id.textDescription1, R.id.textAmount1);
            addViews(view, R.id.layoutItem2, R.id.textDescription2, R.id.textAmount2);
            addViews(view, R.id.layoutItem3, R.id.textDescription3, R.id.textAmount3);
            addViews(view, R.id.layoutItem4, R.id.textDescription4, R.id.textAmount4);
            addViews(view, R.id.layoutItem5, R.id.textDescription5, R.id.textAmount5);
            addViews(view, R.id.layoutItem6, R.id.textDescription6, R.id.textAmount6);
            addViews(view, R.id.layoutItem7, R.id.textDescription7, R.id.textAmount7);
            addViews(view, R.id.layoutItem8, R.id.textDescription8, R.id.textAmount8);
            addViews(view, R.id.layoutItem9, R.id.textDescription9, R.id.textAmount9);
            addViews(view, R.id.layoutItem10, R.id.textDescription10, R.id.textAmount10);
        }

        private void addViews(View view, int layout, int textDescrition, int textAmount) {
            this.listLayouts.add(addLinearLayout(view, layout));
            this.listDescriptions.add(addTextView(view, textDescrition));
            this.listAmounts.add(addTextView(view, textAmount));
        }

        private TextView addTextView(View view, int id) {
            TextView text = (TextView) view.findViewById(id);
            text.setText("");
            return text;
        }

        private LinearLayout addLinearLayout(View view, int id) {
            return (LinearLayout) view.findViewById(id);
        }
    }

    /**
     * The buttonAddExpense id is looked up and held in the buttonAddExepense field.
     */
    public static class CardButtonsAddHolder extends HolderManager {
        private ImageView imageReorder;
        private Button buttonAddIncome, buttonAddExepense;
        private CardView cardView;
        public CardButtonsAddHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageReorder = (ImageView) view.findViewById(R.id.imageReorder);
            buttonAddIncome = (Button) view.findViewById(R.id.buttonAddIncome);
            buttonAddExepense = (Button) view.findViewById(R.id.buttonAddExpense);
        }
    }

    public static class CardButtonsReportsHolder extends HolderManager {
        private ImageView imageReorder;
        private Button buttonReportsByDate, buttonReportsByCategory;
        private CardView cardView;

        public CardButtonsReportsHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageReorder = (ImageView) view.findViewById(R.id.imageReorder);
            buttonReportsByDate = (Button) view.findViewById(R.id.buttonAddIncome);
            buttonReportsByCategory = (Button) view.findViewById(R.id.buttonAddExpense);
        }
    }

    /**
     * Only the card view is needed, because the bind just makes it invisible.
     */
    public static class CardEmptyHolder extends HolderManager {
        private CardView cardView;
        public CardEmptyHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
        }
    }
}
