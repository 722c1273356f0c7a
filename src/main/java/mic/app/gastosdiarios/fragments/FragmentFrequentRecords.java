/*
 * Shows the recurring records stored in the automaticas table as a list, and lets the user add,
 * edit and delete them through dialogs, plus a second dialog listing the scheduled entries of the
 * registros table. Clicking a row stores its id in pointer and opens a small menu; editing reads
 * that row's columns from the shared cursor, and saving goes through Database.writeFrequentRecord.
 * After a save or delete, resetFrequentRecord removes scheduled entries with the same title, calls
 * FrequentRecords, and the list is requeried. The edit dialog keeps its choices in type, period,
 * accountName and switchValue, which pickers and toggles change and the save handler reads.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterFrequentRecords;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.FrequentRecords;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentFrequentRecords extends Fragment
{
	/**
	 * Helpers built in onCreateView from the container's context; every dialog and query below
	 * depends on them, so no other method may run before the view is created.
	 */
	private Function func;
	private Database database;
	private Activity activity;
	private Context context;
	private SharedPreferences preferences;
	/**
	 * Id of the row being acted on, shared by several dialogs: an automaticas _id when set by
	 * showPopupDialog, a registros _id when set by getListActions2, and 0 while a new record is
	 * being added.
	 */
	private int pointer;
	
	private AdapterFrequentRecords adapter;
	/**
	 * Cursor over automaticas that backs the main list; getText reads the edited record's columns
	 * from whichever row it currently points to.
	 */
	private Cursor cursor;
	private CustomDialog dialog;
	/**
	 * State of the open edit dialog. switchValue holds "si" or "no", the same strings stored in
	 * the activo column. type holds the localized income or expense string, which decides the
	 * category sign.
	 */
	private String period,type,accountName,switchValue;
	private ImageButton imageButtonMinus,imageButtonPlus;
	private TextView spinnerPeriod,spinnerCategory,spinnerRepeat,spinnerStartDate,textTitle,spinnerAccount;
	private Switch switchOnOff;
	
	/**
	 * Adapter and cursor for the scheduled-entries dialog; they are only assigned when
	 * sheduledRecords opens, and moveShedule and updateAdapterShedules use them afterwards.
	 */
	private AdapterList adapterShedule;
	private Cursor cursorShedule;
	
	@Override
	public void onAttach(Context ctx)
	{
		// The cast means this fragment must be attached to an Activity; any other Context would
		// throw ClassCastException here.
		super.onAttach((Activity) ctx);
		this.activity=getActivity();
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the fields, including pointer and the cursors, across
		// configuration changes.
		setRetainInstance(true);		
		View view = inflater.inflate(R.layout.fragment_frequent_records,container,false);
		
		// Runs after onAttach, so activity is already set; the application object must be an
		// AnalyticsApplication.
		handleScreenTrackingAnalytics();
		
		// container must be non-null here, since its context feeds every helper created below.
		context=container.getContext();		
		func = new Function(context);
		dialog = new CustomDialog(context,activity);
		database = new Database(context);	
		
		preferences=func.getSharedPreferences();
		Theme appTheme = new Theme(context, view);
		
		appTheme.setLayoutMain(R.id.layoutMain);
		
		cursor=database.getCursor("SELECT * FROM automaticas ORDER BY _id");
		
		adapter = new AdapterFrequentRecords(context, cursor);
		ListView listOperaciones = appTheme.setListView(R.id.listOperaciones);
		listOperaciones.setAdapter(adapter);
		listOperaciones.setClickable(true);

		// The add and scheduled buttons are static fields of ActivityMain, so these listeners
		// replace any set earlier; whichever fragment last created its view handles the clicks.
		ActivityMain.actionButtonAdd.setOnClickListener(new View.OnClickListener() 
		{
		    @Override
		    public void onClick(View v) 
		    {		    	
		    	editOperation(true);
		    }
		});
		
		ActivityMain.actionButtonSheduled.setOnClickListener(new View.OnClickListener() 
		{
		    @Override
		    public void onClick(View v) 
		    {		    	
		    	sheduledRecords();
		    }
		});
		
		listOperaciones.setOnItemClickListener(new AdapterView.OnItemClickListener()	
		{
			@Override
			public void onItemClick(AdapterView<?> parent,final View rowView,int position,final long longId)
			{
				showPopupDialog(rowView, longId);
			}
		});
		
		return view;
	}
			
	// PopUp contextual menu	
	private void showPopupDialog(final View rowView, final long longId)
	{
		// Stored before the menu opens so that editOperation and deleteOperation, called from the
		// menu, know which automaticas row to work on.
		pointer=(int) longId;
		if(!activity.isFinishing())
		{
			final Dialog dlg = dialog.buildPopupDialog(R.layout.dialog_list_choice);
			
			// The menu positions follow the order of the entries from getListActions(false):
			// position 0 edits and position 1 deletes. Any other position only dismisses the
			// dialog.
			List<RowImageText> listImageText = func.getListActions(false);
			ListView listView = dialog.setListviewDialog(R.id.listChoice);
			listView.setAdapter(new AdapterImageText(context, listImageText, true));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent,View view,int position,long longId) 
				{
					switch(position)
					{
					case 0: editOperation(false);
							break;
					case 1: deleteOperation(rowView,"automaticas");
							break;
					}
					dlg.dismiss();
				}				
			});
			// Places the popup relative to the clicked row before it is shown.
			dialog.setPositionChange(dlg, rowView);
			dlg.show();			
		}
	}	
	
	// Agregar nueva operación o editar una existente	
	private void editOperation(boolean newOperation)
	{
		if(!activity.isFinishing())
		{
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_operation);
			
			switchOnOff=dialog.setSwitchTitleDialog(R.id.switchOnOff);
			textTitle=dialog.setTitleDialog(R.id.titleDialog);
			dialog.setTextDialog(R.id.text1);
			dialog.setTextDialog(R.id.text2);
			dialog.setTextDialog(R.id.text3);
			final TextView textAccount=dialog.setTextDialog(R.id.text4);
			dialog.setTextDialog(R.id.text5);
			dialog.setTextDialog(R.id.text6);
			
			imageButtonPlus=(ImageButton) dlg.findViewById(R.id.imageButtonPlus);
			imageButtonMinus=(ImageButton) dlg.findViewById(R.id.imageButtonMinus);
			spinnerPeriod=dialog.setSpinnerDialog(R.id.spinnerPeriod);
			spinnerStartDate=dialog.setSpinnerDialog(R.id.spinnerStartDate);
			spinnerRepeat=dialog.setSpinnerDialog(R.id.spinnerRepeat);
			spinnerCategory=dialog.setSpinnerDialog(R.id.spinnerCategory);
			spinnerAccount=dialog.setSpinnerDialog(R.id.spinnerAccount);
			final EditText editAmount=dialog.setEditDialog(R.id.editAmount);		
			final EditText editDetail=dialog.setEditDialog(R.id.editDetail);		
			Button buttonSave=dialog.setButtonDialog(R.id.buttonSave);
			Button buttonCancel=dialog.setButtonDialog(R.id.buttonCancel);
			
			// Without the PRO license the account can't be changed; the record stays on the
			// current account and the label shows a padlock.
			if(!func.isPRO())
			{
				spinnerAccount.setEnabled(false);
				textAccount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer_padlock,0,0,0);
			}
			
			String startDate;
			
			if(newOperation)
			{
				// Pointer 0 marks an insert for writeFrequentRecord and makes resetFrequentRecord
				// skip the title lookup.
				pointer=0;
				switchValue="no";
				type=func.getstr(R.string.expense);
				period=func.getstr(R.string.monthly);
				startDate=func.getDate();
				spinnerCategory.setText(func.getElementFromResource(0, R.array.categories_expense));				
				accountName=func.getCurrentAccount();				
				editAmount.setText("");
				editDetail.setText("");	
				spinnerRepeat.setText(func.getstr(R.string.infinite_symbol));
				// The default title numbers the record after the highest id, for example last id 7
				// gives the title text followed by 8. Titles matter because scheduled entries are
				// matched and deleted by title.
				textTitle.setText(func.getstr(R.string.operations_text_03)+" "+(database.getLastId("automaticas")+1));
				// A new record starts with Save disabled; the amount watcher attached below is
				// given the button.
				buttonSave.setEnabled(false);		
			}
			else
			{
				switchValue=getText("activo");
				type=getText("tipo");
				period=getText("periodo");
				startDate=getText("fecha_inicio");				
				spinnerCategory.setText(getText("categoria"));				
				accountName=getText("cuenta");				
				// The amount is read as a double and rounded for display, unlike the other
				// columns, which are read as strings.
				editAmount.setText(func.roundDouble(cursor.getDouble(cursor.getColumnIndex("cantidad"))));
				editDetail.setText(getText("detalle"));
				spinnerRepeat.setText(getText("repetir"));
				textTitle.setText(getText("titulo"));
			}

			// Must run after switchValue and type are set above, since it mirrors both onto the
			// switch and the plus and minus images.
			updateDialog();
			// Hands the raw start date to the dialog helper; the save handler later reads the date
			// from the real_date preference instead of from the displayed text.
			dialog.updateRealDate(startDate);			
			spinnerPeriod.setText(period);
			// The spinner shows a display format of the date, so its text is never written back to
			// the database.
			spinnerStartDate.setText(func.getDateToDisplay(startDate));
			spinnerAccount.setText(accountName);
			
			editAmount.addTextChangedListener(func.getWatcher(editAmount,buttonSave));
			
			switchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{							
					if(isChecked)
					{
						switchValue="si";
					}
					else
					{
						switchValue="no";
					}
				}
		    });			
			
			
			imageButtonPlus.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Switching sign resets the category to the placeholder, because categories
					// are loaded per sign and the previous one may not exist for the new type.
					type=func.getstr(R.string.income);
					spinnerCategory.setText(R.string.spinner_text);
					updateDialog();
				}
			});
			
			imageButtonMinus.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					type=func.getstr(R.string.expense);
					spinnerCategory.setText(R.string.spinner_text);
					updateDialog();
				}
			});
			
			spinnerPeriod.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					getListPeriods();
				}
			});
			
			spinnerRepeat.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					getListRepeats();
				}
			});
			

			spinnerStartDate.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					dialog.Calendar(spinnerStartDate);
				}
			});
			
			spinnerCategory.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					getListCategories();
				}
			});
			
			spinnerAccount.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					getListAccounts();
				}
			});
			
			
			buttonSave.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					String value=editAmount.getText().toString();
					boolean ok=true;
					
					// The placeholder text means no category was chosen, so saving is refused with
					// an attention dialog; getFirstCategory can also leave the placeholder when an
					// account has no categories.
					if(spinnerCategory.getText().toString().equals(func.getstr(R.string.spinner_text)))
					{
						dialog.createDialog(R.string.message_attention_02,"",R.layout.dialog_attention);
						ok=false;						
					}
		    		
					if(ok)
					{
						// The date saved comes from the real_date preference, defaulting to today,
						// so the calendar picker's choice is expected to be stored there.
						String realDate=preferences.getString("real_date", func.getDate());
						period=spinnerPeriod.getText().toString();						
						
						database.writeFrequentRecord(pointer,type,period,realDate,
													 spinnerRepeat.getText().toString(),spinnerAccount.getText().toString(),
													 spinnerCategory.getText().toString(),func.roundString(value),
													 editDetail.getText().toString(),textTitle.getText().toString(),
													 switchValue);
						
						if(switchValue.equals("si"))
						{
							func.toast(R.string.message_toast_14);
						}
						else
						{
							func.toast(R.string.message_toast_01);
						}
						
						// Removes scheduled entries generated under this record's title and
						// rebuilds them; for a new record pointer is still 0, so only the rebuild
						// runs.
						resetFrequentRecord(pointer, false);
						updateAdapter();
						dlg.dismiss(); 
					}
				}
			});
			
			buttonCancel.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					dlg.dismiss();					
				}
			});
			
			dlg.show();
		}
	}
	
	/**
	 * Syncs the switch and the two sign buttons with switchValue and type; any type other than the
	 * income string shows as expense.
	 */
	private void updateDialog()
	{
		switchOnOff.setChecked(switchValue.equals("si"));
		
		if(type.equals(func.getstr(R.string.income)))
		{
			imageButtonPlus.setImageResource(R.drawable.circular_plus);
			imageButtonMinus.setImageResource(R.drawable.circular_minus_off);		
		}
		else
		{
			imageButtonPlus.setImageResource(R.drawable.circular_plus_off);
			imageButtonMinus.setImageResource(R.drawable.circular_minus);			
		}
	}	
	
	private void getListPeriods()
	{
		if(!activity.isFinishing())
		{
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = func.getListFromResource(R.array.periods);						
			// Opens the choice list with the current period text passed in, so the current value
			// can be marked.
			ListView listChoice = func.createListChoice(dlg, spinnerPeriod.getText().toString(), list);		
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent,View view,int position,long id) 
				{
					period=list.get(position);					
					spinnerPeriod.setText(period);					
					dlg.dismiss();
				}
			});		
			dlg.show();
		}
	}	
	
	private void getListRepeats()
	{
		if(!activity.isFinishing())
		{
			// Offers the infinite symbol first, then the counts 0 to 49, 51 entries in all;
			// position 0 gives the symbol and position 1 gives "0".
			final List<String> list = new ArrayList<String>();
			list.add(func.getstr(R.string.infinite_symbol));
			
			for(int i=0;i<50;i++)
			{
				list.add(String.valueOf(i));
			}
			
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);	
			ListView listChoice = func.createListChoice(dlg, spinnerRepeat.getText().toString(), list);		
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent,View view,int position,long id) 
				{					
					spinnerRepeat.setText(list.get(position));					
					dlg.dismiss();
				}
			});		
			dlg.show();
		}
	}
	
	/**
	 * Lists the categories of the current account for the current sign: "+" for income, "-" for
	 * anything else. When none exist, the user is offered to create categories instead.
	 */
	private void getListCategories()
	{
		String signo;
		
		if(type.equals(func.getstr(R.string.income)))
		{
			signo="+";
		}
		else
		{
			signo="-";
		}
		
		final List<String> list = database.getCategories(signo,accountName);
		
		if(!list.isEmpty())
		{		
			if(!activity.isFinishing())
			{
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				ListView listChoice = func.createListChoice(dlg, spinnerCategory.getText().toString(), list);		
				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent,View view,int position,long id) 
					{ 
						spinnerCategory.setText(list.get(position));					
						dlg.dismiss();						
					}
				});		
				dlg.show(); 				
			}
		}
		else
		{
			dialog.dialogCreateCategories(accountName);
		}
	}
	
	/**
	 * Only PRO users can pick another account; others get the license dialog. Picking one also
	 * replaces the category with the first category of that account for the current sign.
	 */
	private void getListAccounts()
	{		
		if(func.isPRO())
		{
			if(!activity.isFinishing())
			{
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				final List<String> list = database.getAccounts();
				ListView listChoice = func.createListChoice(dlg, spinnerAccount.getText().toString(), list);		
				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent,View view,int position,long id) 
					{ 
						accountName=list.get(position);
						spinnerAccount.setText(accountName);
						spinnerCategory.setText(getFirstCategory());
						dlg.dismiss();						
					}
				});		
				dlg.show(); 
			}			
		}
		else
		{
			dialog.dialogLicenseRequired();
		}
	}
	
	/**
	 * Returns the first category for the current sign and account, or the placeholder text when
	 * the account has none, which then blocks saving.
	 */
	private String getFirstCategory()
	{
  	  String category=func.getstr(R.string.spinner_text);
	  String signo;
	  if(type.equals(func.getstr(R.string.income)))
	  {
		  signo="+";
	  }
	  else
	  {
		  signo="-";
	  }
	  final List<String> list = database.getCategories(signo, accountName);
	  if(!list.isEmpty())
	  {			  
		  category=list.get(0);
	  }
	  return category;
	}
	
	// Borrar operación	
	private void deleteOperation(final View rowView, final String mode)
	{
		if(!activity.isFinishing())
		{
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);			
			YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));					
			TextView text=dialog.setTextDialog(R.id.textBody);
			Button buttonOk=dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel=dialog.setButtonDialog(R.id.buttonCancel);
			
			
			if(mode.equals("automaticas"))
			{
				text.setText(func.getstr(R.string.message_question_05));
			}
			else
			{
				text.setText(func.getstr(R.string.message_question_01));
			}	

			buttonOk.setText(func.getstr(R.string.button_yes));
	    	buttonCancel.setText(func.getstr(R.string.button_no));
	    	
		    buttonOk.setOnClickListener(new View.OnClickListener() 
		    {
			    public void onClick(View v) 
			    {
			    	if(mode.equals("automaticas"))
			    	{
			    		// The reset reads the title from automaticas by this id, then deletes the
			    		// row before its rebuild thread reads the table.
			    		resetFrequentRecord(pointer, true);
			    	}
			    	else
			    	{
			    		// pointer here is the registros id stored by getListActions2.
			    		database.delete("registros","_id = '"+pointer+"'");						
			    	}
			    	
			    	func.toast(R.string.message_toast_02);			    	
					final Animation animation = AnimationUtils.loadAnimation(context, R.anim.delete);			
					rowView.startAnimation(animation);
					
					Handler handle=new Handler();
					handle.postDelayed(new Runnable()
					{
						@Override
						public void run() 
						{
							if(mode.equals("automaticas"))
							{
								updateAdapter();
							}
				    		else
				    		{
				    			updateAdapterShedules();
				    		}
							// Cancelling the animation after the requery stops the row view, which
							// the adapter may reuse, from staying in its delete state.
							animation.cancel();
						}
					},500);		    	 	    	
			    	dlg.dismiss();			         
			    }
		    });
		    
		    buttonCancel.setOnClickListener(new View.OnClickListener() 
		    {
				public void onClick(View v) 
				{
					dlg.dismiss();					
				}
			});
	    	dlg.show();	  
		}
	}
	
	// Diálogo de operaciones programadas
	private void sheduledRecords()
	{
		// Opens a fresh cursor over registros ordered by fecha_idx; the fields cursorShedule and
		// adapterShedule set here are reused by moveShedule and the requery after deletes.
		if(!activity.isFinishing())
		{
			cursorShedule=database.getCursor("SELECT * FROM registros ORDER BY fecha_idx");
			adapterShedule = new AdapterList(context, cursorShedule, R.layout.row_movements_small);				
			
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_shedule);
			
			dialog.setTextDialog(R.id.textInfo);	
			ListView listShedule = dialog.setListviewDialog(R.id.listShedule);
			listShedule.setAdapter(adapterShedule);	
			final Button buttonCleanAll=dialog.setButtonDialog(R.id.buttonCleanAll);
			Button buttonClose=dialog.setButtonDialog(R.id.buttonClose);
			
			// An empty result leaves nothing to clear, so the Clean All button starts disabled.
			if(!cursorShedule.moveToFirst())
			{
				buttonCleanAll.setEnabled(false);
			}
			
			listShedule.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent,View rowView,int position,long longId)
				{
					getListActions2(rowView,longId);
				}
			});
			
			buttonCleanAll.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{					
					cleanAllRecords(buttonCleanAll);
				}
			});

			buttonClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					dlg.dismiss();					
				}
			});
			
			dlg.show();			
		}
	}
	
	/**
	 * After confirmation, every active recurring record is set to "no" and the registros table is
	 * reset. Both lists are then requeried and the button disabled, since nothing remains to
	 * clear.
	 */
	private void cleanAllRecords(final Button buttonCleanAll)
	{
		if(!activity.isFinishing())
		{
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
			TextView text=dialog.setTextDialog(R.id.textBody);
			Button buttonOk=dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel=dialog.setButtonDialog(R.id.buttonCancel);
			
			text.setText(R.string.message_question_13);
			buttonOk.setText(func.getstr(R.string.button_yes));
	    	buttonCancel.setText(func.getstr(R.string.button_no));
			
		    buttonOk.setOnClickListener(new View.OnClickListener() 
		    {
			    public void onClick(View v) 
			    {
			    	database.update("automaticas","activo","no","activo = 'si'");
			    	database.resetTable("registros");
			    	buttonCleanAll.setEnabled(false);
			    	func.toast(R.string.message_toast_09);
			    	updateAdapterShedules();
			    	updateAdapter();
			    	dlg.dismiss();			         
			    }
		    });
		    
		    buttonCancel.setOnClickListener(new View.OnClickListener() 
		    {
				public void onClick(View v) 
				{					
					dlg.dismiss();					
				}
			});			    
	    	dlg.show();	  
		}
	}
	
	// Diálogo de operaciones programadas - Menú contextual
	private void getListActions2(final View rowView, final long longId)
	{
		pointer=(int) longId;
		if(!activity.isFinishing())
		{
			final Dialog dlg = dialog.buildPopupDialog(R.layout.dialog_list_choice);
			List<RowImageText> listImageText = new ArrayList<RowImageText>();
			listImageText.add(new RowImageText(func.getstr(R.string.title_activity_movement_list),R.drawable.action_move));
			listImageText.add(new RowImageText(func.getstr(R.string.delete),R.drawable.delete_black));
			ListView listView = dialog.setListviewDialog(R.id.listChoice);
			listView.setAdapter(new AdapterImageText(context, listImageText, true));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent,View view,int position,long longId) 
				{
					switch(position)
					{						
						case 0: dialogMove(rowView);
								break;
						case 1: deleteOperation(rowView,"registros");
								break;
					}
					dlg.dismiss();
				}				
			});
			dlg.show();			
		}
	}
	
	// Confirmar mover registro programado a movimientos	
	private void dialogMove(final View rowView)
	{
		if(!activity.isFinishing())
		{
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);			
			YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));					
			TextView text=dialog.setTextDialog(R.id.textBody);
			Button buttonOk=dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel=dialog.setButtonDialog(R.id.buttonCancel);
			
			text.setText(func.getstr(R.string.message_question_12));
			buttonOk.setText(func.getstr(R.string.button_yes));
	    	buttonCancel.setText(func.getstr(R.string.button_no));
    	
		    buttonOk.setOnClickListener(new View.OnClickListener() 
		    {
			    public void onClick(View v) 
			    {
			    	// The dialog is dismissed before the move so it closes even while the write
			    	// runs; the list is requeried 750 ms later, after the row animation.
			    	dlg.dismiss();
			    	moveShedule();
			    	final Animation animation = AnimationUtils.loadAnimation(context, R.anim.delete);			
					rowView.startAnimation(animation);
					
					Handler handle=new Handler();
					handle.postDelayed(new Runnable()
					{
						@Override
						public void run() 
						{
							updateAdapterShedules();				
							animation.cancel();
						}
					},750);		
			    }
		    });
		    
		    buttonCancel.setOnClickListener(new View.OnClickListener() 
		    {
				public void onClick(View v) 
				{
					dlg.dismiss();					
				}
			});
	    	dlg.show();	
		}		
	}
	
	// Mover registro programado a movimientos
	private void moveShedule()
	{
		Cursor c=cursorShedule;
    	if(c.moveToFirst()) 
    	{
	    	do
	    	{		    	         	                  	      
		        int id=c.getInt(c.getColumnIndex("_id"));
		        if(id==pointer)
		        {
		        	String account = c.getString(c.getColumnIndex("cuenta"));
			        String category = c.getString(c.getColumnIndex("categoria"));
			        String amount = c.getString(c.getColumnIndex("cantidad"));			        
			        String sign = c.getString(c.getColumnIndex("signo"));
			        String detail = c.getString(c.getColumnIndex("detalle"));		        
			        String date = c.getString(c.getColumnIndex("fecha"));
			        
			        func.toast(R.string.message_toast_01);	        
			        database.writeMovement(0,account,category,amount,sign,detail,date,func.getTime());        
			        database.delete("registros", "_id = '"+pointer+"'");		        									
			        return;
		        }
	    	}
	    	while(c.moveToNext());
		}
	}
	
	// Reset operación cíclica pasada	
	private void resetFrequentRecord(int id, boolean delete)
	{
		String sql="";

		// When the title is found, sql narrows the rebuild to that title; otherwise an empty
		// string is passed to updateProgress.
		if(id!=0)
		{
			Cursor c=database.getCursor("SELECT titulo FROM automaticas WHERE _id = '"+pointer+"'");
			if(c.moveToFirst())
			{
				// Escapar comillas simples del título para la consulta SQL
				String title = String.valueOf(c.getString(0)).replace("'", "''");
				database.delete("registros", "titulo = '"+title+"'");
				sql="WHERE titulo = '"+title+"'";
			}
			// Closed even when no row matched, since this cursor is local and not handed to any
			// adapter.
			c.close();
		}
		if(delete)
		{
			database.delete("automaticas","_id = '"+pointer+"'");
		}
		FrequentRecords frequentRecords=new FrequentRecords(context);
		frequentRecords.reset();
		frequentRecords.updateProgress(sql);
	}
	
	/**
	 * Reads a column as a string from the current row of the shared cursor; a missing column name
	 * would make getColumnIndex return -1 and the read fail.
	 */
	private String getText(String colName)
	{
		return cursor.getString(cursor.getColumnIndex(colName));
	}
			  
	// Actualizar listview  
	private void updateAdapter()
	{
		cursor=database.getCursor("SELECT * FROM automaticas ORDER BY _id");
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Requeries registros for the scheduled dialog; it needs adapterShedule, so it may only run
	 * after sheduledRecords has opened that dialog.
	 */
	private void updateAdapterShedules()
	{
		cursorShedule=database.getCursor("SELECT * FROM registros ORDER BY fecha_idx");
		adapterShedule.changeCursor(cursorShedule);
		adapterShedule.notifyDataSetChanged();
	}
	
	/**
	 * Sends one screen-view hit named after this class each time the view is created.
	 */
	private void handleScreenTrackingAnalytics()
	{
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
