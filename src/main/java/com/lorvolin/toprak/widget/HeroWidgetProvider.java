/*
 * Base widget provider whose subclasses give a layout and a hero cap. System update broadcasts and
 * a custom refresh broadcast both go to updateAsync. It holds the broadcast open and queues a
 * HeroWidgetUpdateTask on one shared background thread. That thread reads the save summary,
 * renders and pushes RemoteViews for each widget id, then finishes the pending result. Rendering
 * fills up to three hero columns and picks one status message from the read state.
 */
package com.lorvolin.toprak.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import lorvolin.lorvolin_2;

import com.lorvolin.toprak.R;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HeroWidgetProvider extends AppWidgetProvider {
    static {
        lorvolin_2.register(153, HeroWidgetProvider.class);
    }

    /**
     * Always sent with an explicit class, by requestUpdate and by each widget's refresh tap.
     */
    private static final String ACTION_REFRESH = "com.lorvolin.toprak.widget.REFRESH";
    /**
     * Static and single-threaded, so updates from every provider subclass run one at a time in the
     * order they were queued.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    /**
     * These arrays are parallel: index i holds the views of hero column i. There are three slots,
     * so a cap above 3 still shows only three heroes.
     */
    private static final int[] NAMES = {R.id.widget_name_0, R.id.widget_name_1, R.id.widget_name_2};
    private static final int[] STATS = {R.id.widget_stats_0, R.id.widget_stats_1, R.id.widget_stats_2};
    private static final int[] EXP = {R.id.widget_exp_0, R.id.widget_exp_1, R.id.widget_exp_2};
    private static final int[] GOLD = {R.id.widget_gold_0, R.id.widget_gold_1, R.id.widget_gold_2};
    private static final int[] COLUMNS = {R.id.widget_hero_0, R.id.widget_hero_1, R.id.widget_hero_2};
    /**
     * Indexed by hero.classIndex; a value outside 0 to 7 throws in render.
     */
    private static final int[] CLASS_NAMES = {
            R.string.dmAndroidWidgetClassAmazon,
            R.string.dmAndroidWidgetClassSorceress,
            R.string.dmAndroidWidgetClassNecromancer,
            R.string.dmAndroidWidgetClassPaladin,
            R.string.dmAndroidWidgetClassBarbarian,
            R.string.dmAndroidWidgetClassDruid,
            R.string.dmAndroidWidgetClassAssassin,
            R.string.dmAndroidWidgetClassWarlock
    };

    protected abstract int layoutResource();

    /**
     * render fills min(this value, heroes read) columns.
     */
    protected abstract int maxHeroes();

    @Override
    public final void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        // The manager passed in is unused; the update fetches its own instance.
        updateAsync(context, widgetIds);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_REFRESH.equals(intent.getAction())) {
            // Redraws every widget of the receiving subclass, not only the one that was tapped.
            updateAsync(context, AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())));
        } else {
            // Other broadcasts, including the system update, go to the base class, which calls
            // onUpdate.
            super.onReceive(context, intent);
        }
    }

    public static void requestUpdate(Context context) {
        // Each subclass refreshes only its own widget ids, so both need their own broadcast.
        context.sendBroadcast(new Intent(ACTION_REFRESH).setClass(context, HeroWidget2x2Provider.class));
        context.sendBroadcast(new Intent(ACTION_REFRESH).setClass(context, HeroWidget4x2Provider.class));
    }

    // goAsync keeps the broadcast open till the IO thread is done.
    private void updateAsync(Context context, int[] widgetIds) {
        // goAsync must be called here, during the receive call, and the task captures this
        // instance so the right subclass's layout and cap are used on the IO thread.
        IO.execute(new HeroWidgetUpdateTask(this, context, widgetIds, goAsync()));
    }

    // Reads the save summary and redraws every given widget, then releases the broadcast.
    void updateWidgets(Context context, int[] widgetIds, BroadcastReceiver.PendingResult result) {
        try {
            SaveSummaryReader.Result save = SaveSummaryReader.read(context.getFilesDir().toPath().resolve("save"));
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            for (int id : widgetIds) {
                manager.updateAppWidget(id, render(context, id, save));
            }
        } finally {
            // The finally block finishes the result even when reading or rendering throws; a null
            // result has nothing to finish.
            if (result != null) result.finish();
        }
    }

    // appWidgetId keeps each widget's refresh intent apart.
    private RemoteViews render(Context context, int appWidgetId, SaveSummaryReader.Result save) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutResource());
        // For example, a cap of 3 with 2 heroes gives shown = 2, so columns 0 and 1 are filled and
        // column 2 is hidden.
        int shown = Math.min(maxHeroes(), save.heroes.size());
        for (int i = 0; i < COLUMNS.length; i++) {
            views.setViewVisibility(COLUMNS[i], i < shown ? View.VISIBLE : View.GONE);
            if (i >= shown) continue;
            SaveSummaryReader.Hero hero = save.heroes.get(i);
            views.setTextViewText(NAMES[i], hero.name);
            views.setTextViewText(STATS[i], context.getString(R.string.dmAndroidWidgetStats,
                    context.getString(CLASS_NAMES[hero.classIndex]), hero.level, hero.str, hero.dex, hero.vit, hero.ene));
            // A null exp or gold means the value is unknown and shows the placeholder string.
            views.setTextViewText(EXP[i], hero.exp == null ? context.getString(R.string.dmAndroidWidgetExpUnknown)
                    : context.getString(R.string.dmAndroidWidgetExp, hero.exp));
            views.setTextViewText(GOLD[i], hero.gold == null ? context.getString(R.string.dmAndroidWidgetGoldUnknown)
                    : context.getString(R.string.dmAndroidWidgetGold, hero.gold));
        }
        // FAILED wins even when heroes are shown, then the empty case, then PARTIAL. Otherwise the
        // message stays empty and its view is hidden.
        String message = "";
        if (save.state == SaveSummaryReader.State.FAILED) {
            message = context.getString(R.string.dmAndroidWidgetError) + "\n" + context.getString(R.string.dmAndroidWidgetErrorHint);
        } else if (shown == 0) {
            message = context.getString(R.string.dmAndroidWidgetEmpty) + "\n" + context.getString(R.string.dmAndroidWidgetEmptyHint);
        } else if (save.state == SaveSummaryReader.State.PARTIAL) {
            message = context.getString(R.string.dmAndroidWidgetPartial);
        }
        views.setTextViewText(R.id.widget_message, message);
        views.setViewVisibility(R.id.widget_message, message.isEmpty() ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widget_content, shown == 0 ? View.GONE : View.VISIBLE);
        // Shows when this render ran, in the device's 12- or 24-hour time format.
        views.setTextViewText(R.id.widget_footer, context.getString(R.string.dmAndroidWidgetFooter,
                DateFormat.getTimeFormat(context).format(new Date())));
        Intent refresh = new Intent(ACTION_REFRESH).setClass(context, getClass());
        // FLAG_IMMUTABLE is needed for PendingIntents on newer Android versions.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with the same request
        // code.
        views.setOnClickPendingIntent(R.id.widget_refresh, PendingIntent.getBroadcast(context, appWidgetId, refresh,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return views;
    }
}
