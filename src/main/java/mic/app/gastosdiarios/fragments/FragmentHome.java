/*
 * Builds the home screen: a reorderable list of cards in a RecyclerView, a card that shows and
 * switches the current account, and click handlers on the floating action menu that ActivityMain
 * owns. The chosen account's name and icon resource are saved in shared preferences, and changing
 * the account refreshes the cards through adapterCardviews.update(), as onResume also does. A
 * settings dialog lists the rows of the cardviews table and toggles the floating button. Before
 * the dialog opens, each card's current title is written into that table. The static adapter field
 * exposes the latest card adapter to other classes.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.activities.ActivityAddIncome;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityTransfer;
import mic.app.gastosdiarios.adapters.AdapterCardviews;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterListCards;
import mic.app.gastosdiarios.adapters.recyclerview.ItemTouchCallback;
import mic.app.gastosdiarios.adapters.recyclerview.OnStartDragListener;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowCardview;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.ImagesList;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Vista principal de la aplicación donde se mostrarán los CardViews.
 */
public class FragmentHome extends Fragment implements OnStartDragListener {

    /**
     * Points at the adapter from the most recent onCreateView and stays null until the first one.
     */
    private static AdapterCardviews adapter;

    private AdapterCardviews adapterCardviews;
    private AdapterListCards adapterListCards;

    /**
     * Created in onCreateView, so onStartDrag must not be reached before the view exists.
     */
    private ItemTouchHelper mItemTouchHelper;

    private Context context;
    /**
     * Query result handed to the list adapter in the card settings dialog.
     */
    private Cursor cursor;
    // Funciones globales
    private Function func;
    private SharedPreferences preferences;
    private Database database;
    private Activity activity;

    private Theme appTheme;
    private CardView cardCurrentAccount;
    private TextView textCurrentAccount;
    /**
     * Name of the shown account, kept in step with the "current_account" preference by setAccount.
     */
    private String accountName;

