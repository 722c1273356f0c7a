/*
 * Shows a dialog listing rows of the categorias table for one sign, either for one account or for
 * every account when account equals the R.string.all text. A plain tap opens an action list that
 * edits or deletes the single row whose _id is in pointer. In PRO mode a long tap enters select
 * mode, where taps toggle each row's selecto flag between "si" and "no", and the copy and delete
 * buttons act on every flagged row. The listeners share the fields account, pointer and
 * selectMode, and each write ends in updateAdapter, which requeries through getCursor so the list
 * matches the table; renames are also pushed into movimientos, automaticas and registros.
 */
package mic.app.gastosdiarios.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterCursor;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;

/**
 * Each instance builds and shows its dialog from the constructor, so there is no separate show
 * call, and nothing is shown when the activity is already finishing.
 */
public class EditCategories {

    private Activity activity;
    private Context context;

    private Database database;
    private Function func;
    private CustomDialog dialog;

    /**
     * Sign of the categories handled; every query, existence check and write uses it, and "+"
     * selects the income title.
     */
    private String sign;
    /**
     * Account whose categories are listed; when it equals the R.string.all text it means every
     * account. The account picker in "normal" mode and copyItems change it.
     */
    private String account;
    /**
     * The _id of the last tapped row, set by both item listeners and read by selectCategory,
     * getCategory, deleteCategory and the edit save; a new category sets it to 0, which is also
     * the id copyItems and addCategoryAllAccounts pass for new rows.
     */
    private int pointer;
    /**
     * Name the row had when the edit dialog opened, kept so the save handler can find the rows and
     * records to rename.
     */
    private String oldCategory;
    /**
     * While true a tap toggles selecto on the row; while false a tap opens the action list.
     */
    private boolean selectMode = false;

    private TextView spinnerCategory;
    private TextView spinnerAccount;
    private ImageButton buttonAdd;
    private ImageButton buttonCopy;
    private ImageButton buttonDelete;
    private ImageButton buttonBack;
    private Cursor cursor;
    private AdapterCursor adapter;

