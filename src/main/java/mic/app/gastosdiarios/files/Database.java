package mic.app.gastosdiarios.files;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.ImagesList;

public class Database extends SQLiteOpenHelper {
    private Context context;
    private String path;
    private Function func;
    private final static int CARD_ABOUT_PRO = 0;
    private final static int CARD_BALANCE = 1;
    private final static int CARD_BALANCE_REMAININGS = 2;
    private final static int CARD_LAST_TEN_RECORDS = 3;
    private final static int CARD_SUMMARY_BY_CATEGORY = 4;
    private final static int CARD_CHART_PIE = 5;
    private final static int CARD_BUTTONS_ADD = 6;
    private final static int MONTHLY = 3;

    public Database(Context context) {
        super(context, "database", null, 28);
        this.context = context;
        func = new Function(context);
        path = context.getDatabasePath("database").toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create = "CREATE TABLE IF NOT EXISTS ", key = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

        // SQLiteOpenHelper passes a writable database to onCreate. The read-only branch only
        // matters when this method is called directly, as reset() and the upgrade paths do.
        if (db.isReadOnly())
            db = getWritableDatabase();

        db.execSQL(create + "categorias" + key
                + "categoria TEXT, signo TEXT, cuenta TEXT, selecto TEXT)");
        db.execSQL(create + "movimientos" + key
                + "cuenta TEXT, categoria TEXT, cantidad TEXT, signo TEXT, detalle TEXT, "
                + "fecha_idx TEXT, fecha TEXT, hora TEXT, dia TEXT, semana TEXT, quincena TEXT, "
                + "mes TEXT, year TEXT)");
        db.execSQL(create + "automaticas" + key
                + "titulo TEXT, regla TEXT, periodo TEXT, repetir TEXT, activo TEXT, categoria TEXT, "
                + "cantidad TEXT, tipo TEXT, detalle TEXT, cuenta TEXT, fecha_inicio TEXT)");
        db.execSQL(create + "registros" + key
                + "titulo TEXT, categoria TEXT, cantidad TEXT, signo TEXT, detalle TEXT, fecha TEXT, "
                + "cuenta TEXT, fecha_idx TEXT)");
        db.execSQL(create + "cuentas" + key
                + "cuenta TEXT, tipo TEXT, detalle TEXT, signo TEXT, icono TEXT, ingresos TEXT, "
                + "gastos TEXT, saldo TEXT, limite_negativo TEXT, maximo_negativo TEXT, "
                + "limite_positivo TEXT, maximo_positivo TEXT)");
        db.execSQL(create + "balances" + key
                + "cuenta TEXT, categoria TEXT, fecha TEXT, dia INTEGER, mes INTEGER, "
                + "year INTEGER, ingreso REAL, gasto REAL, saldo_inicial REAL, saldo_final REAL)");
        db.execSQL(create + "presupuestos" + key
                + "cuenta TEXT, categoria TEXT, periodo INTEGER, cantidad REAL, presupuesto REAL, "
                + "fecha_inicial TEXT, fecha_final TEXT, mostrar TEXT, indice INTEGER)");
        db.execSQL(create + "cardviews" + key + "id_card TEXT, nombre TEXT, periodo TEXT, "
                + "tipo TEXT, visible TEXT, indice TEXT)");
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return getWritableDatabase();
    }

    public void closeDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        // getWritableDatabase() either returns an open database or throws. The null check
        // therefore never skips the close; it only guards the reference.
        if (db != null) {
            db.close();
        }

        try {
            // super.finalize() comes from Object and does not close or release anything. The
            // helper is still usable after this call, because the next getWritableDatabase()
            // reopens the file.
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version passed to super in the constructor (28) is the target. SQLiteOpenHelper
        // calls this method only when the stored version is lower, so the guard always holds here.
        if (newVersion > oldVersion) { // Upgrade.
            onDatabaseChanged(db);
            Log.i("GastosDiarios", "onUpgrade()");
        }

        // This runs after onDatabaseChanged because every statement in onCreate uses CREATE TABLE
        // IF NOT EXISTS. Tables that already exist are left alone, and only missing ones are
        // created with the current schema.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is higher than 28. Moving to an
        // older schema still just adds any missing columns and tables, and it keeps the newer
        // ones.
        if (newVersion < oldVersion) { // Downgrade.
            onDatabaseChanged(db);
            Log.i("GastosDiarios", "onDowngrade()");
        }

        onCreate(db);
    }

