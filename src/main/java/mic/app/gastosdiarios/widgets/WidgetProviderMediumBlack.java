/*
 * Redraws every placed instance of the medium black widget with this month's name and the stored
 * income and expense. It also shows their difference as the balance, and a tap opens
 * ActivityPassword. Unlike the big widgets, the remainder from earlier periods is neither read nor
 * included.
 */
package mic.app.gastosdiarios.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityPassword;
import mic.app.gastosdiarios.utils.Function;

public class WidgetProviderMediumBlack extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // All ids of this provider are redrawn, whatever subset appWidgetIds names.
        ComponentName thisWidget = new ComponentName(context, WidgetProviderMediumBlack.class);
        final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        Function func = new Function(context);
        SharedPreferences preferences = func.getSharedPreferences();
        String title = func.getMonthName(func.getDate());

        // Values come from WidgetHandler.getValues as text, with "0" when absent.
        double income = func.strToDouble(preferences.getString("widget_income", "0"));
        double expense = func.strToDouble(preferences.getString("widget_expense", "0"));
        // Example: income 800, expense 350 gives 450. A larger expense gives a negative balance.
        double balance = income - expense;

        for (int widgetId : allWidgetIds) {

            Intent intent = new Intent(context, ActivityPassword.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Encoding the intent as its data URI lets PendingIntent matching, which ignores
            // extras, distinguish intents by their contents.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Request code 0 plus FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
            // refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_balance_medium_black);
            remoteViews.setTextViewText(R.id.textTitle, title);
            remoteViews.setTextViewText(R.id.textIncome, func.formatDouble(income));
            remoteViews.setTextViewText(R.id.textExpense, func.formatDouble(expense));
            remoteViews.setTextViewText(R.id.textBalance, func.formatDouble(balance));
            // Tapping the root view opens the activity.
            remoteViews.setOnClickPendingIntent(R.id.myWidget, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }
}
