/*
 * Builds the development screen with three actions: opening a FAQ page in the browser in the app's
 * language, emailing a suggestion with device details appended, and emailing a translation
 * proposal for one of the app's own strings. The suggestion button first asks a question, and the
 * answer leads either to the email form or to the FAQ page. For a translation, the user picks a
 * string from a sorted, duplicate-free list built by reflection over R.string. The pick is kept in
 * originalString, and the proposal is sent only when the edited text differs from it. Helper
 * methods add the version and device details to the emails.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Development screen: FAQ link, suggestion email, and translation-suggestion email built from the app's
 * own strings.
 */
public class FragmentDevelopment extends Fragment {
  private Activity activity;
  /**
   * Static, so every instance shares the context from the most recently created view;
   * getAppVersion and getDeviceInfo read it.
   */
  private static Context context;
  private Function func;
  /**
   * The string last picked from the list. It is null until a pick is made and is kept between
   * openings of the translation dialog within the same fragment instance.
   */
  private String originalString;
  private CustomDialog dialog;
  
  /**
   * The cast means the host must be an Activity; onCreateView uses the activity field for
   * analytics before any other field is set.
   */
  @Override public void onAttach(Context context) {
    super.onAttach((Activity) context);
    activity = getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_development, container, false);
    handleScreenTrackingAnalytics();
    // Takes the context from the container, so the fragment must be inflated into a parent view.
    context = container.getContext();
    func = new Function(context);
    dialog = new CustomDialog(context, activity);
    Theme appTheme = new Theme(context, view);
    appTheme.setScrollMain(R.id.scrollMain);
    appTheme.setTextView(R.id.text0);
    appTheme.setTextView(R.id.text1);
    appTheme.setTextView(R.id.text2);
    appTheme.setTextView(R.id.text3);
    appTheme.setTextView(R.id.text4);
    Button buttonFAQ = appTheme.setButton(R.id.buttonFAQ);
    Button buttonSuggestions = appTheme.setButton(R.id.buttonSuggestions);
    Button buttonTranslations = appTheme.setButton(R.id.buttonTranslations);
    appTheme.setHeaderText(R.id.textContributions);
    appTheme.setCellNormal(R.id.textElment1);
    appTheme.setCellNormal(R.id.textElment2);
    appTheme.setCellNormal(R.id.textElment3);
    appTheme.setCellNormal(R.id.textElment4);
    appTheme.setCellNormal(R.id.textElment5);
    appTheme.setCellNormal(R.id.textElment6);
    appTheme.setCellNormal(R.id.textElment7);
    appTheme.setCellNormal(R.id.textElment8);
    appTheme.setCellNormal(R.id.textElment9);
    buttonFAQ.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openLink();
      }
    });
    // The suggestions button does not open the email form directly; dialogReadFAQ asks a question
    // first.
    buttonSuggestions.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialogReadFAQ();
      }
    });
    buttonTranslations.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialogTranslations();
      }
    });
    return view;
  }

  private void openLink() {
    String uri = "http://www.help-pages.example/faq_english.html";
    // The Spanish page is chosen only when the localized lenguage string equals "spanish"; every
    // other locale gets the English page.
    if (func.getstr(R.string.lenguage).equals("spanish")) {
      uri = "http://www.help-pages.example/faq_spanish.html";
    }
    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    activity.startActivity(browse);
  }

  private void dialogReadFAQ() {
    if (!activity.isFinishing()) {
      final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
      YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
      TextView text = dialog.setTextDialog(R.id.textBody);
      Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
      Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
      text.setText(R.string.message_question_14);
      // OK leads on to the suggestion form, while Cancel opens the FAQ page instead; both close
      // this dialog first.
      buttonOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dlg.dismiss();
          dialogSuggestions();
        }
      });
      buttonCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dlg.dismiss();
          openLink();
        }
      });
      dlg.show();
    }
  }

  private void dialogSuggestions() {
    if (!activity.isFinishing()) {
      final Dialog dlg = dialog.buildDialog(R.layout.dialog_suggestions);
      dialog.setTextDialog(R.id.textEmail);
      final EditText editBody = dialog.setEditDialog(R.id.editBody);
      final TextView buttonSend = dialog.setSpinnerDialog(R.id.buttonSend);
      TextView buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
      // Send starts disabled, and the watcher from Function is given both the text field and this
      // button.
      buttonSend.setEnabled(false);
      editBody.addTextChangedListener(func.getWatcher(editBody, buttonSend));
      buttonSend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The body is the user's text, a blank line, then the device report from getDeviceInfo;
          // the subject carries the app name and version from getAppVersion.
          String text = editBody.getText().toString() + "\n \n" + getDeviceInfo();
          Intent email = new Intent(Intent.ACTION_SEND);
          email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example" });
          email.putExtra(Intent.EXTRA_SUBJECT, getAppVersion());
          email.putExtra(Intent.EXTRA_TEXT, text);
          // The message/rfc822 type steers the chooser toward apps that handle email.
          email.setType("message/rfc822");
          startActivity(Intent.createChooser(email, func.getstr(R.string.app_name)));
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

  private void dialogTranslations() {
    if (!activity.isFinishing()) {
      final Dialog dlg = dialog.buildDialog(R.layout.dialog_translate);
      dialog.setTextDialog(R.id.text1);
      dialog.setTextDialog(R.id.text2);
      TextView spinnerString = dialog.setSpinnerDialog(R.id.spinnerString);
      final EditText editString = dialog.setEditDialog(R.id.editString);
      Button buttonSend= dialog.setButtonDialog(R.id.buttonSend);
      Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
      buttonSend.setEnabled(false);
      editString.addTextChangedListener(func.getWatcher(editString, buttonSend));
      spinnerString.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!activity.isFinishing()) {
            // This dlg shadows the outer one, so dismissing it after a pick closes only the choice
            // list and leaves the translation dialog open.
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            // The list is rebuilt by reflection each time the selector is tapped.
            final List<String> list = getListStrings();
            ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(dlg.getContext(), android.R.layout.simple_list_item_1, list);
            listChoice.setAdapter(adapter);
            listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Copies the pick into the edit field as a starting point; the user must change it
                // so that it differs from originalString, which the send check requires.
                originalString = list.get(position);
                editString.setText(originalString);
                dlg.dismiss();
              }
            });
            dlg.show();
          }
        }
      });
      buttonSend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // originalString stays null until a string is picked from the list: nothing to send then.
          if (originalString == null || originalString.equals(editString.getText().toString())) {
            dialog.createDialog(R.string.message_attention_15, "", R.layout.dialog_attention);
          } else {
            // The body is the language name, then the original and proposed strings in quotes
            // joined by an arrow line. For example, spanish with 'Guardar' edited to 'Salvar'
            // gives those four parts in that order.
            String text = func.getstr(R.string.lenguage) + "\n'" + originalString + "' \n->\n'" + editString.getText().toString() + "'";
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example" });
            email.putExtra(Intent.EXTRA_SUBJECT, getAppVersion() + " sugerencia de traducci\u00f3n");
            email.putExtra(Intent.EXTRA_TEXT, text);
            email.setType("message/rfc822");
            startActivity(Intent.createChooser(email, func.getstr(R.string.app_name)));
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
   * Obtener la version de la aplicacion instalada.
   * @return Version.
   */
  private String getAppVersion() {
    // Returns the app_folder string, a space and the installed version name; if the package lookup
    // fails, "?" is used as the version.
    String appName = func.getstr(R.string.app_folder);
    String versionName = "?";
    try {
      PackageManager p = context.getPackageManager();
      versionName = p.getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException nnfe) {
      nnfe.printStackTrace();
    }
    return appName + " " + versionName;
  }

  /**
   * Informacion obtenida desde el dispositivo.
   */
  private String getDeviceInfo() {
    // The reported package name is chosen by the PRO flag, not read from the running package.
    String packageName = "mic.app.gastosdiarios";
    if (func.isPRO()) {
      packageName = "mic.app.gastosdiarios_licencia";
    }
    TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // On tablets the SIM country is replaced by the country of the locale configuration.
    String countryCode = telManager.getSimCountryIso();
    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    if (isTablet) {
      countryCode = context.getResources().getConfiguration().locale.getCountry();
    }
    return "Device: " + Build.DEVICE
            + "\nModel: " + Build.MODEL
            + "\nSerial: " + Build.SERIAL
            + "\nID: " + Build.ID
            + "\nDisplay: " + Build.DISPLAY
            + "\nAndroid: " + Build.VERSION.RELEASE
            + "\nCountry: " + countryCode
            + "\nPackage: " + packageName;
  }

  /**
   * Obtener la lista de strings de la aplicacion, sin duplicados.
   * @return lista ordenada.
   */
  private List<String> getListStrings() {
    // Reads every public field of the generated R.string class; each field's int value is a
    // resource id that getstr turns into the localized text.
    Field[] fields = R.string.class.getFields();
    List<String> list = new ArrayList<>();
    try {
      for (int i=0; i<fields.length; i++) {
        String nameStr = fields[i].getName();
        // The names listed here are left out of the list.
        if (!nameStr.equals("about_app_1") && !nameStr.equals("developer_name")
                && !nameStr.equals("about_app_5") && !nameStr.equals("text_empty")
                && !nameStr.equals("lenguage") && !nameStr.equals("operation_text_5")
                && !nameStr.equals("main_number_1") && !nameStr.equals("main_number_2")
                && !nameStr.equals("list_report_text_2") && !nameStr.equals("datepicker_text")
                && !nameStr.equals("timepicker_text") && !nameStr.equals("main_number_3")
                && !nameStr.equals("list_mov_text_2") && !nameStr.equals("list_mov_text_3")
                && !nameStr.equals("list_mov_text_4") && !nameStr.equals("list_operation_text_08")
                && !nameStr.equals("infinite_symbol") && !nameStr.equals("message_attention_20")
                && !nameStr.equals("number")
                && !nameStr.equals("development_translator_01") && !nameStr.equals("development_translator_02")
                && !nameStr.equals("development_translator_03")) {
          // getInt works with the class as its argument because the fields are static. If it or
          // getstr throws, the catch below ends the whole loop and the list keeps what was added
          // so far.
          list.add(func.getstr(fields[i].getInt(R.string.class)));
        }
      }
    } catch(Exception e) {}  // ignore
    // Remover strings duplicados.
    HashSet<String> hash = new HashSet<>();
    // Passing the list through a HashSet drops repeated texts, so two ids with the same
    // translation give one entry, but the order is lost, which is why the sort follows.
    hash.addAll(list);
    list.clear();
    list.addAll(hash);
    // Ordenar lista alfabeticamente.
    Collections.sort(list);
    return list;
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
