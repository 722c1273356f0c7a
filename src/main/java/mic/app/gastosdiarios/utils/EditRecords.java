/*
 * Lets the user edit, copy or delete one movement row from a list, starting from a popup of
 * actions anchored to the clicked row's view. The constructor takes the list adapter's cursor,
 * which must sit on the clicked row, and every form field and transfer lookup reads from that row.
 * Saving or deleting writes through Database, then updateAdapter re-runs the list query and
 * recomputes the optional total. Transfer rows are handled as a pair that shares the transfer
 * category and fecha_idx, so both legs are updated or removed together.
 */
package mic.app.gastosdiarios.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;

public class EditRecords {

    private Context context;
    private Activity activity;
    /**
     * Database _id of the row being acted on, narrowed from the constructor's long;
     * editRecord(true) sets it to 0 before saving.
     */
    private int id;
    private String sqlCode;
    /**
     * signEdit holds the row's signo ("+" or "-"), which picks the income or expense label and
     * filters the category list. accountName starts as the row's account and changes when the user
     * picks another, so the save uses the latest choice.
     */
    private String signEdit, realDate, accountName, filterSign;
    private AdapterList adapterList;
    private View parentView;
    private CustomDialog dialog;
    private Database database;
    /**
     * Starts as the adapter's cursor on the clicked row and is swapped for a fresh query in
     * updateAdapter; row reads are only meaningful before that swap.
     */
    private Cursor cursor;
    private Function func;
    private SharedPreferences preferences;
    private TextView textTotal, textDate, textTime;

    /**
     * The adapter's cursor is captured as-is, so the caller must have moved it to the clicked row
     * before constructing this object.
     */
    public EditRecords(Activity act, Context context, View view, AdapterList adapter, String sqlCode, long id) {

        this.activity = act;
        this.adapterList = adapter;
        this.context = context;
        this.parentView = view;
        this.sqlCode = sqlCode;
        this.id = (int) id;

        database = new Database(context);
        dialog = new CustomDialog(context, activity);
        func = new Function(context);

        cursor = adapter.getCursor();
        preferences = func.getSharedPreferences();
    }