    /**
     * Returns the database version.
     *
     * @return The database version.
     */
    public int getVersion() {
        SQLiteDatabase db = getReadableDatabase();
        return db.getVersion();
    }

    /**
     * Called when the database version changes; adds the missing columns and tables without losing the data.
     */
    public void onDatabaseChanged(SQLiteDatabase db) {
        boolean newDate = false;
        // The backup is copied before any ALTER runs, so the file on external storage holds the
        // schema exactly as it was found.
        backupDatabase();
        // This is the localized name of the cash account. It becomes the DEFAULT for the new
        // cuenta columns, so every older row is assigned to that account. The name is spliced into
        // SQL as a literal, so a translation that contains a quote would break the statement.
        String account = func.getstr(R.string.cash);

        if (!isColumnExists(db, "automaticas", "repetir")) {
            db.execSQL("ALTER TABLE automaticas ADD COLUMN repetir TEXT DEFAULT '∞'");
        }

        if (!isColumnExists(db, "automaticas", "cuenta")) {
            db.execSQL("ALTER TABLE automaticas ADD COLUMN cuenta TEXT DEFAULT '" + account + "'");
        }

        if (!isColumnExists(db, "registros", "cuenta")) {
            db.execSQL("ALTER TABLE registros ADD COLUMN cuenta TEXT DEFAULT '" + account + "'");
        }

        if (!isColumnExists(db, "movimientos", "cuenta")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN cuenta TEXT DEFAULT '" + account + "'");
        }

        // These date columns are added without a type, so SQLite gives them no affinity. Adding
        // any of them sets newDate, and the values are then filled in for every row by
        // updateMovementDates() further down.
        if (!isColumnExists(db, "movimientos", "dia")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN dia");
            newDate = true;
        }
        if (!isColumnExists(db, "movimientos", "semana")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN semana");
            newDate = true;
        }
        if (!isColumnExists(db, "movimientos", "quincena")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN quincena");
            newDate = true;
        }
        if (!isColumnExists(db, "movimientos", "fecha_idx")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN fecha_idx");
            newDate = true;
        }

        if (!isColumnExists(db, "categorias", "cuenta")) {
            db.execSQL("ALTER TABLE categorias ADD COLUMN cuenta TEXT DEFAULT '" + account + "'");
        }

        // The existing rows are backfilled right away. Their time part comes from func.getTime(),
        // the current time, because registros has no hora column.
        if (!isColumnExists(db, "registros", "fecha_idx")) {
            db.execSQL("ALTER TABLE registros ADD COLUMN fecha_idx TEXT");
            updateRecordDates(db);
        }

        // The start date of older rows defaults to today's date as returned by func.getDate() when
        // the migration runs. This also sets newDate, so the movement date backfill runs as well.
        if (!isColumnExists(db, "automaticas", "fecha_inicio")) {
            db.execSQL("ALTER TABLE automaticas ADD COLUMN fecha_inicio TEXT DEFAULT '"
                    + func.getDate() + "'");
            newDate = true;
        }

        if (!isColumnExists(db, "categorias", "selecto")) {
            db.execSQL("ALTER TABLE categorias ADD COLUMN selecto TEXT DEFAULT 'no'");
        }

        // The backfill runs only after all the ALTERs above. updateMovementDates() writes to dia,
        // semana, quincena and fecha_idx, and those columns must already exist. It also writes
        // mes.
        if (newDate) {
            updateMovementDates(db);
        }

        // These two CREATEs repeat the definitions in onCreate. A change to the presupuestos or
        // cardviews schema has to be made in both places, or tables created by migration will
        // differ from tables created fresh.
        if (!isTableExists(db, "presupuestos")) {
            db.execSQL("CREATE TABLE IF NOT EXISTS presupuestos (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "cuenta TEXT, categoria TEXT, periodo INTEGER, cantidad REAL, presupuesto REAL, "
                    + "fecha_inicial TEXT, fecha_final TEXT, mostrar TEXT, indice INTEGER)");
        }

        if (!isTableExists(db, "cardviews")) {
            db.execSQL("CREATE TABLE IF NOT EXISTS cardviews(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "id_card TEXT, nombre TEXT, periodo TEXT, tipo TEXT, visible TEXT, indice TEXT)");
        }
    }

