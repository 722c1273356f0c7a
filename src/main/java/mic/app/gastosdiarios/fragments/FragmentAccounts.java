/*
 * Shows the list of accounts with a grand total and lets the user add, edit, delete, inspect and
 * transfer between accounts, storing everything through Database queries on cuentas, movimientos
 * and related tables. Balances are recomputed rather than adjusted: updateAccountBalances re-sums
 * every account's movements, writes the totals back and requeries the list cursor, and most
 * changes end by calling it. A tap on a row stores its id in pointer and opens an action menu; the
 * edit, delete and details paths then read pointer, the shared list cursor and cursorAccountName,
 * so they depend on that tap having happened first. Widgets of the open dialog are kept in fields
 * and read by its listeners and by helpers such as updateAccount.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterAccounts;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterImages;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.ImagesList;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentAccounts extends Fragment {
	
	/**
	 * Taken from the container in onCreateView, so it is set only once the view exists; the
	 * Function and CustomDialog helpers are built from it.
	 */
	private Context context;
	/**
	 * Set in onAttach and used for the isFinishing check before each dialog, for the analytics
	 * application, and to post the refresh after a rename back to the UI thread.
	 */
	private Activity activity;
	private Function func;
	private CustomDialog dialog;
	private AdapterAccounts adapter;
	private SharedPreferences preferences;
    /**
     * Static, so it is shared by every instance and replaced each time a view is created; isExist
     * takes its own Database argument instead of reading this field.
     */
    private static Database database;
	
	/**
	 * textTotalBalance shows the sum of all account balances; textDate and textTime belong to the
	 * transfer dialog and are reassigned each time it opens.
	 */
	private TextView textTotalBalance, textDate, textTime;
	/**
	 * These point at the widgets of the most recently opened edit dialog; updateAccount and the
	 * save listener read them, so they are meaningful only while that dialog is showing.
	 */
	private EditText editName, editDetail;
	private EditText editLimitNegative, editLimitPositive;
	private CheckBox checkLimitNegative, checkLimitPositive;
	private RadioGroup radioType;
	/**
	 * Created by deleteAccount; delete reads its checked state, so delete must run only after that
	 * dialog was built.
	 */
	private CheckBox checkDelete;
	private LinearLayout layoutNegative, layoutPositive;
	private ImageView imageAccount;
	
	/**
	 * signAccount is "+" for income and "-" for expense accounts, and imageName is the chosen icon
	 * name. cursorAccountName holds whatever the last path set: the name before an edit, the
	 * deleted account, the last pick in a transfer spinner, or the account shown in details.
	 */
	private String signAccount, imageName, realDate, cursorAccountName;
	/**
	 * Cursor over all accounts ordered by name, shared with the list adapter and replaced by
	 * updateAdapter; getText reads from its current row.
	 */
	private Cursor cursor;
	
	/**
	 * Written by updateAccountBalances for each account in turn, so after its loop they hold the
	 * last account's values; the edit save passes them to writeAccount.
	 */
	private double accountIncomes, accountExpenses, accountBalance;
	
	/**
	 * Filled by getAccountInfo for the details dialog.
	 */
	private double limitAccount, currentBalance, balanceAccount;
	private String accountType;
	/**
	 * pointer is the id of the tapped row, or 0 while creating an account; typeAccount is 1 for
	 * income and 2 for expense.
	 */
	private int pointer, typeAccount;
	
	/**
	 * Maps icon names to drawable resources and back; the same instance serves the icon in the
	 * edit dialog and the picker list.
	 */
	private final ImagesList imagesList = new ImagesList();
	
	@Override
	public void onAttach(Context ctx) {
	    // The cast requires the Context to be an Activity. onAttach runs before onCreateView, so
	    // activity is ready for the analytics call there.
	    super.onAttach((Activity) ctx);
	    this.activity = getActivity();	    
	}
	
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance, with its fields, is kept across configuration changes instead of
		// being rebuilt.
		setRetainInstance(true);
	    View view = inflater.inflate(R.layout.fragment_accounts, container, false);
	    
	    // Runs before context is assigned and relies only on the activity field set in onAttach.
	    handleScreenTrackingAnalytics();
	    context = container.getContext();
	    func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
	    
	    Theme appTheme = new Theme(context, view);
	    preferences = func.getSharedPreferences();
		
	    /**
		 * Crear los objetos
		 */
		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		textTotalBalance = appTheme.setTotalText(R.id.textTotalBalance);

		/**
		 * Crear la lista de cuentas bancarias
		 */
		cursor = database.getCursor("SELECT * FROM cuentas ORDER BY cuenta");
		// The adapter and the cursor field share this cursor, so getText later reads from the same
		// rows the list shows.
		adapter = new AdapterAccounts(context, cursor);			
		ListView listAccounts = appTheme.setListView(R.id.listAccounts);
		listAccounts.setAdapter(adapter);
		
		/**
		 * Validar el boton flotante
		 */
		ActivityMain.actionButtonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editAccount(true);
			}
		});
		ActivityMain.actionButtonTransfer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogTransfer();
			}
		});
		
		/**
		 * Validar si hay que editar o borrar alguna cuenta bancaria
		 * segun lo seleccionado por el usuario
		 */
		listAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
				// The row id from the adapter becomes pointer for the chosen action.
				showPopupDialog(rowView, id);
			}
		});
		return view;
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Recomputes every balance and refreshes the list whenever the fragment returns to the
		// foreground, so movements added on other screens show up.
		updateAccountBalances();
	}

	private void showPopupDialog(final View rowView, final long id) {
		// Stored before any action runs so edit, delete and details all act on this row.
		pointer = (int) id;
		
    	//Dialogo para mostrar las acciones
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildPopupDialog(R.layout.dialog_list_choice);
	    	// The switch below maps positions 0, 1 and 2 of this list to edit, delete and details.
	    	List<RowImageText> listImageText = func.getListActions(true);		
	    	ListView listView = dialog.setListviewDialog(R.id.listChoice);
	    	listView.setAdapter(new AdapterImageText(context, listImageText, true));
	    	
	    	/**
	    	 * Ejecutar la accion seleccionada en la lista
	    	 */
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
	    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch(position) {
						case 0: editAccount(false); break;
						case 1: deleteAccount(rowView); break;
						case 2: detailsAccount(); break;
					}
					dlg.dismiss();
				}
			});
			// Places the menu relative to the tapped row before it is shown.
			dialog.setPositionChange(dlg, rowView);
			dlg.show();
		}
	}
	
	/**
	 * Crear el dialogo para hacer una transferencia entre cuentas bancarias
	 */
	private void dialogTransfer() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_transfer);			
			final TextView spinnerSource = dialog.setSpinnerDialog(R.id.spinnerSource);
			final TextView spinnerTarget = dialog.setSpinnerDialog(R.id.spinnerTarget);
			final EditText editAmount = dialog.setEditDialog(R.id.editAmount);
			final EditText editDetail = dialog.setEditDialog(R.id.editDetail);
			dialog.setTextDialog(R.id.text1);
			dialog.setTextDialog(R.id.text2);
			dialog.setTextDialog(R.id.text3);
			textDate = dialog.setDateTimeDialog(R.id.textDate);
			textTime = dialog.setDateTimeDialog(R.id.textTime);
			final Button buttonSave = dialog.setButtonDialog(R.id.buttonOk);
			final Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			
			// Starts the transfer at the current date and time; realDate is the stored form while
			// the text views show display forms.
			realDate = func.getDate();
			dialog.updateRealDate(realDate);
			textDate.setText(func.getDateToDisplay(realDate));
			textTime.setText(func.getTimeToDisplay(func.getTime()));
			
			/**
			 * Validar los campos vacios
			 */
			editAmount.addTextChangedListener(func.getWatcher(editAmount, buttonSave));
			// Save stays disabled until the amount watcher sees input; source and target are
			// checked only when save is pressed.
			buttonSave.setEnabled(false);
			
			/**
			 * Crear la lista de seleccion y mostrar la cuenta elegida en el boton
			 */
			spinnerSource.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each spinner is a TextView that opens the account picker, which writes the
					// chosen name into it; until then it shows the placeholder string the save
					// check looks for.
					getListAccounts(spinnerSource);
				}
			});
			spinnerTarget.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getListAccounts(spinnerTarget);
				}
			});

			/**
			 * Crear el dialogo con el calendario
			 */
			textDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.Calendar(textDate);
				}
			});
			
			/**
			 * Crear el dialogo para seleccionar un horario
			 */
			textTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dialogTime(textTime);
				}
			});
			
			/**
			 * Validar los datos seleccionados por el usuario
			 */
			buttonSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean ok = true;
					String source = spinnerSource.getText().toString();
					String target = spinnerTarget.getText().toString();
					String amount = editAmount.getText().toString();
					// The same note goes on both movements: a detail of Rent from A to B becomes
					// Rent followed, in parentheses, by the transfer label, the first caption, A,
					// an arrow, the second caption and B.
					String detailAccount = editDetail.getText().toString()
							+ " (" + func.getstr(R.string.dialog_transfer)
							+ " " + func.getstr(R.string.account_text_05)
							+ " " + spinnerSource.getText().toString()
							+ " -> " + func.getstr(R.string.account_text_06)
							+ " " + spinnerTarget.getText().toString() + ")";

					/**
					 * Validar los datos seleccionados por el usuario
					 */
					if (source.equals(func.getstr(R.string.spinner_text))) {
						ok = false;
						dialog.createDialog(R.string.message_attention_16, "",
								R.layout.dialog_attention);
					} else if (target.equals(func
							.getstr(R.string.spinner_text))) {
						ok = false;
						dialog.createDialog(R.string.message_attention_17, "",
								R.layout.dialog_attention);
					} else if (source.equals(target)) {
						ok = false;
						dialog.createDialog(R.string.message_attention_18, "",
								R.layout.dialog_attention);
					} else if (isInsufficientFunds(source, amount)) {
						ok = false;
						dialog.createDialog(R.string.message_attention_32, "",
								R.layout.dialog_attention);
					}

					if (ok) {
						// The saved date comes from the real_date preference, defaulting to today,
						// not from textDate's display text; the time is converted from its
						// displayed form.
						realDate = preferences.getString("real_date", func.getDate());

						String timeApp = func.getTimeApp(textTime.getText().toString());
						String transfer = func.getstr(R.string.dialog_transfer);
						
						/**
						 * Escribir en la base de datos y actualizar el balance
						 */
						database.writeMovement(0, spinnerSource.getText().toString(), transfer, amount, "-", detailAccount, realDate, timeApp);
						database.writeMovement(0, spinnerTarget.getText().toString(), transfer, amount, "+", detailAccount, realDate, timeApp);

						func.toast(R.string.message_toast_01);
						// Recomputes balances so both accounts show the new movements before the
						// dialog closes.
						updateAccountBalances();
						dlg.dismiss();
					}
				}
			});
			
			/**
			 * Cerrar el dialogo de transferencia
			 */
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	private boolean isInsufficientFunds(String account, String value) {
		boolean ok = false;
		// Typing 80 against a balance of 70 in an income account makes this return true and the
		// transfer is refused.
		double amount = func.strToDouble(value);
		double balance = getSum(account, "AND signo = '+'") - getSum(account, "AND signo = '-'");
		// Returns true when funds are NOT sufficient, so the caller blocks the transfer when this
		// is true. Only accounts whose signo is "+" are checked. Expense accounts ("-") may
		// transfer any amount. The balance is incomes less expenses: +100 and -30 give 70.
		if (amount > balance && isIncomeAccount(account)) {
			ok = true;
		}
		return ok;
	}
	
	private boolean isIncomeAccount(String account) {
		boolean ok = false;
		// sqlEscapeString turns the name into a quoted SQL literal, doubling any quotes inside it.
		// A name not found in cuentas counts as not income, so such a source is never blocked.
		Cursor c = database.getCursor("SELECT * FROM cuentas WHERE cuenta = " + DatabaseUtils.sqlEscapeString(account));
		if (c.moveToFirst()) {
			String sign = c.getString(c.getColumnIndex("signo"));
			if (sign.equals("+")) { ok = true; }
		}
		c.close();
		return ok;
	}
	
	/**
	 * Crear el dialogo para agregar una cuenta
	 * o para editar una existente
	 */
	private void editAccount(final boolean newAccount) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_account);
			final TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
			editName = dialog.setEditDialog(R.id.editName);
			radioType = (RadioGroup) dlg.findViewById(R.id.radioType);
			imageAccount = (ImageView) dlg.findViewById(R.id.imageAccount);
			editDetail = dialog.setEditDialog(R.id.editDetail);
			dialog.setRadioButtonDialog(R.id.radioIncome);
			dialog.setRadioButtonDialog(R.id.radioExpense);
			layoutNegative = (LinearLayout) dlg.findViewById(R.id.layoutNegative);
			editLimitNegative = dialog.setEditDialog(R.id.editLimitNegative);
			editLimitPositive = dialog.setEditDialog(R.id.editLimitPositive);
			layoutPositive = (LinearLayout) dlg.findViewById(R.id.layoutPositive);
			checkLimitPositive = dialog.setCheckBoxDialog(R.id.checkLimitPositive);
			checkLimitNegative = dialog.setCheckBoxDialog(R.id.checkLimitNegative);
			final Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
			final Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			
			// A new account starts as income with the cash icon, empty fields and both limits off,
			// and save stays disabled until a name is typed; pointer 0 goes to writeAccount in
			// place of a row id.
			if (newAccount) {
				pointer = 0; imageName = "cash"; signAccount = "+";
				textTitle.setText(R.string.account_text_01);
				editName.setText(""); editDetail.setText("");
				// radioType is checked here before its listener is attached below, so this does
				// not trigger updateAccount.
				typeAccount = 1; radioType.check(R.id.radioIncome);
				editLimitNegative.setText(""); editLimitPositive.setText("");
				checkLimitNegative.setChecked(false); checkLimitPositive.setChecked(false);
				buttonSave.setEnabled(false);
				layoutNegative.setVisibility(View.GONE);
				editLimitNegative.setEnabled(false); editLimitPositive.setEnabled(false);
			} else {
				// Values come from the shared cursor's current row, which must be the tapped
				// account; the old name is kept in cursorAccountName so save can detect a rename.
				cursorAccountName = getText("cuenta");
				imageName = getText("icono");
				signAccount = getText("signo");
				textTitle.setText(R.string.account_text_02);
				editName.setText(cursorAccountName);
				// The type is stored as the localized income or expense text, so equality with the
				// income resource gives 1 and any other value gives 2.
				if (getText("tipo").equals(func.getstr(R.string.income))) {
					typeAccount = 1;
				} else {
					typeAccount = 2;
				}
				editDetail.setText(getText("detalle"));
				editLimitNegative.setText(getText("maximo_negativo"));
				editLimitPositive.setText(getText("maximo_positivo"));
				
				// Limit flags are stored as the strings si and no; only si turns a limit on.
				boolean min = getText("limite_negativo").equals("si");
				boolean max = getText("limite_positivo").equals("si");
				
				checkLimitNegative.setChecked(min);
				editLimitNegative.setEnabled(min);
				
				checkLimitPositive.setChecked(max);
				editLimitPositive.setEnabled(max);
				
				// Applies the type's sign and layout; it also clears and unchecks the limit of the
				// other type, so an income account's negative limit field is emptied here.
				updateAccount();
			}
			imageAccount.setImageResource(imagesList.getResourceByName(imageName));
			
			/**
			 * Validar los campos vacios
			 */
			editName.addTextChangedListener(func.getWatcher(editName, buttonSave));
			
			/**
			 * Crear la lista de imagenes y asignar la imagen elegida
			 */
			imageAccount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getListImages(imageAccount);
				}
			});
			
			// Each checkbox enables or disables its own limit field; text already typed stays in
			// the field when it is disabled.
			checkLimitNegative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						editLimitNegative.setEnabled(true);
					} else {
						editLimitNegative.setEnabled(false);
					}
				}
			});
			
			checkLimitPositive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						editLimitPositive.setEnabled(true);
					} else {
						editLimitPositive.setEnabled(false);
					}
				}
			});
			
			/**
			 * Seleccionar el tipo de cuenta
			 */
			radioType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// RadioGroup does not fire for a check on the button already checked, so the
					// check call inside updateAccount does not loop back here.
					switch (checkedId) {
						case R.id.radioIncome:{
							typeAccount = 1;
							updateAccount();
							break;
						}
						case R.id.radioExpense:{
							typeAccount = 2;
							updateAccount();
							break;
						}
					}				
				}
			});
			
			/**
			 * Guardar los datos de la cuenta bancaria
			 */
			buttonSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean ok = true;
					// minimum and maximum default to no and become si when their box is checked; n
					// holds the name's first character, or stays empty for an empty name.
					String minimum = "no", maximum = "no", n = "";

					String newAccountName = editName.getText().toString();
					if (newAccountName.length() >= 1) {
						n = newAccountName.substring(0, 1);
					}
					/**
					 * Validar las cantidades
					 */
					if (checkLimitNegative.isChecked()) {
						minimum = "si";
						if (func.strToDouble(editLimitNegative.getText().toString()) == 0) {
							ok = false;
							dialog.createDialog(R.string.message_attention_01, "",
									R.layout.dialog_attention);
						}
					}
					if (checkLimitPositive.isChecked()) {
						maximum = "si";
						if (func.strToDouble(editLimitPositive.getText().toString()) == 0) {
							ok = false;
							dialog.createDialog(R.string.message_attention_01, "",
									R.layout.dialog_attention);
						}
					}
					/**
					 * Validar si el nombre ya existe
					 */
					if ((newAccount || !newAccountName.equals(cursorAccountName)) && isExist(newAccountName, database)) {
						dialog.createDialog(R.string.message_attention_14, "",
								R.layout.dialog_attention);
						ok = false;
					}
					/**
					 * Validar apostrophe
					 */
					if (newAccountName.indexOf("'") > -1) {
						dialog.createDialog(R.string.message_attention_27, "",
								R.layout.dialog_attention);
						ok = false;
					}
					// n is the first character, so " Bank" is refused while "Bank " passes.
					if (n.equals(" ")) {
						dialog.createDialog(R.string.message_attention_31, "",
								R.layout.dialog_attention);
						ok = false;
					}
					// The checks above are separate ifs, so one save can open several attention
					// dialogs; the account is written only when none failed.
					if (ok) {
						String type = func.getstr(R.string.expense);
						// The income or expense text is stored as the type. The three totals
						// passed to writeAccount come from the last updateAccountBalances run and
						// are recomputed by the refresh after saving.
						if (typeAccount == 1) { type = func.getstr(R.string.income); }

						/**
						 * Guardar los datos de las cuentas bancarias
						 */
						database.writeAccount(pointer, newAccountName, type,
								editDetail.getText().toString(), signAccount,
								imageName, String.valueOf(accountIncomes),
								String.valueOf(accountExpenses),
								String.valueOf(accountBalance), minimum,
								editLimitNegative.getText().toString(),
								maximum, editLimitPositive.getText().toString());

						// Renames run on a background thread, which refreshes the balances again
						// once the movements carry the new name.
						if (!newAccount) {
							// Other tables are renamed only when the name actually changed.
							if (!cursorAccountName.equals(newAccountName)) {
								updateAccountNameFromTables(newAccountName, cursorAccountName);
							}
							// Runs on every edit, but changes the current_account preference only
							// if it pointed at the old name.
							updateCurrentAccount(newAccountName);
						}

						func.toast(R.string.message_toast_01);
						// This refresh runs at once and may come before the background rename has
						// finished.
						updateAccountBalances();
						dlg.dismiss();
					}
				}
			});
			
			/**
			 * Cerrar el dialogo
			 */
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
	 * Brings sign, radio button and visible limit section in line with typeAccount: 1 gives "+",
	 * shows the positive limit and clears the negative one; 2 gives "-" and does the reverse. It
	 * reads the edit dialog's widget fields, so it works only while that dialog is open.
	 */
	private void updateAccount() {
		if (typeAccount == 1) {
			signAccount = "+";
			radioType.check(R.id.radioIncome);
			editLimitNegative.setText("");
			checkLimitNegative.setChecked(false);
			layoutNegative.setVisibility(View.GONE);
			layoutPositive.setVisibility(View.VISIBLE);
		} else {
			signAccount = "-";
			radioType.check(R.id.radioExpense);
			editLimitPositive.setText("");
			checkLimitPositive.setChecked(false);
			layoutNegative.setVisibility(View.VISIBLE);
			layoutPositive.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads a column from whatever row the shared cursor is on without moving it, so it relies on
	 * the cursor being positioned at the tapped row.
	 */
	private String getText(String colName) {
		return cursor.getString(cursor.getColumnIndex(colName));
	}
	
	/**
	 * Actualizar la cuenta actual si ha sido editada
	 */
	private void updateCurrentAccount(String newAccountName) {
		// Only when "current_account" equals the edited or deleted account is the
		// preference changed. "cash" from resources is the default when the preference is unset.
		// Passing the "all" string means the account was deleted, so the first remaining account
		// by name is chosen instead. That may be "" if none remain.
		String currentAccount = preferences.getString("current_account", func.getstr(R.string.cash));
        // cursorAccountName must already hold the edited or deleted account's old name when this
        // runs.
        if (cursorAccountName.equals(currentAccount)) {
        	String s = newAccountName;
        	if (newAccountName.equals(func.getstr(R.string.all))) {
        		s = getFirstAccount();
        	}
        	preferences.edit().putString("current_account", s).apply();
		}
	}
	
	/**
	 * Returns the first account name in alphabetical order, or an empty string when cuentas has no
	 * rows.
	 */
	private String getFirstAccount() {
		String account = "";
		Cursor c = database.getCursor("SELECT * FROM cuentas ORDER BY cuenta");
        if(c.moveToFirst()) {
        	account = c.getString(c.getColumnIndex("cuenta"));
        }
        c.close();
        return account;
	}
	
	/**
	 * Crear el dialogo con el mensaje de borrado
	 */
	private void deleteAccount(final View rowView) {
		if (!activity.isFinishing()) {
			// The movement count is read before the dialog is built; it decides which message
			// appears and whether the checkbox for removing related rows is offered.
			final int count = getAccountCount(pointer);
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_delete_account);

			YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
			dialog.setTextDialog(R.id.textBody);
			final TextView text1 = dialog.setTextDialog(R.id.textMessage1);
			final TextView text2 = dialog.setTextDialog(R.id.textMessage2);

			checkDelete = dialog.setCheckBoxDialog(R.id.checkDelete);

			final Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			final Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			
			// With movements, the message shows their count and the checkbox lets the user remove
			// related rows too; with none, the checkbox is hidden.
			if (count > 0) {
				text1.setText(func.getstr(R.string.message_attention_25));
				text2.setText(func.getstr(R.string.database_table_1) + " " + count);
			} else {
				checkDelete.setVisibility(View.INVISIBLE);
		    	text1.setText(func.getstr(R.string.message_attention_24));
		    	text2.setText("");
			}
			buttonOk.setText(func.getstr(R.string.button_yes));
        	buttonCancel.setText(func.getstr(R.string.button_no));
	    	
        	buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes by pointer, which still holds the tapped row's id.
					delete(pointer);
					func.toast(R.string.message_toast_02);
					dlg.dismiss();
					
					// The row plays the delete animation first; the list is requeried 500 ms later
					// so the animation can run on the row view before the adapter rebuilds it.
					final Animation animation = AnimationUtils.loadAnimation(context, R.anim.delete);
					rowView.startAnimation(animation);
					
					Handler handle = new Handler();
					handle.postDelayed(new Runnable() {
						public void run() {
							updateAccountBalances();
							animation.cancel();
						}
					}, 500);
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
	 * Borrar la cuenta seleccionada por el usuario
	 */
	public void delete(int id) {
		// The name is looked up by id before the row is removed, because the related tables and
		// the current_account preference are keyed by name. If no row has this id, nothing is
		// deleted.
		Cursor c = database.getCursor("SELECT cuenta FROM cuentas WHERE _id = '" + id + "' ORDER BY cuenta");
        if(c.moveToFirst()) {
        	cursorAccountName = c.getString(c.getColumnIndex("cuenta"));
        	database.delete("cuentas", "_id = '" + id + "'");
        	// Related categories, movements and records are removed only when checkDelete is
        	// ticked; rows in automaticas are not touched here.
        	if (checkDelete.isChecked()) {
        		String accountFilter = "cuenta = " + DatabaseUtils.sqlEscapeString(cursorAccountName);
        		database.delete("categorias", accountFilter);
        		database.delete("movimientos", accountFilter);
        		database.delete("registros", accountFilter);
        	}
        	// Passing the all string makes updateCurrentAccount move the preference to the first
        	// remaining account when the deleted one was current.
        	updateCurrentAccount(func.getstr(R.string.all));
        }
        c.close();
	}
	
	/**
	 * Mostrar la lista con todas las cuentas bancarias
	 */
	private void getListAccounts(final TextView spinner) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);	

			// The list positions match listImageText, so the picked position indexes straight into
			// it.
			final List<RowImageText> listImageText = database.getAccountsImagesText(false);
	    	
	    	/**
	    	 * Mostrar la lista en Dialogo
	    	 */
	    	ListView listChoice = dialog.setListviewDialog(R.id.listChoice);
	    	listChoice.setAdapter(new AdapterImageText(context, listImageText, false));
	    		
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Besides filling the spinner, the pick is stored in cursorAccountName,
					// overwriting any earlier value.
					cursorAccountName = listImageText.get(position).getText();
					spinner.setText(cursorAccountName);
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Mostrar todas las imagenes en Dialogo
	 * para que el usuario pueda seleccionar una
	 */
	private void getListImages(final ImageView imageView) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);

			/**
			 * Llenar el adaptador con las imagenes
			 */
			List<Integer> list = imagesList.getListResources();
			AdapterImages adapterImages = new AdapterImages(context, list);
			ListView listImages = dialog.setListviewDialog(R.id.listChoice);
			listImages.setAdapter(adapterImages);

			listImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageView.setImageResource(imagesList.getResourceImage(position));
					imageName = imagesList.getNameImage(position);
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Actualizar el nombre de la cuenta bancaria
	 * en todas las tablas de la base de datos
	 */
	private void updateAccountNameFromTables(final String newAccountName, final String oldAccountName) {
		// The progress dialog stays on screen while the four tables are rewritten on a separate
		// thread.
		final ProgressDialog dlg = ProgressDialog.show(context,
				func.getstr(R.string.dialog_progress), func.getstr(R.string.message_progress_03));
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// Rows under the old name in categorias, movimientos, automaticas and
					// registros get the new name; an exception stops the remaining updates and is
					// printed, and the dialog is still dismissed afterwards.
					String accountFilter = "cuenta =" + DatabaseUtils.sqlEscapeString(oldAccountName);
					database.update("categorias", "cuenta", newAccountName, accountFilter);
					database.update("movimientos", "cuenta", newAccountName, accountFilter);
					database.update("automaticas", "cuenta", newAccountName, accountFilter);
					database.update("registros", "cuenta", newAccountName, accountFilter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dlg.dismiss();
				// UI work such as the balance refresh must run on the main thread, so it is posted
				// back through the activity.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						updateAccountBalances();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Obtener el numero de movimientos de la cuenta
	 */
	public int getAccountCount(int id) {
		// Finds the account name for the given id, then counts its movements; 0 means no movements
		// were found.
		String account = ""; int count = 0;
		Cursor c = database.getCursor("SELECT cuenta FROM cuentas WHERE _id = '" + id + "'");
		if (c.moveToFirst()) { account = c.getString(0); }
        c.close();
        c = database.getCursor("SELECT * FROM movimientos WHERE cuenta = " + DatabaseUtils.sqlEscapeString(account));	
		// getCount gives the number of rows in the result, here the movement count.
		if (c.moveToFirst()) { count = c.getCount(); }
        c.close();
        return count;
	}
	
	/**
	 * Static and takes the Database as a parameter, so it needs no fragment instance; the name is
	 * matched with an SQL equality on cuenta.
	 */
	public static boolean isExist(String cursorAccountName, Database database) {		
		boolean exist = false;
		Cursor c = database.getCursor("SELECT cuenta FROM cuentas WHERE cuenta = " + DatabaseUtils.sqlEscapeString(cursorAccountName) + " ORDER BY cuenta");
		if (c.moveToFirst()) { exist = true; }
        c.close();
        return exist;
	}
	
	/**
	 * Actualizar el saldo de todas las cuentas bancarias
	 */
	private void updateAccountBalances() {
		// For each account by name, sums its "+" and "-" movements, stores incomes, expenses and
		// balance back in cuentas, and adds the balance to the total. A with 100 in and 30 out and
		// B with 20 out give 70 and -20, so the total shown is 50.
		Cursor c = database.getCursor("SELECT * FROM cuentas ORDER BY cuenta");
		double totalBalance = 0;
		
		if (c.moveToFirst()) {
			do {
				String account = c.getString(c.getColumnIndex("cuenta"));
				accountIncomes = getSum(account, "AND signo = '+'");
				accountExpenses = getSum(account, "AND signo = '-'");

				/**
				 * Calcular el saldo actual
				 */
				accountBalance = accountIncomes - accountExpenses;
				totalBalance = totalBalance + accountBalance;
				 
				/**
				 * Guardar los datos en la base de datos
				 */
				database.writeAccount(account,
						String.valueOf(accountIncomes),
						String.valueOf(accountExpenses),
						String.valueOf(accountBalance));
			} while (c.moveToNext());
		}
		c.close();
		
		// Set before the list is requeried, so the rows then read the freshly written values.
		textTotalBalance.setText(func.formatDouble(totalBalance));
		
		/**
		 * Actualizar el adaptador
		 */
		updateAdapter();
	}
	
	/**
	 * Actualizar el cursor con las cuentas bancarias
	 */
	private void updateAdapter() {
		// Replaces the shared cursor field too, so getText reads the new data.
		cursor = database.getCursor("SELECT * FROM cuentas ORDER BY cuenta");
	    adapter.changeCursor(cursor);
	    adapter.notifyDataSetChanged();
	}
	
	/**
	 * Crear el dialogo para mostrar los balances de la cuenta
	 */
	private void detailsAccount() {
		// The account shown comes from getAccountInfo, which reads the row at pointer, so the
		// details belong to the tapped account.
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_account_details);

			/**
			 * Crear los objetos
			 */
			Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
			TextView textAccountName = dialog.setHeaderDialog(R.id.textAccountName);

			dialog.setHeaderDialog(R.id.details_header_1);
			dialog.setHeaderDialog(R.id.details_header_2);
			dialog.setHeaderDialog(R.id.details_header_3);
			dialog.setHeaderDialog(R.id.details_header_4);

			dialog.setCellDialog(R.id.details_name_1);
			dialog.setCellDialog(R.id.details_name_2);
			dialog.setCellDialog(R.id.details_name_3);
			dialog.setCellDialog(R.id.details_name_4);

			TextView details_expenses_1 = dialog.setCellDialog(R.id.details_expenses_1); //Gastos
			TextView details_expenses_2 = dialog.setCellDialog(R.id.details_expenses_2);
			TextView details_expenses_3 = dialog.setCellDialog(R.id.details_expenses_3);
			TextView details_expenses_4 = dialog.setCellDialog(R.id.details_expenses_4);

			TextView details_incomes_1 = dialog.setCellDialog(R.id.details_incomes_1); //Ingresos
			TextView details_incomes_2 = dialog.setCellDialog(R.id.details_incomes_2);
			TextView details_incomes_3 = dialog.setCellDialog(R.id.details_incomes_3);
			TextView details_incomes_4 = dialog.setCellDialog(R.id.details_incomes_4);

			TextView details_balance_1 = dialog.setCellDialog(R.id.details_balance_1); //Balance
			TextView details_balance_2 = dialog.setCellDialog(R.id.details_balance_2);
			TextView details_balance_3 = dialog.setCellDialog(R.id.details_balance_3);
			TextView details_balance_4 = dialog.setCellDialog(R.id.details_balance_4);

			TextView textAccountInfo1 = dialog.setCellDialog(R.id.textName1);
			dialog.setCellDialog(R.id.textName2);
			TextView textAccountInfo3 = dialog.setCellDialog(R.id.textName3);

			TextView textValue1 = dialog.setCellDialog(R.id.textValue1);
			TextView textValue2 = dialog.setCellDialog(R.id.textValue2);
			TextView textValue3 = dialog.setCellDialog(R.id.textValue3);
			
			/**
			 * Obtener los valores de las cuentas
			 */
			getAccountInfo();
			
			// Every period is measured from today: the day, its week and month within the same
			// year, and the year.
			String currentDay = func.getDate();
			
			/**
			 * Asignar el nombre de la cuenta
			 */
			textAccountName.setText(cursorAccountName);
			
			/**
			 * Mostrar la informacion si el campo es un gasto o un ingreso
			 */
			if (accountType.equals(func.getstr(R.string.income))) {
				textAccountInfo1.setText(func.getstr(R.string.account_text_04));
				textAccountInfo3.setText("");
			} else {
				textAccountInfo1.setText(func.getstr(R.string.account_text_03));
			}

			double incomes = 0, expenses = 0, balance = 0;

			/**
			 * Calcular el saldo del dia
			 */
			incomes = getSum(cursorAccountName, "AND fecha = '" + currentDay + "' AND signo = '+'");
			expenses = getSum(cursorAccountName, "AND fecha = '" + currentDay + "' AND signo = '-'");
			balance = incomes - expenses;
			
			details_expenses_1.setText(func.formatDouble(expenses));
			details_incomes_1.setText(func.formatDouble(incomes));
			details_balance_1.setText(func.formatDouble(balance));

			/**
			 * Calcular el saldo de la semana
			 */
			incomes = getSum(cursorAccountName, "AND semana = '"
				+ func.getWeek(currentDay) + "' AND year = '"
				+ func.getYear(currentDay) + "' AND signo = '+'");
			expenses = getSum(cursorAccountName, "AND semana = '"
				+ func.getWeek(currentDay) + "' AND year = '"
				+ func.getYear(currentDay) + "' AND signo = '-'");
			balance = incomes - expenses;
			
			details_expenses_2.setText(func.formatDouble(expenses));
			details_incomes_2.setText(func.formatDouble(incomes));
			details_balance_2.setText(func.formatDouble(balance));

			/**
			 * Calcular el saldo del mes
			 */
			incomes = getSum(cursorAccountName, "AND mes = '"
				+ func.getMonth(currentDay) + "' AND year = '"
				+ func.getYear(currentDay) + "' AND signo = '+'");
			expenses = getSum(cursorAccountName, "AND mes = '"
				+ func.getMonth(currentDay) + "' AND year = '"
				+ func.getYear(currentDay) + "' AND signo = '-'");
			balance = incomes - expenses;
			
			details_expenses_3.setText(func.formatDouble(expenses));
			details_incomes_3.setText(func.formatDouble(incomes));
			details_balance_3.setText(func.formatDouble(balance));

			/**
			 * Calcular el saldo del año
			 */
			incomes = getSum(cursorAccountName, "AND year = '"
				+ func.getYear(currentDay) + "' AND signo = '+'");
			expenses = getSum(cursorAccountName, "AND year = '"
				+ func.getYear(currentDay) + "' AND signo = '-'");
			balance = incomes - expenses;
			
			details_expenses_4.setText(func.formatDouble(expenses));
			details_incomes_4.setText(func.formatDouble(incomes));
			details_balance_4.setText(func.formatDouble(balance));
			
			/**
			 * Mostrar los valores del cursor
			 */
			textValue1.setText(func.formatDouble(limitAccount));
			textValue2.setText(func.formatDouble(currentBalance));
			textValue3.setText(func.formatDouble(balanceAccount));

			/**
			 * Validación del boton cerrar
			 */
			buttonClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Obtener la informacion de la cuenta bancaria
	 */
	private void getAccountInfo() {
		// Fields are reset first, so a missing row leaves zeros and an empty name.
		cursorAccountName = ""; limitAccount = 0; currentBalance = 0; balanceAccount = 0;
		Cursor c = database.getCursor("SELECT * FROM cuentas WHERE _id = '" + pointer + "'");
		if(c.moveToFirst()) {
			accountType = c.getString(c.getColumnIndex("tipo"));
			cursorAccountName = c.getString(c.getColumnIndex("cuenta"));
			limitAccount = c.getDouble(c.getColumnIndex("maximo_negativo"));
			currentBalance = c.getDouble(c.getColumnIndex("saldo"));
			
			/**
			 * Calcular el balance actual
			 */
			if (accountType.equals(func.getstr(R.string.income))) {
				limitAccount = c.getDouble(c.getColumnIndex("maximo_positivo"));
				balanceAccount = limitAccount - currentBalance;
			} else {
				balanceAccount = limitAccount + currentBalance;
			}
		}
		c.close();		
	}
	
	/**
	 * The caller's fragment is appended right after the account condition, so it must begin with
	 * AND; AND signo = '+' sums the account's incomes. SUM without GROUP BY always returns one
	 * row, so moveToFirst finds it even when no movements match.
	 */
	private double getSum(String account, String sql) {
		double total = 0; 
		Cursor c = database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE cuenta = " + DatabaseUtils.sqlEscapeString(account) + sql);
		if (c.moveToFirst()) { total = c.getDouble(0); }
		c.close();
		return total;
	}
	
	/**
	 * Reports a screen view named after this class to the application's default Analytics tracker;
	 * the application must be an AnalyticsApplication for the cast to succeed.
	 */
	private void handleScreenTrackingAnalytics() {		
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
