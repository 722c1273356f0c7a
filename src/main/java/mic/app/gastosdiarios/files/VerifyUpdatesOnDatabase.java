/*
 * Runs three one-time data migrations on the app database as soon as it is constructed: it assigns
 * the current account to every category, removes duplicate categories, and copies each frequent
 * record's regla value into periodo. Each step is guarded by its own flag in the store_values
 * preferences and sets that flag when it finishes, so later constructions skip it. The order
 * matters, because accounts are written into categories before duplicates are compared by
 * category, sign and account.
 */
package mic.app.gastosdiarios.files;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowCategories;

public class VerifyUpdatesOnDatabase {

    private Context context;
    private Database database;
    private SharedPreferences preferences;

    public VerifyUpdatesOnDatabase(Context context) {
        this.context = context;
        database = new Database(context);
        preferences = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
        verifyAccounts();
        verifyCategories();
        verifyFrequentRecords();
    }

    // Copies "regla" into "periodo" for every frequent record, only once
    private void verifyFrequentRecords() {
        // Unlike the other two flags, this one is stored as a boolean rather than a "si"/"no"
        // string.
        boolean verifyFrequentRecords = preferences.getBoolean("verify_frequent_records", false);
        if (!verifyFrequentRecords) {
            SQLiteDatabase db = database.getWritableDatabase();
            String period;
            int id;
            Cursor tableInfo = database.getCursor("SELECT * FROM automaticas");
            if (tableInfo.moveToFirst()) {
                do {
                    id = tableInfo.getInt(tableInfo.getColumnIndex("_id"));
                    period = tableInfo.getString(tableInfo.getColumnIndex("regla"));
                    ContentValues values = new ContentValues();
                    values.put("periodo", period);
                    // Each row is updated by its own _id, with the id quoted as text in the where
                    // clause.
                    db.update("automaticas", values, "_id = '" + id + "'", null);
                } while (tableInfo.moveToNext());
            }
            tableInfo.close();
            // The flag is set only after the loop, so an interrupted run repeats the whole copy
            // next time, which writes the same values again.
            preferences.edit().putBoolean("verify_frequent_records", true).apply();
        }
    }

    /**
     * Writes the current_account preference, or the localized cash name when none is stored, into
     * every category through Database.writeCategory, passing along each row's id, name and sign.
     */
    private void verifyAccounts() {
        boolean verifyAccounts = preferences.getString("verify_accounts", "no").equals("si");
        if (!verifyAccounts) {
            String category, currentAccount, sign;
            int id;
            currentAccount = preferences.getString("current_account", context.getResources().getString(R.string.cash));
            Cursor tableInfo = database.getCursor("SELECT * FROM categorias");
            if (tableInfo.moveToFirst()) {
                do {
                    id = tableInfo.getInt(tableInfo.getColumnIndex("_id"));
                    category = tableInfo.getString(tableInfo.getColumnIndex("categoria"));
                    sign = tableInfo.getString(tableInfo.getColumnIndex("signo"));
                    database.writeCategory(id, category, sign, currentAccount, "no");
                } while (tableInfo.moveToNext());
            }
            tableInfo.close();
            preferences.edit().putString("verify_accounts", "si").apply();
        }
    }

    // Rewrites the categories table without duplicated rows
    private void verifyCategories() {
        boolean verifyCategories = preferences.getString("verify_categories", "no").equals("si");
        // Reads the categories sorted by name and keeps the first row of each category, sign and
        // account triple. For example, two identical rows plus one row with the other sign leave
        // two rows.
        if (!verifyCategories) {
            String categoria, signo, cuenta;
            ArrayList<RowCategories> list = new ArrayList<>();
            Cursor cursor = database.getCursor("SELECT * FROM categorias ORDER BY categoria");
            if (cursor.moveToFirst()) {
                do {
                    categoria = cursor.getString(cursor.getColumnIndex("categoria"));
                    signo = cursor.getString(cursor.getColumnIndex("signo"));
                    cuenta = cursor.getString(cursor.getColumnIndex("cuenta"));

                    // search is a linear scan of the kept rows, so this pass grows quadratically
                    // with the number of categories.
                    if (search(categoria, signo, cuenta, list) == -1) {
                        list.add(new RowCategories(categoria, signo, cuenta));
                    }
                } while (cursor.moveToNext());
            }
            // All rows are deleted and the unique ones inserted again without an _id, so each
            // surviving row gets a new row id.
            SQLiteDatabase db = database.getWritableDatabase();
            db.delete("categorias", null, null);
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    writeCategory(db, list.get(i).getCategoria(), list.get(i).getSigno(), list.get(i).getCuenta());
                }
            }
            cursor.close();
            db.close();
            preferences.edit().putString("verify_categories", "si").apply();
            // Finishing this migration also switches automatic backups on.
            preferences.edit().putString("backup_automatic", "si").apply();
        }
    }

    private void writeCategory(SQLiteDatabase db, String categoria, String signo, String cuenta) {
        ContentValues values = new ContentValues();
        values.put("categoria", categoria);
        values.put("signo", signo);
        values.put("cuenta", cuenta);
        db.insert("categorias", null, values);
    }

    /**
     * Returns the index of the first entry equal on all three fields, or -1 when none matches.
     */
    private int search(String category, String sign, String account, List<RowCategories> list) {
        int index = -1;
        String categoria, signo, cuenta;
        for (int i = 0; i < list.size(); i++) {
            categoria = list.get(i).getCategoria();
            signo = list.get(i).getSigno();
            cuenta = list.get(i).getCuenta();
            if (categoria.equals(category) && signo.equals(sign) && cuenta.equals(account)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