    /**
     * Checks whether a table exists in the database.
     *
     * @param db        The database in use at the moment.
     * @param tableName The table name.
     * @return Returns TRUE if the table exists, otherwise FALSE is returned.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen())
            return false;

        Cursor cursor = db
                .rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                        new String[]{"table", tableName}
                );
        // When moveToFirst() fails, this returns without closing the cursor. COUNT(*) always
        // produces one row, so in practice the count is always read.
        if (!cursor.moveToFirst())
            return false;
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    public boolean isColumnExists(SQLiteDatabase db, String table, String column) {
        boolean exists = false;
        Cursor cursor;
        try {
            // The query reads every row, but only the column names are used. A missing table
            // throws, and the catch below then reports the column as absent.
            cursor = db.rawQuery("SELECT * FROM " + table, null);
            if (cursor.getColumnIndex(column) != -1) {
                exists = true;
            }
            cursor.close();
        } catch (Exception ignored) {
        }

        return exists;
    }

    /**
     * A missing table throws from rawQuery rather than returning true.
     */
    public boolean isEmpty(String table) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
        boolean isEmpty;

        if (cursor.getCount() <= 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        cursor.close();

        return isEmpty;
    }

    /**
     * Creates one backup of the database.
     * Name format: database-YYYY-MM-DD.db.
     */
    private void backupDatabase() {
        // This assumes func.getDate() returns a 10-character day-first date: day in chars 0-1,
        // month in chars 3-4, year in chars 6-9. For example "05/03/2024" gives
        // "database-2024-03-05.db". With any other length, the file is named plain "database" with
        // no extension. A second backup on the same day overwrites the first.
        String fileName = "database", date = func.getDate();
        if (date.length() == 10) {
            String day = date.substring(0, 2);
            String month = date.substring(3, 5);
            String year = date.substring(6, 10);
            fileName = fileName+"-"+year+"-"+month+"-"+day+".db";
        }

        File sd = Environment.getExternalStorageDirectory();
        File current = new File(path);
        File directory = new File(sd, "/"+func.getstr(R.string.app_folder));
        File backup = new File(sd, "/"+func.getstr(R.string.app_folder)+ "/" + fileName);

        // The copy is skipped when the folder can neither be found nor created. mkdir() creates
        // only the last level of the path, so the storage root must already exist.
        if (directory.exists() || directory.mkdir()) {
            FileManager fileManager = new FileManager(context, null);
            fileManager.copyFile(current, backup);
        }
    }

    /**
     * Saves a category.
     *
     * @param _id       Category id.
     * @param categoria Category name.
     * @param signo     Sign '+' for incomes or  '-' for expenses.
     * @param cuenta    Name of the associated account.
     * @param selecto   Marks if it is a selected category to filter.
     */
    public void writeCategory(int _id, String categoria, String signo, String cuenta,
                              String selecto) {
        ContentValues values = new ContentValues();
        values.put("categoria", categoria);
        values.put("signo", signo);
        values.put("cuenta", cuenta);
        values.put("selecto", selecto);

        save("categorias", _id, values);
    }

    /**
     * Saves a movement. The '_id = 0' indicates that it is a new entry and
     * '_id > 0' refers to the id of the record to modify.
     *
     * @param _id       Movement id.
     * @param cuenta    Name of the account.
     * @param categoria Name of the category.
     * @param cantidad  Amount.
     * @param signo     Sign '+' for incomes or  '-' for expenses.
     * @param detalle   Description for the movement.
     * @param fecha     Date of the movement.
     * @param hora      Time of the movement.
     */
    public void writeMovement(int _id, String cuenta, String categoria, String cantidad, String signo,
                              String detalle, String fecha, String hora) {
        ContentValues values = new ContentValues();
        values.put("cuenta", cuenta);
        values.put("categoria", categoria);
        values.put("cantidad", cantidad);
        // The caller supplies the sign together with the amount. cantidad is stored as TEXT
        // exactly as given.
        values.put("signo", signo);
        values.put("detalle", detalle);
        values.put("hora", hora);
        values.put("fecha", fecha);
        // All derived date fields are computed from fecha here. If fecha changes without going
        // through this method or updateMovementDates(), fecha_idx, dia, semana, quincena, mes and
        // year become stale.
        values.put("fecha_idx", func.getDateIdx(fecha, hora));
        values.put("dia", func.getDay(fecha));
        values.put("semana", func.getWeek(fecha));
        values.put("quincena", func.getBiweek(fecha));
        values.put("mes", func.getMonth(fecha));
        values.put("year", func.getYear(fecha));

        save("movimientos", _id, values);
    }

