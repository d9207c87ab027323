/*
 * Runs a home-screen widget that starts and stops SpeechRecognitionService and shows how far
 * recognition has got. Taps on the mic, close and logo views come back to onReceive as broadcasts
 * carrying this class's private action strings. onReceive then starts or stops the service, or
 * opens SplashScreenActivity. A broadcast with action "SPEECH_RECOGNITION" carries a numeric
 * status, which is kept in a static field and drawn by updateWidget. Every redraw rebuilds the
 * views of all placed instances of this widget, so each instance always shows the same status.
 */
package com.evrabex.platform.speech;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.evrabex.platform.R;
import com.evrabex.platform.SplashScreenActivity;

public class SpeechWidgetProvider extends AppWidgetProvider {


    /**
     * These actions are attached to the pending intents built in updateWidget and sent back to
     * this same provider, where onReceive matches them by string equality.
     */
    private static final String ACTION_SPEECH_CLICK = "ACTION_SPEECH_CLICK";
    private static final String ACTION_CLOSE_CLICK = "ACTION_CLOSE_CLICK";
    private static final String ACTION_START_ACTIVITY = "ACTION_START_ACTIVITY";

    // Last status reported by SpeechRecognitionService, reused when the widget is redrawn.
    private static int sLastSpeechStatus = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onReceive(Context context, Intent intent) {
        final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Redrawn with the service's last reported status, so a running service keeps its
            // close button.
            updateWidget(context, mgr, sLastSpeechStatus);
        } else if (intent.getAction().equals(ACTION_SPEECH_CLICK)) {
            // A mic tap only starts the service; the widget itself changes only when a status
            // broadcast arrives.
            Intent intentSpeechService = new Intent(context, SpeechRecognitionService.class);
            context.startService(intentSpeechService);
        } else if (intent.getAction().equals(ACTION_CLOSE_CLICK)) {
            Intent intentSpeechService = new Intent(context, SpeechRecognitionService.class);
            context.stopService(intentSpeechService);
        } else if (intent.getAction().equals("SPEECH_RECOGNITION")) {
            // A broadcast without the status extra gives 0, which matches no case in updateWidget,
            // so the idle prompt with the mic button is drawn.
            int speechStatus = intent.getIntExtra("SPEECH_RECOGNITION_STATUS",0);
            // Kept so that later redraws from update or option-change callbacks show the same
            // state instead of falling back to idle.
            sLastSpeechStatus = speechStatus;
            updateWidget(context, mgr, speechStatus);
        }else if (intent.getAction().equals(ACTION_START_ACTIVITY)) {
            Intent intentActivity = new Intent(context, SplashScreenActivity.class);
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK removes
            // the activities already in that task, so the app opens fresh at the splash screen.
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentActivity);
        }
        // The base class turns standard widget broadcasts into onUpdate, onEnabled and the other
        // callbacks, so an update broadcast can redraw once in the branch above and again through
        // onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // INVALID_APPWIDGET_ID is used here as a status, and it matches none of the status cases,
        // so a newly enabled widget always starts in the idle layout.
        updateWidget(context, appWidgetManager, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // A resize or options change rebuilds every instance with the stored status, not only the
        // one whose options changed.
        updateWidget(context, appWidgetManager, sLastSpeechStatus);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context, appWidgetManager, sLastSpeechStatus);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds a new RemoteViews for each widget id, sets the status text and mic/close visibility,
     * and attaches the three click handlers. For example, status 3 hides the mic, shows close and
     * reads "Operating...". Statuses 2 and 4, and any other value, leave the idle prompt with the
     * mic visible.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int status) {
        // find all widgets and apply these changes
        ComponentName thisWidget = new ComponentName(context, SpeechWidgetProvider.class);
        // With no widgets placed the array is empty and nothing is drawn.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int widgetId : allWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.layout_speech_widget);

            // These defaults cover every status that the switch does not list.
            remoteViews.setViewVisibility(R.id.iv_mic,View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_close,View.GONE);

            String speechStatus = "Say turn on/off device name ";
            switch (status) {
                case 2:
                    remoteViews.setViewVisibility(R.id.iv_mic,View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_close,View.GONE);
                    speechStatus = "Say turn on/off device name ";
                    break;
                case 1:
                    speechStatus = "Listening...";
                    remoteViews.setViewVisibility(R.id.iv_mic,View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_close,View.VISIBLE);
                    break;
                case 3:
                    speechStatus = "Operating...";
                    remoteViews.setViewVisibility(R.id.iv_mic,View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_close,View.VISIBLE);
                    break;
                case 4:
                    remoteViews.setViewVisibility(R.id.iv_mic,View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_close,View.GONE);
                    speechStatus = "Say turn on/off device name ";
                    break;
            }

            remoteViews.setTextViewText(R.id.tv_speech_status, speechStatus);

            Intent intentSpeech = new Intent(context, SpeechWidgetProvider.class);
            intentSpeech.setAction(ACTION_SPEECH_CLICK);
            intentSpeech.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
            intentSpeech.putExtra("speech_recognition", true);
            // All three pending intents use request code 0, but their different actions keep them
            // distinct. FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same
            // action.
            PendingIntent pIntentSpeech = PendingIntent.getBroadcast(context, 0,intentSpeech, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_mic, pIntentSpeech);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

            Intent intentClose = new Intent(context, SpeechWidgetProvider.class);
            intentClose.setAction(ACTION_CLOSE_CLICK);
            intentClose.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
            intentClose.putExtra("speech_recognition", true);
            pIntentSpeech = PendingIntent.getBroadcast(context, 0,intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_close, pIntentSpeech);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

            Intent intentStartActivity = new Intent(context, SpeechWidgetProvider.class);
            intentStartActivity.setAction(ACTION_START_ACTIVITY);
            intentStartActivity.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
            intentStartActivity.putExtra("speech_recognition", true);
            pIntentSpeech = PendingIntent.getBroadcast(context, 0,intentStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_logo, pIntentSpeech);
            // Each push sends the whole RemoteViews built so far, so this last push is the one
            // that carries the status text and all three click handlers.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }
    }
}