    /**
     * spinnerCategory is an outside view that receives the saved name or the placeholder after a
     * delete; it may be null, since every use checks for that.
     */
    public EditCategories(String sign, String account, TextView spinnerCategory, Context contextParent, Activity activityParent) {

        activity = activityParent;
        context = contextParent;
        func = new Function(context);
        dialog = new CustomDialog(context, activity);
        database = new Database(context);

        this.sign = sign;
        this.account = account;
        this.spinnerCategory = spinnerCategory;

        // No mostramos si la Activity se está cerrando
        if (!activity.isFinishing()) {

            // The views are fetched from the dialog just built, so this order must stay:
            // buildDialog first, then the lookups.
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_categories);
            TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            TextView textBody = dialog.setTextDialog(R.id.text1);
            spinnerAccount = dialog.setSpinnerDialog(R.id.buttonAccount);
            ListView listCategories = dialog.setListviewDialog(R.id.listCategorias);
            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
            buttonAdd = dialog.setImageButtonDialog(R.id.buttonAdd);
            buttonCopy = dialog.setImageButtonDialog(R.id.buttonCopy);
            buttonDelete = dialog.setImageButtonDialog(R.id.buttonDelete);
            buttonBack = dialog.setImageButtonDialog(R.id.buttonBack);

            if (this.sign.equals("+")) {
                textTitle.setText(func.getstr(R.string.dialog_categories_income));
            } else {
                textTitle.setText(func.getstr(R.string.dialog_categories_expense));
            }

            // Lista de categorías

            cursor = getCursor();
            // The adapter keeps the cursor from getCursor; updateAdapter later swaps in a fresh
            // one after each change.
            adapter = new AdapterCursor(context, cursor);

            // The all-accounts flag tells the adapter the rows come from several accounts.
            if (this.account.equals(func.getstr(R.string.all))) {
                adapter.setAllAccounts(true);
            }

            listCategories.setAdapter(adapter);

            // Configuramos el spinnerAccount
            spinnerAccount.setText(this.account);

            // Configuramos el modo
            setSelectMode(false);
            // Select mode is switched off and selectAllCategories is called with "no" before the
            // first tap, so the toolbar and the selecto flags start from a known state.
            unselectAllCategories();

            // Configuramos botones
            buttonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editCategory(true);
                }
            });

            buttonCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyDialog();
                }
            });

            buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog();
                }
            });

            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectMode(false);
                    unselectAllCategories();
                }
            });

            listCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's row id is used as the categorias _id by the later queries.
                    pointer = (int) id;
                    if (selectMode) {
                        selectCategory();
                    } else {
                        getListActions();
                    }
                }
            });

            // Only PRO users get the long tap, so select mode, copy and multi-delete are reachable
            // only for them.
            if (func.isPRO()) {
                listCategories.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        pointer = (int) id;
                        // In the all-accounts view a long tap does not enter select mode, because
                        // copy and delete work on the listed rows of one account.
                        if (account.equals(func.getstr(R.string.all))) {
                            Log.i("GastosDiarios", "Vibrator!!!!");
                        } else {
                            setSelectMode(true);
                            selectCategory();
                        }
                        // Returning true consumes the long tap, so no plain click follows it.
                        return true;
                    }
                });
            }

            spinnerAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "normal" mode adds the all-accounts entry, and picking an entry changes the
                    // listed account.
                    getListAccounts(spinnerAccount,"normal");
                }
            });

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        }

    }

    /**
     * Swaps the toolbar: select mode hides add and shows copy, delete and back, and it disables
     * the account picker so the listed account cannot change while rows are flagged.
     */
    private void setSelectMode(boolean value) {

        this.selectMode = value;

        if (this.selectMode) {
            buttonAdd.setVisibility(View.GONE);
            if (func.isPRO()) {
                buttonCopy.setVisibility(View.VISIBLE);
            }
            buttonCopy.setVisibility(View.VISIBLE);
            buttonDelete.setVisibility(View.VISIBLE);
            buttonBack.setVisibility(View.VISIBLE);
            spinnerAccount.setEnabled(false);
        } else {
            buttonAdd.setVisibility(View.VISIBLE);
            buttonCopy.setVisibility(View.GONE);
            buttonDelete.setVisibility(View.GONE);
            buttonBack.setVisibility(View.GONE);
            spinnerAccount.setEnabled(true);
        }
    }

    /**
     * Positions are matched by index: 0 edits and 1 deletes the row in pointer, and any other
     * position only closes the list.
     */
    private void getListActions() {

        if (!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            List<RowImageText> listImageText = func.getListActions(false);
            ListView listView = (ListView) dlg.findViewById(R.id.listChoice);
            listView.setAdapter(new AdapterImageText(context, listImageText, true));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            editCategory(false);
                            break;
                        case 1:
                            deleteCategory();
                            break;
                    }
                    dlg.dismiss();
                }
            });

            dlg.show();
        }

    }

    /**
     * Reads the row in pointer and writes it back with all fields unchanged except selecto; when
     * no row has that _id nothing is written, but the cursor is still closed.
     */
    private void selectCategory() {

        String select;

        Cursor c = database.getCursor("SELECT * FROM categorias WHERE _id = '" + pointer + "'");

        if (c.moveToFirst()) {

            int id = c.getInt(c.getColumnIndex("_id"));
            String category = c.getString(c.getColumnIndex("categoria"));
            String sign = c.getString(c.getColumnIndex("signo"));
            String account = c.getString(c.getColumnIndex("cuenta"));

            // Any value other than "si", including "no", becomes "si", so one tap selects and the
            // next tap clears.
            if (c.getString(c.getColumnIndex("selecto")).equals("si")) {
                select = "no";
            } else {
                select = "si";
            }

            database.writeCategory(id, category, sign, account, select);
            updateAdapter();
        }

        c.close();
    }

    private void unselectAllCategories() {
        database.selectAllCategories("no", "");
        updateAdapter();
    }

    /**
     * flag true adds a new category; flag false renames the row in pointer.
     */
    private void editCategory(final boolean flag) {

        if (!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_category);
            final EditText editCategory = dialog.setEditDialog(R.id.editCategory);
            Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            TextView text = dialog.setTextDialog(R.id.text1);

            if (flag) {
                // Nueva categoría
                pointer = 0;
                editCategory.setText("");
                buttonSave.setEnabled(false);
            } else {
                // getCategory returns "" when no row of this sign has that _id, so the field then
                // starts empty.
                oldCategory = getCategory(pointer);
                editCategory.setText(oldCategory);
            }

            editCategory.addTextChangedListener(func.getWatcher(editCategory, buttonSave));

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean goOn = true;

                    String category = editCategory.getText().toString();

                    // Only the first character is checked: " Food" is refused, "Food " passes, and
                    // an empty name leaves c as "" and skips this check.
                    String c = "";
                    if (category.length() >= 1) {
                        c = category.substring(0, 1);
                    }

                    if (c.equals(" ")) {
                        // Check if category starts with ' '
                        dialog.createDialog(R.string.message_attention_03, "", R.layout.dialog_attention);
                        goOn = false;

                    } else if (category.contains("'")) {
                        // Quotation marks are not allowed
                        dialog.createDialog(R.string.message_attention_19, "", R.layout.dialog_attention);
                        goOn = false;

                    } else if (isExist(category, account)) {
                        // Checks if the category already exists
                        dialog.createDialog(R.string.message_attention_14, "", R.layout.dialog_attention);
                        goOn = false;
                    }

                    if (goOn) {
                        if (account.equals(func.getstr(R.string.all))) {
                            // In "all" mode a new name is written for each account, and a rename
                            // renames the old name's rows of this sign in every account.
                            if (flag) {
                                addCategoryAllAccounts(category); // Add category in all accounts
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("categoria", category);
                                // Every row of this sign named oldCategory is renamed in one
                                // update, with the two names given as bound arguments in the order
                                // of the placeholders.
                                database.getWritableDatabase().update("categorias", values, "categoria = ? AND signo = ?", new String[]{oldCategory, sign});
                            }
                        } else {
                            // pointer is 0 for a new row or the existing _id for a rename, and
                            // selecto is written as "no" in both cases.
                            database.writeCategory(pointer, category, sign, account, "no");
                        }

                        // Update all tables
                        if (!flag) {
                            // Only a rename needs the other tables updated, since a new name has
                            // no records that point to it yet.
                            updateRecords(oldCategory, category, account);
                        }

                        // update spinnerCategory
                        if (spinnerCategory != null) {
                            spinnerCategory.setText(category);
                        }

                        func.toast(R.string.message_toast_01);
                        // The list is requeried before the dialog closes, so the new or renamed
                        // row shows at once.
                        updateAdapter();
                        dlg.dismiss();
                    }
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    /**
     * Renames oldCategory to newCategory in three tables with one shared WHERE clause. For account
     * "Cash", old "Food" and new "Meals", the clause is categoria = 'Food' AND cuenta = 'Cash';
     * for the all-accounts text sqlAccount stays empty, so matching records of every account are
     * renamed. sqlEscapeString adds the outer quotes and doubles any inner quote.
     */
    protected void updateRecords(String oldCategory, String newCategory, String account) {

        /* Transactions */

        String sqlAccount = "";
        if (!account.equals(func.getstr(R.string.all))) {
            sqlAccount = " AND cuenta = " + DatabaseUtils.sqlEscapeString(account);
        }

        database.update("movimientos", "categoria", newCategory, "categoria = " + DatabaseUtils.sqlEscapeString(oldCategory) + sqlAccount);

        /* Auto input */

        database.update("automaticas", "categoria", newCategory, "categoria = " + DatabaseUtils.sqlEscapeString(oldCategory) + sqlAccount);

        /* Scheduled records */

        database.update("registros", "categoria", newCategory, "categoria = " + DatabaseUtils.sqlEscapeString(oldCategory) + sqlAccount);
    }

    /**
     * Returns the name of row id when it has this sign, otherwise "".
     */
    private String getCategory(int id) {

        String category = "";

        String sql = "SELECT categoria FROM categorias WHERE _id = '" + id + "' AND signo = " + DatabaseUtils.sqlEscapeString(sign);

        Cursor cursor = database.getCursor(sql);

        if (cursor.moveToFirst()) {
            category = cursor.getString(0);
        }

        cursor.close();

        return category;
    }

    /**
     * Asks for confirmation, then removes only the categorias row in pointer; this method does not
     * touch movimientos, automaticas or registros.
     */
    private void deleteCategory() {

        if (!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            text.setText(func.getstr(R.string.message_question_01));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The outside spinner is set back to the placeholder text, so it does not keep
                    // showing the name being removed.
                    if (spinnerCategory != null) {
                        spinnerCategory.setText(func.getstr(R.string.spinner_text));
                    }

                    database.delete("categorias", "_id = '" + pointer + "'");
                    func.toast(R.string.message_toast_02);
                    updateAdapter();
                    dlg.dismiss();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    private void getListAccounts(final TextView spinner, final String mode) {

        // Without PRO only the license dialog appears, so the account can only be changed in PRO
        // mode.
        if (func.isPRO()) {

            if (!activity.isFinishing()) {

                final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
                final List<RowImageText> listImageText = database.getAccountsImagesText(false);

                if (mode.equals("normal")) {
                    // The all-accounts entry is added after the accounts, so it is always the last
                    // choice.
                    listImageText.add(new RowImageText(func.getstr(R.string.all), R.drawable.creditcards));
                }

                // In "short" mode the listed account is removed from the choices, so a copy target
                // always differs from the source; search returns -1 when the name is not in the
                // list, and then nothing is removed.
                if (mode.equals("short")) {
                    int result = search(listImageText);
                    if (result > -1) {listImageText.remove(result);} // remove current account
                }

                ListView listChoice = dialog.setListviewDialog(R.id.listChoice);
                listChoice.setAdapter(new AdapterImageText(context, listImageText, false));
                listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // In "normal" mode the pick becomes the listed account and the list is
                        // requeried; in "short" mode only the given spinner's text changes.
                        if (mode.equals("normal")) {
                            account = listImageText.get(position).getText();
                            spinner.setText(account);
                            updateAdapter();
                        } else {
                            spinner.setText(listImageText.get(position).getText());
                        }

                        dlg.dismiss();

                    }
                });

                dlg.show();
            }

        } else {
            dialog.dialogLicenseRequired();
        }
    }

    /**
     * getSelectedItems already warns and returns "" when nothing is flagged, so then no dialog
     * opens.
     */
    private void copyDialog() {

        String items = getSelectedItems();

        if (!activity.isFinishing() && !items.isEmpty()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_paste);
            final TextView spinnerTarget = dialog.setSpinnerDialog(R.id.spinnerTarget);
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            TextView title = dialog.setTextDialog(R.id.text1);

            text.setText(items);

            spinnerTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getListAccounts(spinnerTarget, "short");
                }
            });

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String target = spinnerTarget.getText().toString();

                    // A target still showing the R.string.spinner_text text means no account was
                    // picked, so a warning is shown and the dialog stays open.
                    if (target.equals(func.getstr(R.string.spinner_text))) {
                        dialog.createDialog(R.string.message_attention_17, "", R.layout.dialog_attention);
                    } else {
                        copyItems(target);
                        dlg.dismiss();

                    }
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    private void deleteDialog() {

        String items = getSelectedItems();

        if (!activity.isFinishing() && !items.isEmpty()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            // The question is followed by a blank line and then the comma-separated names of the
            // flagged rows.
            String string = func.getstr(R.string.message_question_11) + " " + "\n" + " " + "\n" + items;

            text.setText(string);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItems();
                    dlg.dismiss();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });

            dlg.show();

        }
    }

    /**
     * Returns the index of the first row whose text equals the listed account, or -1 when none
     * matches or the list is empty.
     */
    private int search(List<RowImageText> list) {

        if (!list.isEmpty()) {

            for (int i = 0; i < list.size(); i++) {

                RowImageText row = list.get(i);

                if (row.getText().equals(account)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Joins the names of the flagged rows in the current listing with ", " and cuts the last two
     * characters, so "Food, Rent, " becomes "Food, Rent". With no flagged row it shows
     * message_attention_30 and returns "", which callers treat as nothing to do.
     */
    private String getSelectedItems() {

        int counter = 0;
        String text = "";

        Cursor c = getCursor();

        if (c.moveToFirst()) {

            do {

                if (c.getString(c.getColumnIndex("selecto")).equals("si")) {
                    counter++;
                    text += c.getString(c.getColumnIndex("categoria")) + ", ";
                }

            } while (c.moveToNext());

            c.moveToFirst();
        }

        c.close();

        if (counter == 0) {
            dialog.createDialog(R.string.message_attention_30, "",R.layout.dialog_attention);
        } else if (counter > 0) {
            return text.substring(0, text.length() - 2);
        }

        return "";
    }

    /**
     * Copies each flagged row into pasteAccount as a new row with id 0 and selecto "no", skipping
     * names that already exist there with this sign. It then switches the view to pasteAccount,
     * clears the flags and leaves select mode. The toast appears only when at least one row was
     * written.
     */
    private void copyItems(String pasteAccount) {

        int counter = 0;

        Cursor c = getCursor();

        if (c.moveToFirst()) {
            do {

                String category = c.getString(c.getColumnIndex("categoria"));
                // The row's signo always equals the sign field, because getCursor filters on it,
                // so isExist checks the same sign that is written.
                String sign = c.getString(c.getColumnIndex("signo"));

                if (c.getString(c.getColumnIndex("selecto")).equals("si")) {
                    if (!isExist(category, pasteAccount)) {
                        counter++;
                        database.writeCategory(0, category, sign, pasteAccount, "no");
                    }
                }
            } while (c.moveToNext());

        } else {
            dialog.createDialog(R.string.message_attention_23, "", R.layout.dialog_attention);
        }

        c.close();

        // account changes before unselectAllCategories, so its requery already lists the target
        // account.
        account = pasteAccount;
        spinnerAccount.setText(account);

        unselectAllCategories();
        setSelectMode(false);
        updateAdapter();

        if (counter > 0) {
            func.toast(R.string.message_toast_01);
        }
    }

    /**
     * Deletes each flagged row of the current listing by _id while reading the cursor fetched
     * before the loop. The flagged rows are the ones removed, so select mode is closed without
     * clearing flags, and the listed account stays the same.
     */
    private void deleteItems() {

        int counter = 0;

        Cursor c = getCursor();

        if (c.moveToFirst()) {
            do {

                int id = c.getInt(c.getColumnIndex("_id"));

                if (c.getString(c.getColumnIndex("selecto")).equals("si")) {
                    counter++;
                    database.delete("categorias", "_id = '" + id + "'");
                }

            } while (c.moveToNext());
        } else {
            dialog.createDialog(R.string.message_attention_23, "", R.layout.dialog_attention);
        }

        c.close();

        setSelectMode(false);
        updateAdapter();

        if (counter > 0) {
            func.toast(R.string.message_toast_02);
        }
    }

    /**
     * The all-accounts flag is set again on each refresh, because account can change between
     * calls.
     */
    private void updateAdapter() {

        if (account.equals(func.getstr(R.string.all))) {
            adapter.setAllAccounts(true);
        } else {
            adapter.setAllAccounts(false);
        }

        cursor = getCursor();
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    /**
     * True when a row with exactly this cuenta, categoria and the sign field exists; the caller
     * picks the account, so one name can exist once per account and sign.
     */
    private boolean isExist(String category, String account) {

        boolean result = false;

        String sql = "SELECT categoria FROM categorias WHERE cuenta = " + DatabaseUtils.sqlEscapeString(account)
                + " AND categoria = " + DatabaseUtils.sqlEscapeString(category)
                + " AND signo = " + DatabaseUtils.sqlEscapeString(sign);

        Cursor cursor = database.getCursor(sql);

        if (cursor.moveToFirst()) {
            result = true;
        }

        cursor.close();

        return result;
    }

    /**
     * The all-accounts text filters on sign only; any other value filters on account and sign.
     * Both are ordered by categoria, and each caller closes the cursor except updateAdapter, which
     * hands it to the adapter.
     */
    private Cursor getCursor() {

        String sql;

        if (account.equals(func.getstr(R.string.all))) {
            sql = "SELECT * FROM categorias WHERE signo = " + DatabaseUtils.sqlEscapeString(sign) + " ORDER BY categoria";
        } else {
            sql = "SELECT * FROM categorias WHERE cuenta = " + DatabaseUtils.sqlEscapeString(account)
                    + " AND signo = " + DatabaseUtils.sqlEscapeString(sign) + " ORDER BY categoria";
        }

        return database.getCursor(sql);
    }

    /**
     * Writes one new row with the "selecto" flag off for each account returned by getAccounts,
     * skipping the accounts where the name already exists.
     */
    private void addCategoryAllAccounts(String category) {

        List<String> list = database.getAccounts();
        // The loop variable hides the account field, so isExist and writeCategory receive each
        // listed account rather than the one on screen.
        for (String account : list) {
            if (!isExist(category, account)) {
                database.writeCategory(0, category, sign, account, "no");
            }
        }
    }

    /**
     * Returns the activity passed to the constructor.
     */
    public Activity getActivity() {
        return activity;
    }

}