    /**
     * Saves a record. The '_id = 0' indicates that it is a new entry and
     * '_id > 0' refers to the id of the record to modify.
     *
     * @param _id       Record id.
     * @param cuenta    Name of the account.
     * @param titulo    Name of the record.
     * @param categoria Name of the category.
     * @param cantidad  Amount.
     * @param signo     Sign '+' for incomes or  '-' for expenses.
     * @param detalle   Description for the record.
     */
    public void writeRecord(int _id, String cuenta, String titulo, String categoria,
                            String cantidad, String signo, String detalle, String fecha) {
        ContentValues values = new ContentValues();
        values.put("cuenta", cuenta);
        values.put("titulo", titulo);
        values.put("categoria", categoria);
        values.put("cantidad", cantidad);
        values.put("signo", signo);
        values.put("detalle", detalle);
        values.put("fecha", fecha);
        // A record has no time of its own, so the index takes the current time at the moment it is
        // saved. Saving the same record again changes its fecha_idx even when fecha stays the
        // same.
        values.put("fecha_idx", func.getDateIdx(fecha, func.getTime()));

        save("registros", _id, values);
    }

    /**
     * Saves an automatic record.
     *
     * @param _id       Record Id.
     * @param tipo      Type of record (expense/income).
     * @param periodo   Name of the period.
     * @param fecha     Start date.
     * @param repetir   Number of recurring movements generated automatically.
     * @param cuenta    Name of the account.
     * @param categoria Name of the category.
     * @param cantidad  Amount
     * @param detalle   Detail.
     * @param titulo    Title of the record.
     * @param activo    Marks whether it is active ("si"/"no").
     */
    public void writeFrequentRecord(int _id, String tipo, String periodo, String fecha, String repetir, String cuenta,
                                    String categoria, String cantidad, String detalle, String titulo,
                                    String activo) {
        ContentValues values = new ContentValues();
        values.put("tipo", tipo);
        values.put("periodo", periodo);
        values.put("fecha_inicio", fecha);
        values.put("repetir", repetir);
        values.put("cuenta", cuenta);
        values.put("categoria", categoria);
        values.put("cantidad", cantidad);
        values.put("detalle", detalle);
        values.put("titulo", titulo);
        values.put("activo", activo);

        save("automaticas", _id, values);
    }

    /**
     * Saves an account. The '_id = 0' indicates that it is a new entry and
     * '_id > 0' refers to the id of the account to modify.
     *
     * @param _id          Account id.
     * @param cuenta       Name of the account.
     * @param tipo         Type of account (expense/income)
     * @param detalle      Account Detail.
     * @param signo        Sign '+' for incomes or  '-' for expenses.
     * @param icono        Name of the icon of the account.
     * @param ingresos     All income.
     * @param gastos       All expenses.
     * @param saldo        Balance.
     * @param limite_negativo Indicates whether the negative limit is checked.
     * @param maximo_negativo  Limits the flow of the account when the negative limit is checked.
     * @param limite_positivo Indicates whether the positive limit is checked.
     * @param maximo_positivo Limits the flow of the account when the positive limit is checked.
     */
    public void writeAccount(int _id, String cuenta, String tipo, String detalle, String signo,
                             String icono, String ingresos, String gastos, String saldo,
                             String limite_negativo, String maximo_negativo,
                             String limite_positivo, String maximo_positivo) {
        ContentValues values = new ContentValues();
        values.put("cuenta", cuenta);
        values.put("tipo", tipo);
        values.put("detalle", detalle);
        values.put("signo", signo);
        values.put("icono", icono);
        values.put("ingresos", ingresos);
        values.put("gastos", gastos);
        values.put("saldo", saldo);
        values.put("limite_negativo", limite_negativo);
        values.put("maximo_negativo", maximo_negativo);
        values.put("limite_positivo", limite_positivo);
        values.put("maximo_positivo", maximo_positivo);

        save("cuentas", _id, values);
    }

