/*
 * Builds the database-maintenance screen. It shows the database counters, version and last backup
 * date, and keeps the automatic-backup checkbox in step with the "backup_automatic" preference.
 * Its backup, restore and reset buttons lead to FileManager. The fields are filled in onCreateView
 * and shared by every dialog method, so no handler may run before the view exists. Backups go
 * through FileShare for PRO users and through a confirmation dialog for everyone else; restores
 * pick a row from a list dialog whose Close button refreshes database state. A tap counter on a
 * text view unlocks loading test data into an empty database.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterFileBackup;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowFileBackup;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.TestData;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentDatabase extends Fragment {
  private Context context;
  private Activity activity;
  private Function func;
  private CustomDialog dialog;
  private SharedPreferences preferences;
  private FileManager fileManager;
  /**
   * Taps seen on the test label. It starts at 1, so the third tap is the first to reach the test
   * branch (1 to 2, 2 to 3, then the else branch); it is never reset, so every tap after that
   * reaches it too.
   */
  private int counter = 1;

  /**
   * The cast means the host must be an Activity. The activity field set here is the only field
   * that the analytics call in onCreateView can rely on.
   */
  @Override public void onAttach(Context ctx) {
    super.onAttach((Activity) ctx);
    activity = getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_database, container, false);
    // Runs before context and the other fields are assigned, so it may use only the activity field
    // set in onAttach.
    handleScreenTrackingAnalytics();
    // Takes the context from the container, so the fragment must be inflated into a parent view.
    context = container.getContext();
    func = new Function(context);
    dialog = new CustomDialog(context, activity);
    Theme appTheme = new Theme(context, view);
    preferences = func.getSharedPreferences();
    fileManager = new FileManager(context, activity);
    appTheme.setScrollMain(R.id.scrollMain);
    appTheme.setTextView(R.id.text1);
    final CheckBox checkBackup = appTheme.setCheckBoxNormal(R.id.checkBackup);
    // Only the exact value "si" checks the box; a missing preference defaults to "no", and any
    // other value leaves the box unchecked.
    if (preferences.getString("backup_automatic", "no").equals("si")) {
      checkBackup.setChecked(true);
    } else {
      checkBackup.setChecked(false);
    }
    // FileManager writes the record counters into views through the theme; updateDatabase later
    // refreshes them with updateDatabaseCounters.
    fileManager.setDatabaseCounters(appTheme);
    final Button buttonBackUp = appTheme.setButton(R.id.buttonBackup);
    final Button buttonRestore = appTheme.setButton(R.id.buttonRestore);
    final Button buttonReset = appTheme.setButton(R.id.buttonReset);
    final TextView textVersion = appTheme.setTextView(R.id.textVersion);
    textVersion.setText(func.getDatabaseVersion());
    final TextView textLastBackup = appTheme.setTextView(R.id.textLastBackup);
    textLastBackup.setText(fileManager.getDateLastBackup());
    TextView textActivateTest = (TextView) view.findViewById(R.id.textActivateTest);
    textActivateTest.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activateTest();
      }
    });
    // The listener is attached after the initial setChecked call, so restoring the saved state
    // does not write the preference back.
    checkBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String value = "no";
        if (isChecked) {
          value = "si";
        }
        preferences.edit().putString("backup_automatic", value).apply();
      }
    });
    buttonBackUp.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialogBackup(textLastBackup);
      }
    });
    buttonRestore.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialogListBackups();
      }
    });
    buttonReset.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        fileManager.resetDatabase();
      }
    });
    return view;
  }

  /**
   * Chooses the backup path by license: PRO users get the FileShare export flow, others get the
   * confirmation dialog in dialogShare.
   */
  private void dialogBackup(final TextView textLastBackup) {
    if (func.isPRO()) {
      FileShare fileShare = new FileShare(context, activity);
      fileShare.setFileBackup();
    } else {
      dialogShare(textLastBackup);
    }
    // Runs right after the dialog is shown, not after the user confirms, so in the PRO path the
    // label can still show the previous date.
    textLastBackup.setText(fileManager.getDateLastBackup());
  }

  /**
   * Mostrar un cuadro de dialogo para confirmar la creacion del archivo de respaldo.
   */
  private void dialogShare(final TextView textLastBackup) {
    // Shows nothing while the activity is finishing, since a dialog needs a live window to attach
    // to; the other dialog methods use the same guard.
    if (!activity.isFinishing()) {
      final Dialog dlg = dialog.buildDialog(R.layout.dialog_share);
      dialog.setTextDialog(R.id.text1);
      dialog.setTextDialog(R.id.text2);
      dialog.setTextDialog(R.id.text3);
      TextView textFileName = (TextView)dlg.findViewById(R.id.textFileName);
      ImageView imageFormat = (ImageView)dlg.findViewById(R.id.imageFile);
      ImageView imageShare = (ImageView)dlg.findViewById(R.id.imageShare);
      LinearLayout layoutFormat  = (LinearLayout)dlg.findViewById(R.id.layoutFormat);
      LinearLayout layoutShare  = (LinearLayout)dlg.findViewById(R.id.layoutShare);
      Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
      Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
      textFileName.setText("database.db");
      imageFormat.setImageResource(R.drawable.database);
      imageShare.setImageResource(R.drawable.cellphone);
      // The format and share choices are hidden and the format image is disabled, so the dialog
      // offers only the fixed database.db backup.
      layoutFormat.setVisibility(View.GONE);
      layoutShare.setVisibility(View.GONE);
      imageFormat.setEnabled(false);
      buttonSend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The label is read again only after createBackup returns, so it reflects the backup
          // just made; Cancel leaves it untouched.
          fileManager.createBackup();
          textLastBackup.setText(fileManager.getDateLastBackup());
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
   * Mostrar el cuadro de dialogo con la lista de todos los respaldos.
   */
  private void dialogListBackups() {
    if (!activity.isFinishing()) {
      // The item click handler reads the row from the adapter shown, which deleteAllBackups
      // replaces.
      final List<RowFileBackup> list = fileManager.getListBackups(true);
      // Reuses the schedule dialog layout, hiding its info text and replacing its title so that it
      // serves as the backup list.
      final Dialog dlg = dialog.buildDialog(R.layout.dialog_shedule);
      final TextView titleDialog = dialog.setTitleDialog(R.id.titleDialog);
      final TextView textInfo = dialog.setTextDialog(R.id.textInfo);
      final ListView listBackups = dialog.setListviewDialog(R.id.listShedule);
      Button buttonCleanAll = dialog.setButtonDialog(R.id.buttonCleanAll);
      Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
      textInfo.setVisibility(View.GONE);
      titleDialog.setText(R.string.dialog_backup);
      listBackups.setAdapter(new AdapterFileBackup(context, list));
      listBackups.setClickable(false);
      listBackups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
          RowFileBackup row = (RowFileBackup) adapterView.getItemAtPosition(position);
          // Each tap restores from the row's file and type together, with no confirmation here,
          // and the list dialog stays open afterwards.
          fileManager.restoreDatabase(row.getFile(), row.getType());
        }
      });
      buttonCleanAll.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          deleteAllBackups(listBackups);
        }
      });
      buttonClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Database state is refreshed on Close, after any restores made from the list, and
          // before the dialog goes away.
          updateDatabase();
          dlg.dismiss();
        }
      });
      dlg.show();
    }
  }

  // Borrar todos los respaldos y refrescar la lista.
  private void deleteAllBackups(final ListView listBackups) {
    if (!activity.isFinishing()) {
      final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
      // Plays a one-second (1000 ms) entrance animation on the confirmation title.
      YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
      TextView text = dialog.setTextDialog(R.id.textBody);
      Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
      Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
      text.setText(func.getstr(R.string.message_question_10));
      buttonOk.setText(func.getstr(R.string.button_yes));
      buttonCancel.setText(func.getstr(R.string.button_no));
      buttonOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Deletes first, then reads the list again with the same argument that dialogListBackups
          // uses and sets a fresh adapter on the list view passed in, so the open backup list
          // shows the result at once.
          fileManager.deleteAllBackups();
          List<RowFileBackup> list = fileManager.getListBackups(true);
          listBackups.setAdapter(new AdapterFileBackup(context, list));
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
   * Actualizar todos los datos visibles que corresponden a la base de datos.
   */
  private void updateDatabase() {
    // Opens a writable handle only to run onDatabaseChanged on it and closes it. It then asks
    // FileManager to recount, so the screen's counters match the database.
    Database database = new Database(context);
    SQLiteDatabase db = database.getWritableDatabase();
    database.onDatabaseChanged(db);
    database.close();
    fileManager.updateDatabaseCounters();
  }

  /**
   * Activar datos de prueba.
   */
  private void activateTest() {
    final Database database = new Database(context);
    // The first two taps only advance the counter; see the counter field for the trace.
    if (counter < 3) {
      counter++;
    } else {
      // Test data is offered only when the "movimientos" table is empty; otherwise an attention
      // message appears and nothing is loaded.
      if (!database.isEmpty("movimientos")) {
        dialog.createDialog(R.string.message_attention_20, "", R.layout.dialog_attention);
      } else {
        if (!activity.isFinishing()) {
          final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
          YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
          TextView text = dialog.setTextDialog(R.id.textBody);
          Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
          Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
          text.setText("Activate test mode?");
          buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The confirmation closes before TestData.execute runs; TestData receives this
              // fragment's FileManager.
              dlg.dismiss();
              TestData testData = new TestData(context, fileManager);
              testData.execute();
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
    }
  }
  
  /**
   * Reports a screen view named after the runtime class. The application object must be an
   * AnalyticsApplication, and the activity field must already be set by onAttach.
   */
  private void handleScreenTrackingAnalytics() {
    AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
    Tracker mTracker = application.getDefaultTracker();
    mTracker.setScreenName(getClass().getSimpleName());
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
}