    @Override
    public void onAttach(Context ctx) {
        // The host must be an Activity, or this cast throws ClassCastException.
        super.onAttach((Activity) ctx);
        activity = getActivity();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts the drag at once for the given holder instead of waiting for the helper's own
        // long-press detection.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, though onCreateView
        // still runs again for the new view.
        setRetainInstance(true);

        // Obtener la referencia al layout
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        handleScreenTrackingAnalytics();

        // Funciones globales
        context = container.getContext();
        func = new Function(context);
        database = new Database(context);

        // Inicializar la clase para aplicar el tema
        appTheme = new Theme(context, view);

        // Inicializar los shared preferences
        preferences = func.getSharedPreferences();
        // Falls back to the localized cash account name when no account has been saved yet.
        accountName = preferences.getString("current_account", func.getstr(R.string.cash));

        appTheme.setRelativeLayout(R.id.relativeLayoutMain);

        // Cuenta actual
        cardCurrentAccount = (CardView) view.findViewById(R.id.cardCurrentAccount);
        cardCurrentAccount.setCardBackgroundColor(appTheme.getCardviewBackgroundColor());
        cardCurrentAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupAccounts(cardCurrentAccount);
            }
        });
        textCurrentAccount = (TextView) cardCurrentAccount.findViewById(R.id.textCurrentAccount);

        // Adaptador para los cardviews
        adapterCardviews = new AdapterCardviews(activity, context, this);
        // Publishes the new adapter through the static field read by getAdapterCarview.
        adapter = adapterCardviews;

        // RecyclerView
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapterCardviews);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes need no relayout of the list itself.
        recyclerView.setHasFixedSize(true);

        // Para los drag and drop en los cardviews
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(adapterCardviews));
        // The callback works on the same adapter the list shows, so drag and swipe gestures act on
        // those cards.
        mItemTouchHelper.attachToRecyclerView(recyclerView);


        // Must follow the read of accountName, since getAccountIcon looks up that name. setAccount
        // then writes the same name and icon back to preferences.
        setAccount(accountName, getAccountIcon());

        // The buttons belong to ActivityMain and are static, so each onCreateView replaces the
        // listeners set by any earlier view.
        ActivityMain.actionButtonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCardviewControl();
            }
        });

        ActivityMain.buttonAddIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the menu with animation before leaving, so it is not left open when the
                // user returns.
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

    @Override
    public void onResume() {
        super.onResume();
        // Actualizar los CardViews
        adapterCardviews.update();
    }

    // Función para cambiar de actividad
    private void changeActivity(Class<?> cls) {
        startActivity(new Intent(activity, cls));
        // Overrides the transition of the activity just started with the left slide animations.
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    // Mostrar diálogo para configurar los CardViews
    private void dialogCardviewControl() {
        if (!activity.isFinishing()) {
            // Runs first so the cardviews query below sees the cards' current titles.
            updateCardNames(adapterCardviews.getArrayList());

            cursor = database.getCursor("SELECT * FROM cardviews");
            // The floating button counts as visible unless the preference was set to false.
            boolean isVisibleFloatingButton = preferences.getBoolean("show_floating_button", true);

            CustomDialog dialog = new CustomDialog(context, activity);
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_cardview_control);

            ListView listCardviews = dialog.setListviewDialog(R.id.listCardviews);
            CheckBox checkFloatingButton = dialog.setCheckBoxDialog(R.id.checkFloatingButton);

            // Receives both the table cursor and the live card adapter.
            adapterListCards = new AdapterListCards(context, cursor, adapterCardviews);
            listCardviews.setAdapter(adapterListCards);

            checkFloatingButton.setChecked(isVisibleFloatingButton);
            checkFloatingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Saves the choice and applies it to the button at once, without reopening the
                    // screen.
                    preferences.edit().putBoolean("show_floating_button", isChecked).apply();
                    if (isChecked) {
                        ActivityMain.floatingActionButton.setVisibility(View.VISIBLE);
                    } else {
                        ActivityMain.floatingActionButton.setVisibility(View.GONE);
                    }
                }
            });

            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    // Guardar en la tabla cardviews los nombres actuales de los CardViews
    private void updateCardNames(ArrayList<RowCardview> list) {
        // An empty card list writes nothing to the table.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                int idCard = list.get(i).getIdCard();
                // The card title is passed through func.getstr to get its text, in the same way
                // string resources are resolved elsewhere.
                String name = func.getstr(list.get(i).getTitle());
                database.setCardviewName(idCard, name);
            }
        }
    }

    // Obtener el adaptador de este fragmento
    public static AdapterCardviews getAdapterCarview() {
        return adapter;
    }

    /* **** ACCOUNTS **** */
    private void showPopupAccounts(View anchorView) {
        // Closes the floating menu so it does not stay open over the account popup.
        if (ActivityMain.actionMenu.isOpen()) {
            ActivityMain.actionMenu.close(true);
        }

        CustomDialog dialog = new CustomDialog(context, activity);
        final List<RowImageText> list = database.getAccountsImagesText(true);
        final PopupWindow popup = dialog.buildPopupWindow(anchorView);

        ListView listChoice = new ListView(context);
        listChoice.setAdapter(new AdapterImageText(context, list, false));
        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list directly, since the adapter was built from this
                // same list.
                RowImageText row = list.get(position);
                setAccount(row.getText(), row.getResource());
                popup.dismiss();
                // Refreshes the cards only after the new account has been saved.
                adapterCardviews.update();
            }
        });
        popup.setContentView(listChoice);

        View view = popup.getContentView();
        // The x offset aligns the popup's right edge with the card's right edge. With a 400 px
        // card and 300 px content the offset is 100. The content is measured first, as it has not
        // been shown yet.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(anchorView, anchorView.getWidth() - view.getMeasuredWidth(), 0);
    }

    private void setAccount(String account, int resource) {
        accountName = account;
        textCurrentAccount.setText(account);
        // Shows the account icon on the left and a down arrow on the right, as a hint that tapping
        // opens the chooser.
        textCurrentAccount.setCompoundDrawablesWithIntrinsicBounds(resource, 0, R.drawable.down_simple, 0);
        // Name and icon are saved in two separate edits, each applied on its own.
        preferences.edit().putString("current_account", account).apply();
        preferences.edit().putInt("current_account_image", resource).apply();
        if (!account.equals(func.getstr(R.string.all))) {
            preferences.getString("accountName", account);
        }
    }

    private int getAccountIcon() {
        ImagesList imagesList = new ImagesList();
        int icon;

        // The "all" pseudo-account has no row in cuentas, so it gets a fixed icon.
        if (accountName.equals(func.getstr(R.string.all))) {
            icon = R.drawable.creditcards;
        } else {
            // sqlEscapeString quotes and escapes the name, so a name with an apostrophe still
            // gives valid SQL.
            Cursor cursor = database.getCursor("SELECT * FROM cuentas WHERE cuenta = " + DatabaseUtils.sqlEscapeString(accountName));

            // A name with no matching account row falls back to the cash icon, and the cursor is
            // closed on both paths.
            if (cursor.moveToFirst()) {
                String iconName = cursor.getString(cursor.getColumnIndex("icono"));
                icon = imagesList.getResourceByName(iconName);
                cursor.close();
            } else {
                cursor.close();
                icon = R.drawable.cash;
            }
        }

        return icon;
    }

    /* ****  Google Analytics  **** */
    private void handleScreenTrackingAnalytics() {
        // The application class must be AnalyticsApplication, or this cast fails.
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