    /**
     * Updates data from an account.
     *
     * @param cuenta  Name of the account.
     * @param ingresos All income.
     * @param gastos   All expenses.
     * @param saldo    Balance.
     **/
    public void writeAccount(String cuenta, String ingresos, String gastos, String saldo) {
        // Putting cuenta into the values is a no-op, because the WHERE clause below matches on the
        // same name. Every account row with that name gets updated, not just one.
        ContentValues values = new ContentValues();
        values.put("cuenta", cuenta);
        values.put("ingresos", ingresos);
        values.put("gastos", gastos);
        values.put("saldo", saldo);

        SQLiteDatabase db = getWritableDatabase();
        db.update("cuentas", values, "cuenta = ?", new String[]{String.valueOf(cuenta)});
    }

    /**
     * Saves a budget. The '_id = 0' indicates that it is a new entry and '_id > 0' refers
     * to the id of the budget to modify.
     *
     * @param _id      Presupuesto Id.
     * @param cuenta    Name of the account.
     * @param categoria Name of the category.
     * @param periodo   Period of the budget.
     * @param cantidad  Effective amount.
     * @param presupuesto Budget amount.
     * @param fecha_inicial The date of start.
     * @param fecha_final   The date ends.
     * @param mostrar   Field to hide or show the budget.
     */
    public void writeBudget(int _id, String cuenta, String categoria, int periodo, double cantidad,
                            double presupuesto, String fecha_inicial, String fecha_final, boolean mostrar) {
        ContentValues values = new ContentValues();
        values.put("cuenta", cuenta);
        values.put("categoria", categoria);
        values.put("periodo", periodo);
        values.put("cantidad", cantidad);
        values.put("presupuesto", presupuesto);
        values.put("fecha_inicial", fecha_inicial);
        values.put("fecha_final", fecha_final);
        // Android stores a boolean put into ContentValues as an integer (1 or 0), not as
        // "si"/"no". Cardviews use "si"/"no", so readers of mostrar must compare against 1 or 0.
        values.put("mostrar", mostrar);

        save("presupuestos", _id, values);
    }

    public void writeCardview(int _id, int id_card, int periodo, String tipo, boolean visible,
                              int index) {
        String bool;
        ContentValues values = new ContentValues();

        // Visibility is stored as the text "si"/"no". isShownViewButtonsAdd() and
        // setCardviewVisibility() both rely on these exact strings.
        if (visible) bool = "si";
        else bool = "no";

        values.put("id_card", id_card);
        values.put("periodo", periodo);
        values.put("tipo", tipo);
        values.put("visible", bool);
        values.put("indice", index);

        save("cardviews", _id, values);
    }

    /**
     * Updates the amount spent of a budget.
     *
     * @param _id         Budget id or row.
     * @param cantidad    Amount spent.
     */
    public void setTotalSpent(int _id, double cantidad) {
        ContentValues values = new ContentValues();
        values.put("cantidad", cantidad);

        SQLiteDatabase db = getWritableDatabase();
        db.update("presupuestos", values, "_id = '"+_id+"'", null);
    }

    /**
     * This method is used internally to add and modify the records.
     *
     * @param tabla Name of table which be saved the data.
     * @param _id   The id of the record. 0 = Add / > 0 = Modify.
     * @param values Type ContentValues which store the data.
     */
    private void save(String tabla, int _id, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();

        // _id 0 means insert and any other value means update. A negative or unknown _id updates
        // zero rows without any error.
        if (_id == 0) {
            db.insert(tabla, null, values);
        } else {
            db.update(tabla, values, "_id = '"+_id+"'", null);
        }
    }

