/*
 * Drives the movement list's share dialog end to end. It seeds three movements, opens the list
 * from the drawer and picks Share in the action menu. It then sends and reads the file that lands
 * in the temp folder on external storage. One test checks the spreadsheet and CSV output row by
 * row; the other checks the mail route and the intent that attaches the file.
 */
package mic.app.gastosdiarios.files;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.fragments.FragmentDatabaseTest;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileShareTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String today = new Function(context).getDate();
    /**
     * Send leaves the exported file here, and send() looks it up by the name the dialog shows.
     */
    private final File tempFolder = new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp");

    /** The movement list with three movements, then Share in its menu: the share dialog. */
    private Dialog shareTheMovementList(ActivityMain activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.listSliderMenu);
        // Drawer row 1 is the movement list. Idling the main looper lets the fragment switch
        // finish before the menu is used.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        ActivityMain.actionButtonMenu.performClick();
        // The action menu opens as a popup window whose content view is a ListView.
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the row of the list that a tap on that view of the share dialog opens. */
    private void choose(Dialog share, int id, int position) {
        share.findViewById(id).performClick();
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, position, position);
    }

    private File send(Dialog share) {
        String name = ((TextView) share.findViewById(R.id.textFileName)).getText().toString();
        share.findViewById(R.id.buttonSend).performClick();
        return new File(tempFolder, name);
    }

    private String row(Sheet sheet, int line) {
        StringBuilder text = new StringBuilder();
        // Every cell is followed by a bar, so an empty cell still shows as its own field.
        for (Cell cell : sheet.getRow(line)) text.append(cell.getContents()).append('|');
        return text.toString();
    }

    @Test
    public void movementListExportsAsXlsAndAsCsv() throws Exception {
        FragmentDatabaseTest.writeThreeMovements(new Database(context), today);
        ActivityMain activity = TestApp.start().get();
        // The sheet shows dates as M/d/yy, so today's dd/MM/yyyy text is reparsed: day 05 of month
        // 03 reads as 3/5 with a two-digit year.
        String day = new SimpleDateFormat("M/d/yy").format(new SimpleDateFormat("dd/MM/yyyy").parse(today));

        File xls = send(shareTheMovementList(activity));
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // The three movements sit on rows 4 to 6 after four other rows. Times use a 24-hour clock,
        // so the stored 12:30 am reads 0:30, and an empty amount side reads 0.00.
        assertEquals(7, sheet.getRows());
        assertEquals("1|" + day + "|0:30|Cash|Salary|100.00|0.00|pay|", row(sheet, 4));
        assertEquals("2|" + day + "|9:00|Cash|Food|0.00|12.50|lunch|", row(sheet, 5));
        assertEquals("3|" + day + "|10:00|Cash|Transport|0.00|30.00|taxi|", row(sheet, 6));

        Dialog share = shareTheMovementList(activity);
        // Row 1 of the format list switches the export to CSV.
        choose(share, R.id.spinnerFormat, 1);
        List<String> csv = Files.readAllLines(send(share).toPath(), StandardCharsets.UTF_8);
        assertEquals(6, csv.size());
        assertEquals("\"1\",\"" + today + "\",\"12:30 am\",\"Cash\",\"Salary\",\"100.00\",\"\",\"pay\",", csv.get(3));
        assertEquals("\"2\",\"" + today + "\",\"09:00 am\",\"Cash\",\"Food\",\"\",\"12.50\",\"lunch\",", csv.get(4));
        assertEquals("\"3\",\"" + today + "\",\"10:00 am\",\"Cash\",\"Transport\",\"\",\"30.00\",\"taxi\",", csv.get(5));
    }

    @Test
    public void sendingByMailIsProAndAttachesTheFile() {
        FragmentDatabaseTest.writeThreeMovements(new Database(context), today);
        ActivityMain activity = TestApp.start().get();
        Dialog share = shareTheMovementList(activity);
        // Row 1 of the send-to list is the mail route. The file is still written, and a dialog
        // then shows the message_attention_22 text.
        choose(share, R.id.spinnerSendTo, 1);
        File file = send(share);
        assertEquals(context.getString(R.string.message_attention_22), ((TextView) TestApp.dialogView(R.id.textBody)).getText().toString());

        // attachToGmail is called directly. The started intent names the compose activity by class
        // and carries the file's Uri as EXTRA_STREAM.
        new FileShare(activity, activity).attachToGmail(file);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
