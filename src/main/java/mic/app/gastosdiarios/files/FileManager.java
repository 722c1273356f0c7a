/*
 * Manages the app's SQLite database file on external storage: it copies the file to and from a
 * backup folder, lists, prunes and deletes backups, resets the data, and fills a table of row and
 * column counts. Manual, temporary and automatic backups and local restores all go through
 * copyFile, which needs the storage root to be writable. restoreDatabase dispatches on the source
 * tag that getListBackups attaches to each backup row. The count cells are bound by
 * setDatabaseCounters, and that call must come before any call to updateDatabaseCounters,
 * including the one made after a reset.
 */
package mic.app.gastosdiarios.files;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterCardviews;
import mic.app.gastosdiarios.drive.DownloadFromDrive;
import mic.app.gastosdiarios.dropbox.DropboxApi;
import mic.app.gastosdiarios.fragments.FragmentHome;
import mic.app.gastosdiarios.rows.RowFileBackup;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FileManager {
    private Context context;
    private Activity activity;
    /**
     * All three directories hang off the external storage root, and tempDirectory lies inside
     * appDirectory, so the app folder must exist before the temp folder can be made.
     */
    private File storageDirectory, appDirectory, tempDirectory;
    private CustomDialog dialog;
    private Function func;
    /**
     * Live database file in the app's private database path; it is the source of every backup and
     * the target of every local restore.
     */
    private File fileDatabase;
    private SharedPreferences preferences;

    /**
     * Count cells bound by setDatabaseCounters; they stay null until that call, so
     * updateDatabaseCounters must not run first.
     */
    private TextView row1, row2, row3, row4, row5, row6;
    private TextView col1, col2, col3, col4, col5, col6;

    public FileManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        dialog = new CustomDialog(context, activity);
        func = new Function(context);
        preferences = func.getSharedPreferences();
        storageDirectory = Environment.getExternalStorageDirectory();
        fileDatabase = new File(context.getDatabasePath("database").toString());
        appDirectory = new File(storageDirectory, "/" + func.getstr(R.string.app_folder));
        tempDirectory = new File(storageDirectory, "/" + func.getstr(R.string.app_folder) + "/temp");
    }

    /**
     * Asks for confirmation and, only on Yes, runs resetMyDatabase in the background; when the
     * activity is finishing no dialog is built at all.
     */
    public void resetDatabase() {
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            text.setText(R.string.message_question_03);
            buttonOk.setText(func.getstr(R.string.button_yes));
            buttonCancel.setText(func.getstr(R.string.button_no));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The task is started before the confirmation is dismissed; its own progress
                    // dialog then covers the screen.
                    new resetMyDatabase().execute();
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
     * Writes the fixed-name manual backup database.db into the app folder, overwriting any earlier
     * one, and records today's date as the last backup date only when the copy succeeds; a failed
     * folder creation skips everything after its own dialog.
     */
    public void createBackup() {
        if (isAppDirExists()) {
            File backup = new File(storageDirectory, "/" + func.getstr(R.string.app_folder) + "/database.db");
            if (copyFile(fileDatabase, backup)) {
                dialog.createDialog(R.string.message_information_01, backup.toString(), R.layout.dialog_information);
                preferences.edit().putString("date_last_backup", func.getDate()).apply();
            } else {
                dialog.createDialog(R.string.message_attention_06, "", R.layout.dialog_attention);
            }
        }
    }

    /**
     * Silent copy into the temp folder: nothing is shown on success, the copy result is ignored,
     * and only a failure to create the folder is reported.
     */
    public void createTemporalBackup() {
        if (isAppTempDirExists()) {
            File tempBackup = new File(storageDirectory, "/" + func.getstr(R.string.app_folder) + "/temp/database.db");
            copyFile(fileDatabase, tempBackup);
        }
    }

    /**
     * Routes by the source tag from getListBackups: user and device backups are copied back
     * locally, older_version does the same and then refreshes the home cards, while dropbox and
     * drive hand off to their downloaders and ignore the backup argument. An unknown tag does
     * nothing.
     */
    public void restoreDatabase(File backup, String from) {
        if (from.equals("user") || from.equals("device")) {
            restoreFromDevice(backup, false);
        }
        if (from.equals("dropbox")) {
            DropboxApi dropbox = new DropboxApi(context, activity);
            dropbox.downloadFile("database.db");
        }
        if (from.equals("drive")) {
            Intent goToDrive = new Intent(activity, DownloadFromDrive.class);
            context.startActivity(goToDrive);
        }
        if (from.equals("older_version")) {
            restoreFromDevice(backup, true);
        }
    }

    /**
     * Confirms, then overwrites the live database file with the chosen backup; updateBalance
     * selects the extra refresh of the home cards.
     */
    private void restoreFromDevice(final File backup, final boolean updateBalance) {
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            text.setText(func.getstr(R.string.message_question_04));
            buttonOk.setText(func.getstr(R.string.button_yes));
            buttonCancel.setText(func.getstr(R.string.button_no));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation is dismissed before copying, so the result dialog is the
                    // only one left open.
                    dlg.dismiss();
                    if (copyFile(backup, fileDatabase)) {
                        dialog.createDialog(R.string.message_information_02, "", R.layout.dialog_information);

                        // The static adapter from FragmentHome is checked for null before its
                        // balances are refreshed.
                        if (updateBalance) {
                            AdapterCardviews adapter = FragmentHome.getAdapterCarview();
                            if (adapter != null) {
                                adapter.update();
                            }
                        }
                    } else {
                        dialog.createDialog(R.string.message_attention_04, "", R.layout.dialog_attention);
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
     * Ensures the app folder exists by creating one level with mkdir; on failure it shows an
     * attention dialog and returns false, so callers skip the copy.
     */
    private boolean isAppDirExists() {
        boolean result = true;
        if (!appDirectory.exists()) {
            if (!appDirectory.mkdir()) {
                result = false;
                dialog.createDialog(R.string.message_attention_05, "", R.layout.dialog_attention);
            }
        }
        return result;
    }

    /**
     * Works like isAppDirExists for the temp folder; because mkdir creates only the last level, it
     * fails when the app folder itself is absent.
     */
    private boolean isAppTempDirExists() {
        boolean result = true;
        if (!tempDirectory.exists()) {
            if (!tempDirectory.mkdir()) {
                result = false;
                dialog.createDialog(R.string.message_attention_05, "", R.layout.dialog_attention);
            }
        }
        return result;
    }

    /**
     * Copies source over target through file channels, transferring src.size() bytes starting at
     * position 0; opening the output stream truncates an existing target, so a shorter source
     * leaves no stale tail. Returns false with no message when the storage root is not writable,
     * and false with a toast of the exception message on any error, such as a missing source.
     */
    public boolean copyFile(File source, File target) {
        boolean result = true;
        try {
            if (storageDirectory.canWrite()) {
                if (!target.exists()) {
                    target.createNewFile();
                }
                FileInputStream f1 = new FileInputStream(source);
                FileOutputStream f2 = new FileOutputStream(target);
                FileChannel src = f1.getChannel(), dst = f2.getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    public String getDateLastBackup() {
        SharedPreferences preferences = func.getSharedPreferences();

        String date = "";
        // The stored date is cleared first, so the date of the newest backup file is shown
        preferences.edit().putString("date_last_backup", "").apply();
        // With the stored value just cleared, this read returns an empty string, so the else
        // branch is not reached and the text comes from the newest local backup file, or says
        // there is no backup.
        date = preferences.getString("date_last_backup", "");
        if (date.isEmpty()) {
            List<RowFileBackup> list = getListBackups(false);
            if (!list.isEmpty()) {
                File backup = list.get(0).getFile();
                // If the listed file no longer exists at this point, date stays empty and an empty
                // string is returned.
                if (backup.exists()) {
                    // java.sql.Date.toString prints only the date part, in yyyy-mm-dd form.
                    Date lastModDate = new Date(backup.lastModified());
                    date = func.getstr(R.string.database_backup_date) + " " + lastModDate.toString();
                }
            } else {
                date = func.getstr(R.string.database_no_backup);
            }
        } else {
            date = func.getstr(R.string.database_backup_date) + " " + func.getDateToDisplay(date);
        }
        return date;
    }

    /**
     * Makes at most one dated backup per day, and only when backup_automatic is "si" and the
     * movimientos table has rows. It does not create the app folder, so nothing is written until
     * some other call has made it.
     */
    public void createAutomaticBackup() {
        boolean automaticBackup = preferences.getString("backup_automatic", "no").equals("si");
        Database myDatabase = new Database(context);
        if (automaticBackup && !myDatabase.isEmpty("movimientos")) {
            String dateBackup, day, month, year;
            dateBackup = "database";
            String date = func.getDate();
            // The date is cut at fixed positions, so it must be ten characters laid out as
            // dd?mm?yyyy with any one-character separators; such a date gives
            // database-yyyy-mm-dd.db. Any other length leaves the bare name database with no .db
            // extension.
            if (date.length() == 10) {
                day = date.substring(0, 2);
                month = date.substring(3, 5);
                year = date.substring(6, 10);
                dateBackup = dateBackup + "-" + year + "-" + month + "-" + day + ".db";
            }
            File backup = new File(storageDirectory, "/" + func.getstr(R.string.app_folder) + "/" + dateBackup);
            // A file already present for today means today's backup exists, so it is never
            // overwritten.
            if (!backup.exists() && appDirectory.exists()) {
                if (copyFile(fileDatabase, backup))
                    preferences.edit().putString("date_last_backup", func.getDate()).apply();
            }
        }
    }

    /**
     * Lists the .db files in the app folder, newest first, tagging the manual backup database.db
     * as user and every other .db file as device. When cloud is true and the user is PRO,
     * placeholder rows for dropbox and drive are appended after the local ones; restoreDatabase
     * dispatches on these tags.
     */
    public List<RowFileBackup> getListBackups(boolean cloud) {
        List<RowFileBackup> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; sortFilesByDate passes
        // null through, and the check below then skips the loop.
        File[] files = sortFilesByDate(appDirectory.listFiles());
        if (files != null && appDirectory.exists() && files.length > 0) {
            for (File dbFile : files) {
                if (dbFile.isFile()) {
                    String fileName = dbFile.getName();
                    String path = dbFile.getAbsolutePath();
                    String ext = path.substring(path.lastIndexOf(".") + 1);
                    if (fileName.equals("database.db")) {
                        list.add(new RowFileBackup(dbFile, "user"));
                    } else if (ext.equals("db")) {
                        list.add(new RowFileBackup(dbFile, "device"));
                    }
                }
            }
        }
        if (cloud) {
            if (func.isPRO()){
                list.add(new RowFileBackup("", "", "?", "dropbox"));
                list.add(new RowFileBackup("", "", "?", "drive"));
            }
        }
        return list;
    }

    /**
     * Keeps the eight newest entries, indexes 0 to 7 after sorting, and deletes the rest, so with
     * twelve entries four are removed. Entries are not filtered by type, so a subfolder such as
     * temp counts toward the eight.
     */
    public void cleanDirectoryBackup() {
        if (appDirectory.exists()) {
            File[] files = sortFilesByDate(appDirectory.listFiles());
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (i > 7) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Creates the app folder and then the temp folder, in that order because mkdir makes only one
     * level, then deletes the plain files in temp and leaves any subfolders.
     */
    public void cleanDirectoryTemporal() {
        if (!appDirectory.exists()) {
            appDirectory.mkdir();
        }
        if (!tempDirectory.exists()) {
            tempDirectory.mkdir();
        }
        if (tempDirectory.exists()) {
            try {
                // listFiles can return null, which would throw inside the for loop; the catch
                // keeps that exception from escaping.
                for (File tmpFile : tempDirectory.listFiles()) {
                    if (tmpFile.isFile()) {
                        tmpFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every entry in the app folder, backups and anything else; File.delete leaves a
     * non-empty folder, such as a filled temp folder, in place.
     */
    public void deleteAllBackups() {
        if (appDirectory.exists()) {
            File[] files = appDirectory.listFiles();
            if (files != null && files.length > 0) {
                for (File dbFile : files) {
                    dbFile.delete();
                }
            }
        }
    }

    // Newest files first
    private File[] sortFilesByDate(File[] f) {
        if (f != null && f.length > 0) {
            Arrays.sort(f, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    // Comparing file2 against file1 gives descending lastModified order; the array
                    // is sorted in place and the same array returned, while null or empty input
                    // comes back unchanged.
                    return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                }
            });
        }
        return f;
    }

    /**
     * Styles the header and name cells, stores the row and column count cells in fields for later
     * refreshes, then fills them right away.
     */
    public void setDatabaseCounters(Theme appTheme) {

        appTheme.setHeaderText(R.id.database_header_1);
        appTheme.setHeaderText(R.id.database_header_2);
        appTheme.setHeaderText(R.id.database_header_3);

        appTheme.setCellNormal(R.id.database_name_1);
        appTheme.setCellNormal(R.id.database_name_2);
        appTheme.setCellNormal(R.id.database_name_3);
        appTheme.setCellNormal(R.id.database_name_4);
        appTheme.setCellNormal(R.id.database_name_5);
        appTheme.setCellNormal(R.id.database_name_6);

        row1 = appTheme.setCellNormal(R.id.database_row_1);
        row2 = appTheme.setCellNormal(R.id.database_row_2);
        row3 = appTheme.setCellNormal(R.id.database_row_3);
        row4 = appTheme.setCellNormal(R.id.database_row_4);
        row5 = appTheme.setCellNormal(R.id.database_row_5);
        row6 = appTheme.setCellNormal(R.id.database_row_6);

        col1 = appTheme.setCellNormal(R.id.database_col_1);
        col2 = appTheme.setCellNormal(R.id.database_col_2);
        col3 = appTheme.setCellNormal(R.id.database_col_3);
        col4 = appTheme.setCellNormal(R.id.database_col_4);
        col5 = appTheme.setCellNormal(R.id.database_col_5);
        col6 = appTheme.setCellNormal(R.id.database_col_6);

        updateDatabaseCounters();
    }

    /**
     * Writes each table's row and column counts into the bound cells, then sets
     * agenda_read_database and picks the current account again, because a reset or restore can
     * change the accounts table.
     */
    public void updateDatabaseCounters() {
        Database database = new Database(context);

        row1.setText(getCount(database, "movimientos", "rows"));
        row2.setText(getCount(database, "categorias", "rows"));
        row3.setText(getCount(database, "automaticas", "rows"));
        row4.setText(getCount(database, "registros", "rows"));
        row5.setText(getCount(database, "cuentas", "rows"));
        row6.setText(getCount(database, "presupuestos", "rows"));

        col1.setText(getCount(database, "movimientos", "cols"));
        col2.setText(getCount(database, "categorias", "cols"));
        col3.setText(getCount(database, "automaticas", "cols"));
        col4.setText(getCount(database, "registros", "cols"));
        col5.setText(getCount(database, "cuentas", "cols"));
        col6.setText(getCount(database, "presupuestos", "cols"));

        preferences.edit().putBoolean("agenda_read_database", true).apply();

        updateCurrentAccount(database);
    }

    private String getCount(Database database, String table, String type) {
        return String.valueOf(database.getCount(table, type));
    }

    /**
     * Sets current_account to the localized cash name if an account with exactly that name exists
     * in cuentas, stopping at the first match; otherwise it falls back to the localized all value.
     */
    private void updateCurrentAccount(Database database) {
        Cursor tableInfo = database.getCursor("SELECT * FROM cuentas");
        boolean exists = false;
        if (tableInfo.moveToFirst()) {
            do {
                String account = tableInfo.getString(tableInfo.getColumnIndex("cuenta"));
                if (account.equals(func.getstr(R.string.cash))) {
                    preferences.edit().putString("current_account", account).apply();
                    exists = true;
                    break;
                }
            } while (tableInfo.moveToNext());
        }
        tableInfo.close();
        if (!exists) {
            preferences.edit().putString("current_account", func.getstr(R.string.all)).apply();
        }
    }

    /**
     * Resets the database off the UI thread behind a non-cancelable progress dialog.
     * doInBackground always returns true, so onPostExecute always shows the toast and refreshes
     * the counters, which requires setDatabaseCounters to have run earlier.
     */
    private class resetMyDatabase extends AsyncTask<Void, Long, Boolean> {
        private ProgressDialog dlg;

        @Override
        protected void onPreExecute() {
            dlg = ProgressDialog.show(context, func.getstr(R.string.dialog_progress), func.getstr(R.string.message_progress_05));
            dlg.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(Void... values) {
            Database database = new Database(context);
            database.reset();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            dlg.dismiss();
            if (result) {
                func.toast(R.string.message_toast_04);
                updateDatabaseCounters();
            }
        }
    }
}
