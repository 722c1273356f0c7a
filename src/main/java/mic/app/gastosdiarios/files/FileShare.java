/*
 * Builds a file for sharing and sends it: either the app database as a backup, or a spreadsheet of
 * movements, reports, trends, projections or agenda data, written as XLS through the jxl library
 * or as CSV. Each public setFile… entry point fills the shared fields (title, file name, headers,
 * both row lists and the from key that picks the column layout), sets the sdFile/tmpFile paths and
 * opens the share dialog. In that dialog the user can change the format and the destination; both
 * choices go to shared preferences and are read again by later exports. Pressing Send writes the
 * export into the temp folder when needed, then copies it to the app folder or passes it to Gmail,
 * Dropbox or Google Drive, but only for PRO users.
 */
package mic.app.gastosdiarios.files;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.drive.UploadToDrive;
import mic.app.gastosdiarios.dropbox.DropboxApi;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;

public class FileShare {
    /**
     * root is external storage; sdDir/sdFile are the app folder and the final file there;
     * tmpDir/tmpFile are its temp subfolder and the file that is written first and then shared.
     */
    private File root, sdDir, sdFile;
    private File tmpDir, tmpFile;
    /**
     * format holds "XLS" or "CSV" for exports; subtitle starts empty so writeSubTitle can tell
     * when no caller has set one.
     */
    private String format, title, subtitle = "";
    private TextView spinnerFormat, spinnerSendTo, textFileName;
    private ImageView imageFormat, imageShare;
    private Activity activity;
    /**
     * True for spreadsheet exports, false for the database backup; isEvrythingOK skips all storage
     * checks and writing when it is false.
     */
    private boolean exportFile;
    /**
     * listCSV holds plain string rows for CSV output, and listExport holds typed rows for XLS
     * output; each entry point fills both so either format can be produced later.
     */
    private List<String[]> listCSV = new ArrayList<String[]>();
    private List<RowExport> listExport = new ArrayList<RowExport>();
    private List<String> listHeaders;
    /**
     * shareWay equals the row index picked in getListWaysToShare, and the SHARE_* constants below
     * follow the order of that list.
     */
    private int shareWay = 0;
    private Context context;
    private String fileName, sendTo, from;
    private static final int SHARE_CELLPHONE = 0;
    private static final int SHARE_MAIL = 1;
    private static final int SHARE_DROPBOX = 2;
    private static final int SHARE_GOOGLE_DRIVE = 3;
    private SharedPreferences preferences;
    private CustomDialog dialog;
    private Function func;
    private FileManager fileManager;