    /**
     * Does nothing while the activity is finishing, so no dialog is attached to a closing window.
     */
    public void showPopupDialog() {

        if (!activity.isFinishing()) {

            // Getting ListView Dialog
            final Dialog dlg = dialog.buildPopupDialog(R.layout.dialog_list_choice);
            List<RowImageText> listImageText = func.getListActions(false);
            // The switch below expects edit and delete at positions 0 and 1 of the base action
            // list, so this appended copy entry must land at position 2.
            listImageText.add(new RowImageText(func.getstr(R.string.copy), R.drawable.copy_black));

            // Setting ListView Adapter
            ListView listView = dialog.setListviewDialog(R.id.listChoice);
            AdapterImageText adapter = new AdapterImageText(context, listImageText, true);
            listView.setAdapter(adapter);

            // Click Listener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    switch (position) {
                        case 0:
                            editRecord(false);
                            break;
                        case 1:
                            deleteRecord();
                            break;
                        case 2:
                            editRecord(true);
                            break;
                    }
                    dlg.dismiss();
                }
            });

            dialog.setPositionChange(dlg, parentView);
            dlg.show();
        }
    }

    /**
     * Optional. Without it, textTotal stays null and updateAdapter skips the total. A filter of
     * "*" makes getTotal show income minus expense instead of a plain sum.
     */
    public void setTextTotal(TextView textTotal, String filter) {

        this.textTotal = textTotal;
        this.filterSign = filter;
    }

    /**
     * Fills the edit form from the cursor's current row. With isCopy the same form saves under id
     * 0 rather than overwriting the original row.
     */
    private void editRecord(boolean isCopy) {

        if (!activity.isFinishing()) {

            // Getting Dialog
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_movement);

            // Setting form widgets
            TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            TextView textAddIncome = dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);

            final EditText editAmount = dialog.setEditDialog(R.id.editAmount);
            final EditText editDetail = dialog.setEditDialog(R.id.editDetail);
            final TextView spinnerCategory = dialog.setSpinnerDialog(R.id.spinnerCategory);
            final TextView spinnerAccount = dialog.setSpinnerDialog(R.id.spinnerAccount);

            textDate = dialog.setDateTimeDialog(R.id.textDate);
            textTime = dialog.setDateTimeDialog(R.id.textTime);

            ImageView imageCalculator = dialog.setImageDialog(R.id.imageCalculator);
            final Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            // Setting strings to fill form
            signEdit = getString("signo");
            realDate = getString("fecha");
            accountName = getString("cuenta");

            editAmount.setText(func.roundDouble(getDouble("cantidad")));
            spinnerAccount.setText(accountName);
            spinnerCategory.setText(getString("categoria"));
            editDetail.setText(getString("detalle"));
            textDate.setText(func.getDateToDisplay(realDate));
            textTime.setText(func.getTimeToDisplay(getString("hora")));

            // Update real_date
            dialog.updateRealDate(realDate);

            // Copying saves the record as a new one
            if (isCopy) {
                id = 0;
                textTitle.setText(R.string.copy);
            }

            // Update 'add income' textview
            if (signEdit.equals("+")) {
                textAddIncome.setText(func.getstr(R.string.add_income));
            } else {
                textAddIncome.setText(func.getstr(R.string.add_expense));
            }

            // Check if transfer record
            if (spinnerCategory.getText().toString().equals(func.getstr(R.string.dialog_transfer))) {

                editAmount.setEnabled(false);
                spinnerCategory.setEnabled(false);
                spinnerAccount.setEnabled(false);

                editDetail.setEnabled(true);
                textDate.setEnabled(true);
                textTime.setEnabled(true);
                buttonSave.setEnabled(true);
            }

            // Calculator
            imageCalculator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new Calculator(editAmount, context, activity);
                }
            });

            // Save button
            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String correctAmount = func.roundString(editAmount.getText().toString());
                    String correctTime = func.getTimeApp(textTime.getText().toString());
                    String correctCategory = spinnerCategory.getText().toString();
                    String correctDetail = editDetail.getText().toString();

                    // Takes the date from the "real_date" preference seeded above, falling back to
                    // func.getDate() when the key is absent.
                    realDate = preferences.getString("real_date", func.getDate());

                    // Empty or zero amounts are refused with a warning; the dialog stays open.
                    if (correctAmount.equals("") || func.strToDouble(correctAmount) == 0) {
                        dialog.createDialog(R.string.message_attention_01, "", R.layout.dialog_attention);
                        return;
                    } else {
                        database.writeMovement(id, accountName, correctCategory, correctAmount, signEdit, correctDetail, realDate, correctTime);
                    }

                    func.toast(R.string.message_toast_01);
                    // Must run before updateAdapter, because it reads fecha_idx from the original
                    // row's cursor, which updateAdapter replaces.
                    updateTransferBrother(correctCategory, correctAmount);
                    updateAdapter();
                    dlg.dismiss();
                }
            });

            // Cancel button
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            // Spinners
            spinnerCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Getting ListView Dialog
                    final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
                    // Categories are fetched for the record's sign and whichever account is
                    // selected when the spinner is tapped.
                    final List<String> list = database.getCategories(signEdit, accountName);

                    // Setting ListView Adapter
                    ListView listView = func.createListChoice(dlg, spinnerCategory.getText().toString(), list);

                    // Choice category
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            spinnerCategory.setText(list.get(position));
                            dlg.dismiss();
                        }
                    });

                    dlg.show();
                }
            });

            spinnerAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getListAccounts(spinnerAccount);
                }
            });

            // Setting DatePickerDialog - OnClickListener
            textDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.Calendar(textDate);
                }
            });

            // Setting TimePickerDialog - OnClickListener
            textTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dialogTime(textTime);
                }
            });

            dlg.show();
        }
    }

    /**
     * Changing the account is limited to the PRO check; otherwise a license dialog is shown and
     * accountName stays as it was.
     */
    private void getListAccounts(final TextView textView) {

        if (func.isPRO()) {

            if (!activity.isFinishing()) {

                final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
                final List<String> list = database.getAccounts();
                ListView listView = func.createListChoice(dlg, textView.getText().toString(), list);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Stored in the field, not only the view, because both the save and the
                        // category query read accountName.
                        accountName = list.get(position);
                        textView.setText(accountName);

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
     * Asks for confirmation, then deletes the row and any transfer partner, plays the delete
     * animation on the row view and refreshes the list afterwards.
     */
    private void deleteRecord() {

        if (!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);

            //Animate
            YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));

            TextView textMessage = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            textMessage.setText(func.getstr(R.string.message_question_01));
            buttonOk.setText(func.getstr(R.string.button_yes));
            buttonCancel.setText(func.getstr(R.string.button_no));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    database.delete("movimientos", "_id = '" + id + "'");
                    func.toast(R.string.message_toast_02);
                    // Reads categoria and fecha_idx from the cursor, so it has to run before
                    // updateAdapter swaps that cursor.
                    deleteTransferBrother();
                    dlg.dismiss();

                    // Delay to show animation
                    int deleteDelay = context.getResources().getInteger(R.integer.animation_delete_delay);
                    final Animation animation = AnimationUtils.loadAnimation(context, R.anim.delete);
                    parentView.startAnimation(animation);

                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            updateAdapter();
                            animation.cancel();
                        }
                    }, deleteDelay);
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    /**
     * Both transfer legs share the transfer category and the original row's fecha_idx, so this
     * update sets cantidad on every matching row, the just-saved one included. Any other category
     * leaves the database untouched.
     */
    private void updateTransferBrother(String category, String amount) {

        String categoryXfer = func.getstr(R.string.dialog_transfer);

        if (category.equals(categoryXfer)) {

            String idx = cursor.getString(cursor.getColumnIndex("fecha_idx"));
            String where = "categoria = '" + categoryXfer + "' AND fecha_idx = '" + idx + "'";

            database.update("movimientos", "cantidad", amount, where);
        }
    }

    /**
     * Runs after the row itself is deleted. For a transfer it removes every row with the same
     * transfer category and fecha_idx, which takes out the partner leg.
     */
    private void deleteTransferBrother() {

        String cat = cursor.getString(cursor.getColumnIndex("categoria"));
        String idx = cursor.getString(cursor.getColumnIndex("fecha_idx"));
        String cat_xfer = func.getstr(R.string.dialog_transfer);

        if (cat.equals(cat_xfer)) {
            database.delete("movimientos", "categoria = '" + cat_xfer + "' AND fecha_idx = '" + idx + "'");
        }
    }

    /**
     * The total is recomputed first, then sqlCode is re-run and handed to the adapter, which also
     * makes the new cursor this object's current one.
     */
    private void updateAdapter() {

        // Updating total amount
        if (textTotal != null) {
            textTotal.setText(getTotal());
        }

        // Updating adapter data
        cursor = database.getCursor(sqlCode);
        adapterList.changeCursor(cursor);
        adapterList.notifyDataSetChanged();
    }

    /**
     * Turns the list query into a sum query. The first eight characters are dropped (for "SELECT *
     * FROM movimientos WHERE cuenta = 'A' ORDER BY fecha" that leaves " FROM movimientos WHERE
     * cuenta = 'A'") and "SELECT SUM(cantidad)" goes in front.
     */
    private String getTotal() {

        String correctCode;
        double total = 0, income = 0, expense = 0;
        int posOrder = sqlCode.indexOf("ORDER");

        // Cuts just before "ORDER" (posOrder - 1 also drops the preceding space), since SUM with
        // an ORDER BY tail could not take the sign conditions appended below; when "ORDER" is
        // absent, indexOf gives -1 and the whole remainder is kept.
        if (posOrder > 0) {
            correctCode = sqlCode.substring(8, posOrder - 1);
        } else {
            correctCode = sqlCode.substring(8, sqlCode.length());
        }

        String getTotal = "SELECT SUM(cantidad)" + correctCode;

        Log.i("GastosDiarios", sqlCode);
        Log.i("GastosDiarios", getTotal);

        Cursor cursor;

        // With "*" the list mixes signs, so income and expense are summed separately and
        // subtracted. For example, +500 and -120 give 380. Appending " AND signo" relies on the
        // remaining query ending in a WHERE condition.
        if (filterSign.equals("*")) {

            cursor = database.getCursor(getTotal + " AND signo = '+'");

            // SUM over no rows comes back as SQL NULL, and getDouble reads that as 0, so an empty
            // list gives a total of 0.
            if (cursor.moveToFirst()) {
                income = cursor.getDouble(0);
            }

            cursor.close();
            cursor = database.getCursor(getTotal + " AND signo = '-'");

            if (cursor.moveToFirst()) {
                expense = cursor.getDouble(0);
            }

            cursor.close();
            total = income - expense;

        } else {

            cursor = database.getCursor(getTotal);

            if (cursor.moveToFirst()) {
                total = cursor.getDouble(0);
            }

            cursor.close();
        }
        cursor.close();

        return func.formatDouble(total);
    }

    /**
     * Looks up the column by name on the cursor's current row; getDouble below does the same for
     * numeric columns.
     */
    private String getString(String column) {

        return cursor.getString(cursor.getColumnIndex(column));
    }

    private double getDouble(String column) {

        return cursor.getDouble(cursor.getColumnIndex(column));
    }
}