    /**
     * Modifies records.
     *
     * @param tabla Name of the table where you modify one record.
     * @param columna Name of the column.
     * @param valor   New value.
     * @param where    WHERE clause without the keyword. e.g: _id = ...
     */
    public void update(String tabla, String columna, String valor, String where) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columna, valor);
        db.update(tabla, values, where, null);
    }

    /**
     * A null where deletes every row, which is the same as calling resetTable.
     */
    public void delete(String table, String where) {
        getWritableDatabase().delete(table, where, null);
    }

    public void resetTable(String table) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, null, null);
    }

    public Cursor getCursor(String sql) {
        return getWritableDatabase().rawQuery(sql, null);
    }

    /**
     * Get the last row of table, column '_id'.
     *
     * @param table: Name of the table.
     * @return: If the table no data (no count), returns 0, otherwise the last _id.
     */
    public int getLastId(String table) {
        int _id = 0;

        // For these AUTOINCREMENT tables ROWID is the same as _id. This returns the highest
        // existing id, which can be lower than the last id ever used if rows at the end have been
        // deleted.
        Cursor cursor = getCursor("SELECT ROWID FROM "+table+" ORDER BY ROWID DESC LIMIT 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                _id = cursor.getInt(0);
            }
        }

        // rawQuery never returns null, so close() here cannot fail because cursor is null.
        cursor.close();
        return _id;
    }

    /**
     * Gets the categories of the account. If it want
     * all the categories, the account must be the 'all' string.
     *
     * @param signo   '-' for expenses / '+' for incomes.
     * @param account Name of the account.
     * @return List<String> Returns a list with the categories.
     */
    public ArrayList<String> getCategories(String signo, String account) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        String sql;
        String thereAccount = "";

        // Passing the localized "all" string drops the account filter, so thereAccount ends in
        // "AND" only when a filter is present. Argument order must match the placeholders: the
        // account first, then signo.
        if (!account.equals(func.getstr(R.string.all))) {
            thereAccount = "cuenta = ? AND";
            args.add(account);
        }
        args.add(String.valueOf(signo));

        sql = "SELECT categoria FROM categorias " +
                "WHERE " + thereAccount + " signo = ? ORDER BY categoria";

        Cursor cursor = getWritableDatabase().rawQuery(sql, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                String category = cursor.getString(0);
                // The same category name can exist under several accounts. Keeping only the first
                // copy makes the list unique while staying sorted by name.
                if (items.indexOf(category) == -1) {
                    items.add(category);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        return items;
    }

    public ArrayList<String> getAccounts() {
        ArrayList<String> accounts = new ArrayList<>();

        Cursor cursor = getCursor("SELECT cuenta FROM cuentas ORDER BY cuenta");

        if (cursor.moveToFirst()) {
            do {
                accounts.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return accounts;
    }

    public ArrayList<RowImageText> getAccountsImagesText(boolean allAccounts) {
        ArrayList<RowImageText> items = new ArrayList<>();
        Cursor cursor = getCursor("SELECT * FROM cuentas ORDER BY cuenta");
        ImagesList imagesList = new ImagesList();

        if (cursor.moveToFirst()) {
            do {
                // An icon name that ImagesList does not know is passed straight to
                // getResourceByName. Whatever that returns is used unchecked.
                String nicon = cursor.getString(cursor.getColumnIndex("icono")); // Name of the icon.
                String nombre = cursor.getString(cursor.getColumnIndex("cuenta")); // Name of the account.
                items.add(new RowImageText(nombre, imagesList.getResourceByName(nicon)));
            } while (cursor.moveToNext());
        }

        cursor.close();

        // The "all" entry is added last, after the alphabetical accounts. It is not a row in
        // cuentas.
        if (allAccounts) {
            items.add(new RowImageText(func.getstr(R.string.all), R.drawable.creditcards));
        }

        return items;
    }

    /**
     * Deletes all the data and recreates the database.
     */
    public void reset() {
        SQLiteDatabase db = getWritableDatabase();

        // Delete the tables.
        db.execSQL("DROP TABLE IF EXISTS categorias");
        db.execSQL("DROP TABLE IF EXISTS movimientos");
        db.execSQL("DROP TABLE IF EXISTS automaticas");
        db.execSQL("DROP TABLE IF EXISTS registros");
        db.execSQL("DROP TABLE IF EXISTS cuentas");
        db.execSQL("DROP TABLE IF EXISTS balances");
        db.execSQL("DROP TABLE IF EXISTS presupuestos");
        db.execSQL("DROP TABLE IF EXISTS cardviews");

        onCreate(db); // Create tables again.
        // These defaults are created in a fixed order, and the categories are created under the
        // cash account's name. createAccounts(true) then creates the cash account plus two sample
        // accounts.
        createCardviews(false);
        createCategories(func.getstr(R.string.cash));
        createOperations();
        createAccounts(true);
    }

    /**
     * Creates the default categories from the resource arrays.
     */
    public void createCategories(String cuenta) {
        String[] items = context.getResources().getStringArray(R.array.categories_expense);
        for (String item : items) {
            writeCategory(0, item, "-", cuenta, "no");
        }

        items = context.getResources().getStringArray(R.array.categories_income);
        for (String item : items) {
            writeCategory(0, item, "+", cuenta, "no");
        }
    }

    public void createOperations() {
        String tipo = func.getstr(R.string.expense);
        String periodo = func.getstr(R.string.weekly);
        String fecha = func.getDate();
        String repetir = func.getstr(R.string.infinite_symbol);
        String cuenta = func.getstr(R.string.cash);
        // This takes element 3 of the expense category array, so that array must have at least
        // four entries.
        String categoria = func.getElementFromResource(3, R.array.categories_expense);
        String titulo = func.getstr(R.string.operations_text_03);
        String cantidad = "300";
        String detalle = func.getstr(R.string.operations_text_05);

        // Periodic #1:
        Log.i("GastosDiarios", "period: "+periodo);
        writeFrequentRecord(0, tipo, periodo, fecha, repetir, cuenta, categoria, cantidad,
                detalle, titulo+" 1", "no");

        // Periodic #2:
        cantidad = "599";
        periodo = func.getstr(R.string.monthly);
        categoria = func.getstr(R.string.operations_text_04);
        Log.i("GastosDiarios", "period: "+periodo);
        writeFrequentRecord(0, tipo, periodo, fecha, repetir, cuenta, categoria, cantidad,
                detalle, titulo+" 2", "no");
    }

    public void createAccounts(boolean symbolic) {
        // Empty strings for ingresos, gastos and saldo mean no totals have been computed yet.
        // "si"/"no" set the limit flags, and each maximum applies only when its flag is "si".
        writeAccount(0, func.getstr(R.string.cash), func.getstr(R.string.income),
                func.getstr(R.string.account_detail_01), "+", "cash", "", "", "", "no",
                "", "si", "60000");

        if (symbolic) {
            writeAccount(0, func.getstr(R.string.account_name_01), func.getstr(R.string.expense),
                    "1234-5678-9876-5432", "-", "credicard_blue", "", "", "",
                    "si", "20000", "no", "");

            writeAccount(0, func.getstr(R.string.account_name_02), func.getstr(R.string.income),
                    func.getstr(R.string.account_detail_02), "+", "piggy_bank", "", "", "",
                    "no", "", "si", "200000");
        }
    }

    public int getCount(String table, String type) {
        int total;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM "+table, null);

        // Any type other than "rows" returns the column count. Both counts need a full SELECT of
        // the table.
        if (type.equals("rows")) {
            total = cursor.getCount(); // Total rows.
        } else {
            total = cursor.getColumnCount(); // Total columns.
        }
        cursor.close();

        return total;
    }

    public void updateMovementDates(SQLiteDatabase db) {
        String fecha, hora;
        int _id;

        Cursor cursor = db.rawQuery("SELECT * FROM movimientos", null);
        // The same ContentValues object is reused for every row. Each loop sets every key, so no
        // value carries over from the previous row.
        ContentValues values = new ContentValues();

        if (cursor.moveToFirst()) {
            do {
                fecha = cursor.getString(cursor.getColumnIndex("fecha"));
                _id = cursor.getInt(cursor.getColumnIndex("_id"));
                hora = cursor.getString(cursor.getColumnIndex("hora"));

                // The year column is not recomputed here, unlike in writeMovement. Rows whose
                // fecha has moved to another year keep the old year.
                values.put("dia", func.getDay(fecha));
                values.put("semana", func.getWeek(fecha));
                values.put("quincena", func.getBiweek(fecha));
                values.put("mes", func.getMonth(fecha));
                values.put("fecha_idx", func.getDateIdx(fecha, hora));

                db.update("movimientos", values, "_id = '"+_id+"'", null);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public void updateRecordDates(SQLiteDatabase db) {
        int _id;
        String fecha, hora;

        Cursor cursor = db.rawQuery("SELECT * FROM registros", null);
        ContentValues values = new ContentValues();

        if (cursor.moveToFirst()) {
            do {
                fecha = cursor.getString(cursor.getColumnIndex("fecha"));
                _id = cursor.getInt(cursor.getColumnIndex("_id"));
                // Every row gets the same current time, because registros stores no time of day.
                // Only the date part of fecha_idx reflects the record.
                hora = func.getTime();
                values.put("fecha_idx", func.getDateIdx(fecha, hora));

                db.update("registros", values, "_id ='"+_id+"'", null);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public ArrayList<String> getYears(final String type) {
        ArrayList<String> items = new ArrayList<>();
        String year;

        Cursor cursor = getCursor("SELECT DISTINCT year FROM movimientos ORDER BY year");
        if (cursor.moveToFirst()) {
            do {
                year = cursor.getString(cursor.getColumnIndex("year"));
                items.add(year);
            } while (cursor.moveToNext());
        } else {
            year = func.getYear(func.getDate());
            items.add(year);
        }

        // The sort is by string value, so years of different digit counts would not sort
        // numerically. type "DESC" reverses the order, and any other value sorts ascending.
        Collections.sort(items, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return type.equals("DESC") ? s2.compareToIgnoreCase(s1) : s1.compareToIgnoreCase(s2);
            }
        });

        cursor.close();
        return items;
    }

    /**
     * Sets the 'selecto' field of all categories matched by the filter in the second parameter.
     *
     * @param select: Value stored in the 'selecto' column.
     * @param sql: SQL fragment appended to the category query (e.g. a WHERE clause).
     */
    public void selectAllCategories(String select, String sql) {
        // sql is appended verbatim, so it must begin with WHERE, ORDER BY or be empty. An empty
        // string selects every category.
        Cursor cursor = getCursor("SELECT * FROM categorias "+sql);
        int id;

        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                ContentValues values = new ContentValues();
                values.put("selecto", select);
                // Saving with the row's own _id always takes the update path of save(). Only the
                // selecto column is changed.
                save("categorias", id, values);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public void setCardviewIndex(int id_card, int index) {
        Cursor cursor = getCursor("SELECT * FROM cardviews WHERE " +
                "id_card = '" + id_card + "'");

        // The SELECT only checks that the card exists. Without a matching row, no update runs and
        // nothing is inserted.
        if (cursor.moveToFirst()) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("indice", index);

            db.update("cardviews", values, "id_card = '" + id_card + "'", null);
        }

        cursor.close();
    }

    public void setCardviewVisibility(int id_card, boolean visible) {
        String value;
        Cursor cursor = getCursor("SELECT * FROM cardviews WHERE " +
                "id_card = '" + id_card + "'");

        if (cursor.moveToFirst()) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            value = "no";
            if (visible) value = "si";
            values.put("visible", value);

            db.update("cardviews", values, "id_card = '" + id_card + "'", null);
        }

        cursor.close();
    }

    public void setCardviewName(int id_card, String name) {
        Cursor cursor = getCursor("SELECT * FROM cardviews WHERE " +
                "id_card = '" + id_card + "'");

        if (cursor.moveToFirst()) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("nombre", name);

            db.update("cardviews", values, "id_card = '" + id_card + "'", null);
        }

        cursor.close();
    }

    public void createCardviews(boolean proVersion) {
        // Card indices are not unique: CARD_BUTTONS_ADD and CARD_BALANCE_REMAININGS both get index
        // 2. Any ordering by indice must tolerate ties. CARD_ABOUT_PRO is visible only when
        // proVersion is true.
        writeCardview(0, CARD_ABOUT_PRO, MONTHLY, "-", proVersion, 0);
        writeCardview(0, CARD_BALANCE, MONTHLY, "-", false, 1);
        writeCardview(0, CARD_BUTTONS_ADD, MONTHLY, "-", true, 2);
        writeCardview(0, CARD_BALANCE_REMAININGS, MONTHLY, "-", true, 2);
        writeCardview(0, CARD_LAST_TEN_RECORDS, MONTHLY, "-", true, 3);
        writeCardview(0, CARD_SUMMARY_BY_CATEGORY, MONTHLY, "-", true, 4);
        writeCardview(0, CARD_CHART_PIE, MONTHLY, "-", false, 5);
    }

    public boolean isShownViewButtonsAdd() {
        boolean isShown = false;
        Cursor cursor = getCursor("SELECT * FROM cardviews WHERE id_card = '"
                + CARD_BUTTONS_ADD + "'");

        if (cursor.moveToFirst()) {
            // A NULL in visible would throw here. Any value other than "si" counts as hidden, and
            // a missing card row also returns false.
            isShown = cursor.getString(cursor.getColumnIndex("visible")).equals("si");
        } else {
            cursor.close();
        }

        return isShown;
    }

}