    public FileShare(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        func = new Function(context);
        dialog = new CustomDialog(context, activity);
        preferences = func.getSharedPreferences();

        // Restores the last destination label and share way that saveChanges stored; on first use
        // the label is the first entry of the ways_to_share array and the way is the phone.
        sendTo = preferences.getString("share_send_to", getShareDefault());
        shareWay = preferences.getInt("share_way", SHARE_CELLPHONE);

        fileManager = new FileManager(context, activity);
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * Prepares the database backup: the temp backup is created first, so that tmpFile
     * (temp/database.db) can later be copied or uploaded, and format is left untouched because no
     * export is written.
     */
    public void setFileBackup() {
        fileManager.createTemporalBackup();
        fileName = "database.db";
        sdFile = new File(root, getAppDirectory() + "/" + fileName);
        sdDir = new File(root, getAppDirectory());
        tmpFile = new File(root, getAppDirectory() + "/temp/" + fileName);
        tmpDir = new File(root, getAppDirectory() + "/temp");
        exportFile = false;
        setMimeType("application/x-sqlite3");
        dialogShare();
    }

    /**
     * Movement list export from a cursor; the header list and both row lists use the same
     * eight-column order (counter, date, time, account, category, income, expense, detail).
     */
    public void setFileExcelFromMovementList(Cursor cursor) {
        format = preferences.getString("share_format", "XLS");
        from = "movement_list";
        title = func.getstr(R.string.title_activity_movement_list);
        // The extension is the lower-cased format, so "XLS" gives a name such as
        // list_<timestamp>.xls; updateFileFormat later swaps only the part after the dot.
        fileName = func.getstr(R.string.list) + "_" + getDateTimeName() + "." + format.toLowerCase();

        listHeaders = getHeaders();
        // getListExport puts the cursor back where it was, while getListCSV leaves it after the
        // last row, so this order keeps the caller's position only until getListCSV runs.
        listExport = getListExport(cursor);
        listCSV = getListCSV(cursor);

        setFileExcel();
        dialogShare();
    }

    /**
     * For period 0 (single day) the second header becomes the category and a description column is
     * added, giving five columns and the report_by_date_day layout; any other period keeps four
     * columns: blank, period, income, expense.
     */
    public void setFileExcelFromReportByDate(String title, int period, List<String[]> listCSV, List<RowExport> listExport) {
        List<String> headers = new ArrayList<String>(Arrays.asList("", getHeader(R.string.add_period), getHeader(R.string.add_income), getHeader(R.string.add_expense)));
        if (period == 0) {
            headers.set(1, getHeader(R.string.add_category));
            headers.add(getHeader(R.string.add_description));
            from = "report_by_date_day";
        } else
            from = "report_by_date";
        format = preferences.getString("share_format", "XLS");
        this.title = title;
        fileName = func.getstr(R.string.report) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = headers;
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    public void setFileExcelFromReportByCategory(String title, List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "report_by_category";
        this.title = title;
        fileName = func.getstr(R.string.report) + "_" + getDateTimeName() + "." + format.toLowerCase();
        // Three columns: row number, category and amount, matching the report_by_category cells in
        // exportFileXLS.
        listHeaders = new ArrayList<String>(Arrays.asList("", getHeader(R.string.add_category), getHeader(R.string.add_amount)));
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    public void setFileExcelFromTrends(String title, List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "trends_by_category";
        this.title = title;
        // Uses the same headers as the category report, but the trends_by_category layout fills
        // the first column with the concept text instead of a period number.
        fileName = func.getstr(R.string.trend) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = new ArrayList<String>(Arrays.asList("", getHeader(R.string.add_category), getHeader(R.string.add_amount)));
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    public void setFileExcelFromProjections(List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "projections";
        title = func.getstr(R.string.title_activity_projections);
        fileName = func.getstr(R.string.report) + "_" + getDateTimeName() + "." + format.toLowerCase();

        // Unlike most other layouts there is no leading blank header, so the first column is the
        // period.
        listHeaders = new ArrayList<String>
                (Arrays.asList(getHeader(R.string.add_period), getHeader(R.string.add_date), getHeader(R.string.add_average), getHeader(R.string.add_amount)));
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    /**
     * The subtitle given here replaces the default date line that writeSubTitle would otherwise
     * write.
     */
    public void setFileExcelFromAgenda(String subtitle, List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "agenda";
        title = func.getstr(R.string.title_activity_agenda);
        this.subtitle = subtitle;
        fileName = func.getstr(R.string.month) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = new ArrayList<String>(Arrays.asList(getHeader(R.string.day), getHeader(R.string.add_income), getHeader(R.string.add_expense), getHeader(R.string.add_balance)));
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    /**
     * Agenda detail built from a cursor, exactly like the movement list export but with an agenda
     * title and a caller subtitle.
     */
    public void setFileExcelAgendaDetail1(String subtitle, Cursor cursor) {
        format = preferences.getString("share_format", "XLS");
        from = "movement_list";
        title = func.getstr(R.string.title_activity_agenda) + " (" + func.getstr(R.string.detail) + ")";
        this.subtitle = subtitle;
        fileName = func.getstr(R.string.list) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = getHeaders();
        listExport = getListExport(cursor);
        listCSV = getListCSV(cursor);
        setFileExcel();
        dialogShare();
    }

    /**
     * Same as setFileExcelAgendaDetail1 but with lists already built by the caller; both use the
     * movement_list layout and headers, so rows must hold the same eight fields.
     */
    public void setFileExcelAgendaDetail2(String subtitle, List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "movement_list";
        title = func.getstr(R.string.title_activity_agenda) + " (" + func.getstr(R.string.detail) + ")";
        this.subtitle = subtitle;
        fileName = func.getstr(R.string.list) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = getHeaders();
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    /**
     * Rebuilds all four paths from the current fileName; updateFileFormat calls it again after a
     * rename, so the paths always match the name shown in the dialog.
     */
    private void setFileExcel() {
        sdFile = new File(root, getAppDirectory() + "/" + fileName);
        sdDir = new File(root, getAppDirectory());
        tmpFile = new File(root, getAppDirectory() + "/temp/" + fileName);
        tmpDir = new File(root, getAppDirectory() + "/temp");
        exportFile = true;
        setMimeType("application/vnd.ms-excel");
    }

    /**
     * The leading blank header sits above the row counter column.
     */
    private List<String> getHeaders() {
        List<String> headers = new ArrayList<String>();
        headers.add("");
        headers.add(getHeader(R.string.add_date));
        headers.add(getHeader(R.string.add_time));
        headers.add(getHeader(R.string.add_account));
        headers.add(getHeader(R.string.add_category));
        headers.add(getHeader(R.string.add_income));
        headers.add(getHeader(R.string.add_expense));
        headers.add(getHeader(R.string.add_description));
        return headers;
    }

    /**
     * Income and expense share one amount column in the cursor: a "+" sign puts the formatted
     * amount at index 5, any other sign at index 6, and the other column stays "". For example a
     * row with sign "-" and amount 12.5 gets "" at 5 and the formatted 12.5 at 6.
     */
    private List<String[]> getListCSV(Cursor c) {
        String[] row;
        List<String[]> list = new ArrayList<String[]>();
        double amount;
        String sign;
        String amountCSV;
        int counter = 1;

        // An empty cursor gives an empty list, and the CSV then holds only the title and header
        // lines.
        if (c.moveToFirst()) {
            do {
                sign = c.getString(c.getColumnIndex("signo"));
                amount = c.getDouble(c.getColumnIndex("cantidad"));
                amountCSV = func.formatDouble(amount);

                row = new String[]{String.valueOf(counter),
                        c.getString(c.getColumnIndex("fecha")),
                        c.getString(c.getColumnIndex("hora")),
                        c.getString(c.getColumnIndex("cuenta")),
                        c.getString(c.getColumnIndex("categoria")),
                        "",
                        "",
                        c.getString(c.getColumnIndex("detalle"))
                };

                if (sign.equals("+"))
                    row[5] = amountCSV;
                else row[6] = amountCSV;
                list.add(row);
                counter++;
            } while (c.moveToNext());
        }
        return list;
    }

    private List<RowExport> getListExport(Cursor c) {
        String date, time, account, category, detail, sign;
        double income, expense, amount;
        // The starting position is saved here and restored after the loop, so the caller's cursor
        // ends where it began.
        int position = c.getPosition();
        List<RowExport> list = new ArrayList<RowExport>();
        int counter = 1;

        if (c.moveToFirst()) {
            do {
                date = c.getString(c.getColumnIndex("fecha"));
                time = c.getString(c.getColumnIndex("hora"));
                account = c.getString(c.getColumnIndex("cuenta"));
                category = c.getString(c.getColumnIndex("categoria"));
                sign = c.getString(c.getColumnIndex("signo"));
                amount = c.getDouble(c.getColumnIndex("cantidad"));
                detail = c.getString(c.getColumnIndex("detalle"));

                // Same split as in getListCSV, but stored as numbers, so the unused side is 0.00
                // instead of an empty string.
                if (sign.equals("+")) {
                    income = amount;
                    expense = 0.00;
                } else {
                    income = 0.00;
                    expense = amount;
                }
                list.add(new RowExport(counter, date, time, account, category, detail, income, expense));
                counter++;
            } while (c.moveToNext());
        }
        c.moveToPosition(position);
        Log.i("GastosDiarios", "listExport.size(): " + list.size());
        return list;
    }

    // ==========================================================================================
    // Dialog share
    // ==========================================================================================
    private void dialogShare() {
        // Chooses the file icon; the backup check comes first because setFileBackup does not
        // assign format. A format other than XLS or CSV leaves resource at 0.
        int resource = 0;

        if (fileName.equals("database.db"))
            resource = R.drawable.database;
        else {
            if (format.equals("XLS")) resource = R.drawable.xls_file;
            if (format.equals("CSV")) resource = R.drawable.csv_file;
        }
        // The dialog is not built while the activity is finishing, which avoids showing a window
        // for a closing activity.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_share);
            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);
            textFileName = (TextView) dlg.findViewById(R.id.textFileName);
            spinnerSendTo = dialog.setSpinnerDialog(R.id.spinnerSendTo);
            spinnerFormat = dialog.setSpinnerDialog(R.id.spinnerFormat);
            imageFormat = (ImageView) dlg.findViewById(R.id.imageFile);
            imageShare = (ImageView) dlg.findViewById(R.id.imageShare);
            LinearLayout layoutShare = (LinearLayout) dlg.findViewById(R.id.layoutShare);
            Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            spinnerSendTo.setText(sendTo);
            spinnerFormat.setText(format);
            textFileName.setText(fileName);
            imageFormat.setImageResource(resource);
            imageShare.setImageResource(getShareResource());

            // For the backup the format row is hidden and the icon stops responding to clicks,
            // since a database file has only one format.
            if (resource == R.drawable.database) {
                layoutShare.setVisibility(View.GONE);
                imageFormat.setEnabled(false);
            }
            spinnerSendTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListWaysToShare();
                }
            });
            imageFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListFormats();
                }
            });
            spinnerFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListFormats();
                }
            });
            imageShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListWaysToShare();
                }
            });
            // The dialog closes whether or not the export worked; on failure the export methods
            // have already shown their own error dialog, and sendFile runs only when isEvrythingOK
            // returns true.
            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEvrythingOK())
                        sendFile();
                    dlg.dismiss();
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

    // ==========================================================================================
    // List formats
    // ==========================================================================================
    private void getListFormats() {
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            final List<RowImageText> listImageText = new ArrayList<RowImageText>();
            // Only two formats are offered, and the text of the chosen row becomes the format
            // string that the rest of the class compares with "XLS" and "CSV".
            listImageText.add(new RowImageText("XLS", R.drawable.xls_file));
            listImageText.add(new RowImageText("CSV", R.drawable.csv_file));
            ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
            AdapterImageText adapterImageText = new AdapterImageText(context, listImageText, false);
            listChoice.setAdapter(adapterImageText);
            listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RowImageText row = listImageText.get(position);
                    updateFileFormat(row.getText(), row.getResource());
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Replaces everything after the first dot with the new extension. For example "Report_123.xls"
     * with format "CSV" has its dot at index 10, so substring(0, 11) plus "csv" gives
     * "Report_123.csv".
     */
    private void updateFileFormat(String text, int resource) {
        int dot;
        format = text;
        imageFormat.setImageResource(resource);
        dot = fileName.indexOf(".");
        fileName = fileName.substring(0, dot + 1) + format.toLowerCase();
        // The choice is stored before the paths are rebuilt, and setFileExcel is needed so that
        // tmpFile and sdFile carry the new extension before Send is pressed.
        saveChanges();
        setFileExcel();
        textFileName.setText(fileName);
        spinnerFormat.setText(format);
    }

    // ==========================================================================================
    // List ways to share
    // ==========================================================================================
    private void getListWaysToShare() {
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            List<String> list = func.getListFromResource(R.array.ways_to_share);
            final List<RowImageText> listImageText = new ArrayList<RowImageText>();
            // Rows 0 to 3 of this list give the chooser positions that onItemClick copies into
            // shareWay, so each added row has to line up with its SHARE_* constant.
            listImageText.add(new RowImageText(list.get(0), R.drawable.cellphone));
            listImageText.add(new RowImageText(list.get(2), R.drawable.gmail));
            listImageText.add(new RowImageText(list.get(3), R.drawable.dropbox));
            listImageText.add(new RowImageText(list.get(4), R.drawable.drive));
            ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
            AdapterImageText adapterImageText = new AdapterImageText(context, listImageText, false);
            listChoice.setAdapter(adapterImageText);
            listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position is stored directly as the share way and then saved, so the
                    // next FileShare starts with this destination.
                    shareWay = position;
                    RowImageText row = listImageText.get(position);
                    imageShare.setImageResource(row.getResource());
                    sendTo = row.getText();
                    spinnerSendTo.setText(sendTo);
                    saveChanges();
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    // ==========================================================================================
    // Share settings
    // ==========================================================================================
    private void saveChanges() {
        // Stores the current name, destination, format and way; the constructor reads
        // share_send_to and share_way back, and the entry points read share_format.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("share_file_name", fileName);
        edit.putString("share_send_to", sendTo);
        edit.putString("share_format", format);
        edit.putInt("share_way", shareWay);
        edit.apply();
    }

    private int getShareResource() {
        // Returns the icon for the current way, or 0 when shareWay is outside 0 to 3.
        int resource = 0;
        if (shareWay == SHARE_CELLPHONE) resource = R.drawable.cellphone;
        if (shareWay == SHARE_MAIL) resource = R.drawable.gmail;
        if (shareWay == SHARE_DROPBOX) resource = R.drawable.dropbox;
        if (shareWay == SHARE_GOOGLE_DRIVE) resource = R.drawable.drive;
        return resource;
    }

    private void sendFile() {
        // Users without the PRO license only see the license dialog; nothing is copied or sent,
        // and the backup date is not updated.
        if (!func.isPRO())
            dialog.dialogLicenseRequired();
        else {
            switch (shareWay) {
                case SHARE_CELLPHONE:
                    // For the phone destination the file is copied from the temp folder into the
                    // app folder; the other destinations take the temp file itself.
                    saveTempFile();
                    break;
                case SHARE_MAIL:
                    attachToGmail(tmpFile);
                    break;
                case SHARE_DROPBOX:
                    uploadToDropbox(tmpFile);
                    break;
                case SHARE_GOOGLE_DRIVE:
                    uploadToDrive(tmpFile);
                    break;
            }
            // The date is written after any share way is started, including spreadsheet exports
            // and a shareWay that matches no case.
            preferences.edit().putString("date_last_backup", func.getDate()).apply();
        }
    }

    // ==========================================================================================
    // Cellphone
    // ==========================================================================================
    private void saveTempFile() {
        // Copies the prepared temp file to its final place and reports the destination path in
        // either an information or an attention dialog.
        boolean isSuccess = fileManager.copyFile(tmpFile, sdFile);
        if (isSuccess)
            dialog.createDialog(R.string.message_information_04, sdFile.toString(), R.layout.dialog_information);
        else
            dialog.createDialog(R.string.message_attention_21, sdFile.toString(), R.layout.dialog_attention);
    }

    // ==========================================================================================
    // Export
    // ==========================================================================================
    private boolean isEvrythingOK() {
        boolean ok = false;
        // Each check runs only when the one before passed; sdDir is created before tmpDir because
        // mkdir makes just one level and tmpDir lives inside sdDir.
        if (exportFile) {
            if (!root.canWrite()) {
                dialog.createDialog(R.string.message_attention_07, "", R.layout.dialog_attention);
            } else if (!sdDir.exists() && !sdDir.mkdir()) {
                dialog.createDialog(R.string.message_attention_05, sdDir.getAbsolutePath(), R.layout.dialog_attention);
            } else if (!tmpDir.exists() && !tmpDir.mkdir()) {
                dialog.createDialog(R.string.message_attention_05, tmpDir.getAbsolutePath(), R.layout.dialog_attention);
            } else {
                // ok starts true, so a format other than XLS or CSV passes without writing
                // anything.
                ok = true;
                if (format.equals("XLS"))
                    ok = exportFileXLS();
                else if (format.equals("CSV"))
                    ok = exportFileCSV();
            }
        } else ok = true;
        return ok;
    }

    private boolean exportFileCSV() {
        boolean ok;
        FileOutputStream fileOutput;
        try {
            // The file is created in the temp folder. If a write fails, the attention dialog shows
            // the file name and false is returned, so Send does nothing further.
            tmpFile.createNewFile();
            fileOutput = new FileOutputStream(tmpFile);
            OutputStreamWriter writer = new OutputStreamWriter(fileOutput, "UTF8");
            // Layout: the title line, a blank line, then the quoted headers and one line per row.
            // Every field is quoted and followed by a comma, including the last one, and every
            // line ends in CRLF.
            writer.append(title).append("\r\n").append("\r\n");
            String[] row;
            int i;
            for (i = 0; i < listHeaders.size(); i++) {
                writer.append("\"" + listHeaders.get(i) + "\"").append(',');
            }
            writer.append("\r\n");
            for (i = 0; i < listCSV.size(); i++) {
                row = listCSV.get(i);
                for (int c = 0; c < row.length; c++) {
                    writer.append("\"" + row[c] + "\"").append(',');
                }
                writer.append("\r\n");
            }
            writer.flush();
            writer.close();
            fileOutput.close();
            ok = true;
        } catch (IOException e) {
            dialog.createDialog(R.string.message_attention_21, fileName, R.layout.dialog_attention);
            ok = false;
        }
        return ok;
    }

    private boolean exportFileXLS() {
        boolean ok;
        try {
            WorkbookSettings workbookSettings = new WorkbookSettings();
            // The workbook locale is built from the mobile network country code.
            workbookSettings.setLocale(new Locale(getIsoCode()));
            WritableWorkbook workbook = Workbook.createWorkbook(tmpFile, workbookSettings);
            // A single sheet named after the title; grid lines are hidden and the default column
            // width is 12 so that only the bordered cells stand out.
            WritableSheet sheet = workbook.createSheet(title, 0);
            SheetSettings sheetSettings = sheet.getSettings();
            sheetSettings.setShowGridLines(false);
            sheetSettings.setDefaultColumnWidth(12);

            WritableCellFormat textFormat = getCellFormat("text");
            WritableCellFormat moneyFormat = getCellFormat("money");
            WritableCellFormat dateFormat = getCellFormat("date");
            WritableCellFormat timeFormat = getCellFormat("time");
            // getCellFormat returns a new object on each call, so centring periodFormat does not
            // change textFormat.
            WritableCellFormat periodFormat = getCellFormat("text");

            RowExport row;
            // Data starts at row index 4: row 0 is the title, row 1 the subtitle, row 2 is left
            // empty and row 3 holds the headers.
            int line = 4, i;
            periodFormat.setAlignment(Alignment.CENTRE);

            // write title, subtitle and headers
            writeTitle(sheet);
            writeSubTitle(sheet);
            writeHeaders(sheet);

            if (!listExport.isEmpty()) {
                for (i = 0; i < listExport.size(); i++) {
                    row = listExport.get(i);
                    // The from key picks which RowExport getters fill which columns. Each layout
                    // has to match the header list set by the same entry point, because the title
                    // and subtitle merges span exactly that many columns.
                    if (from.equals("movement_list")) {
                        sheet.addCell(new Number(0, line, row.getPeriod(), periodFormat));
                        sheet.addCell(new DateTime(1, line, row.getDate(), dateFormat));
                        sheet.addCell(new DateTime(2, line, row.getTime(), timeFormat));
                        sheet.addCell(new Label(3, line, row.getAccount(), textFormat));
                        sheet.addCell(new Label(4, line, row.getCategory(), textFormat));
                        sheet.addCell(new Number(5, line, row.getIncome(), moneyFormat));
                        sheet.addCell(new Number(6, line, row.getExpense(), moneyFormat));
                        sheet.addCell(new Label(7, line, row.getDetail(), textFormat));
                        Log.i("GastosDiarios", i + " - " + row.getAccount());
                    } else if (from.equals("report_by_category")) {
                        sheet.addCell(new Number(0, line, row.getPeriod(), periodFormat));
                        sheet.addCell(new Label(1, line, row.getConcept(), textFormat));
                        sheet.addCell(new Number(2, line, row.getAmount(), moneyFormat));
                    } else if (from.equals("report_by_date")) {
                        sheet.addCell(new Number(0, line, row.getPeriod(), periodFormat));
                        sheet.addCell(new Label(1, line, row.getConcept(), textFormat));
                        sheet.addCell(new Number(2, line, row.getIncome(), moneyFormat));
                        sheet.addCell(new Number(3, line, row.getExpense(), moneyFormat));
                    } else if (from.equals("report_by_date_day")) {
                        sheet.addCell(new Number(0, line, row.getPeriod(), periodFormat));
                        sheet.addCell(new Label(1, line, row.getConcept(), textFormat));
                        sheet.addCell(new Number(2, line, row.getIncome(), moneyFormat));
                        sheet.addCell(new Number(3, line, row.getExpense(), moneyFormat));
                        sheet.addCell(new Label(4, line, row.getDetail(), textFormat));
                    } else if (from.equals("agenda")) {
                        sheet.addCell(new Number(0, line, row.getPeriod(), periodFormat));
                        sheet.addCell(new Number(1, line, row.getIncome(), moneyFormat));
                        sheet.addCell(new Number(2, line, row.getExpense(), moneyFormat));
                        sheet.addCell(new Number(3, line, row.getBalance(), moneyFormat));
                    } else if (from.equals("projections")) {
                        sheet.addCell(new Number(0, line, row.getPeriod(), periodFormat));
                        sheet.addCell(new DateTime(1, line, row.getDate(), dateFormat));
                        sheet.addCell(new Number(2, line, row.getIncome(), moneyFormat));
                        sheet.addCell(new Number(3, line, row.getExpense(), moneyFormat));
                    } else if (from.equals("trends_by_category")) {
                        sheet.addCell(new Label(0, line, row.getConcept(), textFormat));
                        sheet.addCell(new Label(1, line, row.getCategory(), textFormat));
                        sheet.addCell(new Number(2, line, row.getAmount(), moneyFormat));
                    }
                    // line moves forward for each row even when from matches no layout, so such
                    // rows stay blank.
                    line++;
                }
            }
            // The workbook is written and closed only on success. Each caught error shows an
            // attention dialog and returns false, including OutOfMemoryError from large lists.
            workbook.write();
            workbook.close();
            ok = true;
        } catch (IOException e) {
            dialog.createDialog(R.string.message_attention_21, fileName + "\n error: " + e.getMessage(), R.layout.dialog_attention);
            ok = false;
        } catch (ArrayIndexOutOfBoundsException e) {
            dialog.createDialog(R.string.message_attention_29, "ArrayIndexOutOfBoundsException!\nerror: " + e.getMessage(), R.layout.dialog_attention);
            ok = false;
        } catch (WriteException e) {
            dialog.createDialog(R.string.message_attention_29, "WriteException!\nerror: " + e.getMessage(), R.layout.dialog_attention);
            ok = false;
        } catch (OutOfMemoryError e) {
            dialog.createDialog(R.string.message_attention_29, "WriteException!\nerror: " + e.getMessage(), R.layout.dialog_attention);
            ok = false;
        }
        return ok;
    }

    private WritableCellFormat getCellFormat(String type) {
        // Every format starts from Arial 10; for date, time, number and money the cell format is
        // replaced by one built from a display pattern, and the font is set again below because
        // that replacement does not take it.
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10);
        WritableCellFormat cellFormat = new WritableCellFormat(font);

        try {
            if (type.equals("date"))
                cellFormat = new WritableCellFormat(DateFormats.FORMAT1);
            if (type.equals("time"))
                cellFormat = new WritableCellFormat(DateFormats.FORMAT7);
            if (type.equals("number"))
                cellFormat = new WritableCellFormat(NumberFormats.FLOAT);
            // Money cells show two decimals, for example 1234.5 displays as 1234.50.
            if (type.equals("money"))
                cellFormat = new WritableCellFormat(new NumberFormat("0.00"));

            // Every data cell gets a thin grey border; type "text" or any unknown type keeps the
            // plain Arial format with only the border added.
            cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
            cellFormat.setFont(font);
        } catch (WriteException e) {
            e.printStackTrace();
        }

        return cellFormat;
    }

    private String getIsoCode() {
        // Returns the country ISO code of the current mobile network from the system telephony
        // service.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    private void writeTitle(WritableSheet sheet) {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
        WritableCellFormat cellFormat = new WritableCellFormat(font);
        try {
            cellFormat.setAlignment(Alignment.CENTRE);
            // The title cell spans from column 0 to the last header column; for the eight movement
            // headers that is columns 0 to 7.
            sheet.mergeCells(0, 0, listHeaders.size() - 1, 0);
            sheet.addCell(new Label(0, 0, title, cellFormat));
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    private void writeSubTitle(WritableSheet sheet) {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 11, WritableFont.BOLD);
        WritableCellFormat cellFormat = new WritableCellFormat(font);

        try {
            // With no subtitle set, today's full date is used and kept in the field, so later
            // exports from the same object reuse that text.
            if (subtitle.equals(""))
                subtitle = func.getCompleteDate(func.getDate());
            cellFormat.setAlignment(Alignment.CENTRE);
            sheet.mergeCells(0, 1, listHeaders.size() - 1, 1);
            sheet.addCell(new Label(0, 1, subtitle, cellFormat));
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    private void writeHeaders(WritableSheet sheet) {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 11, WritableFont.BOLD);
        WritableCellFormat cellFormat = new WritableCellFormat(font);

        try {
            cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            cellFormat.setAlignment(Alignment.CENTRE);
            cellFormat.setBackground(Colour.PALE_BLUE);

            for (int c = 0; c < listHeaders.size(); c++) {
                // Headers go in row 3, in bold on a pale blue fill, with black borders to set them
                // apart from the grey-bordered data below.
                sheet.addCell(new Label(c, 3, listHeaders.get(c), cellFormat));
            }
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    // ==========================================================================================
    // Send file
    // ==========================================================================================
    public void attachToGmail(File file) {
        // The Gmail compose screen is named directly, so the share opens Gmail only; if that
        // activity is missing, an attention dialog is shown instead.
        Uri uri = Uri.fromFile(file);
        Intent email = new Intent(android.content.Intent.ACTION_VIEW);
        email.setType("plain/text");
        email.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        // The recipient is the device's own e-mail account from getAccount, and the subject is the
        // app folder name plus the file name.
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getAccount()});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, func.getstr(R.string.app_folder) + " -> " + file.getName());
        email.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(email);
        } catch (ActivityNotFoundException ex) {
            dialog.createDialog(R.string.message_attention_12, "", R.layout.dialog_attention);
        }
    }

    public void uploadToDropbox(File file) {
        // The upload is left to DropboxApi, which is built with both the context and the activity.
        DropboxApi dropboxApi = new DropboxApi(context, activity);
        dropboxApi.uploadFile(file);
    }

    public void uploadToDrive(File file) {
        // The Drive upload screen gets the file through shared preferences under file_drive and
        // file_device, so both values are written before the activity starts.
        preferences.edit().putString("file_drive", file.getName()).apply();
        preferences.edit().putString("file_device", file.getAbsolutePath()).apply();
        context.startActivity(new Intent(activity, UploadToDrive.class));
    }

    /**
     * Checks every device account and returns the last one whose name matches the e-mail pattern,
     * or "" when none matches.
     */
    public String getAccount() {
        String result = "";
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts)
            if (emailPattern.matcher(account.name).matches())
                result = account.name;

        return result;
    }

    // ==========================================================================================
    // Functions
    // ==========================================================================================
    private String getShareDefault() {
        // The first entry of the ways_to_share array, the same label that row 0 of the share
        // chooser shows.
        return func.getListFromResource(R.array.ways_to_share).get(0);
    }

    /**
     * Builds a timestamp with no separators, in year, month, day, hour, minute, second order, for
     * unique file names; one is added to the month because Calendar months start at 0.
     */
    private String getDateTimeName() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = func.doubleDigit(calendar.get(Calendar.MONTH) + 1);
        String day = func.doubleDigit(calendar.get(Calendar.DATE));
        String hours = func.doubleDigit(calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = func.doubleDigit(calendar.get(Calendar.MINUTE));
        String seconds = func.doubleDigit(calendar.get(Calendar.SECOND));
        return year + month + day + hours + minutes + seconds;
    }

    private void setMimeType(String mimeType) {
        // The MIME type is stored only in shared preferences under file_mime_type; nothing in this
        // class reads it back.
        preferences.edit().putString("file_mime_type", mimeType).apply();
    }

    private String getHeader(int resource) {
        return func.getHeader(resource);
    }

    private String getAppDirectory() {
        // The leading slash makes every path built on root take the form root/<app folder>/….
        return "/" + func.getstr(R.string.app_folder);
    }

}
