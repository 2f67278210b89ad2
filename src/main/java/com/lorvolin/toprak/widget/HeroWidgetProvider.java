package com.lorvolin.toprak.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import lorvolin.lorvolin_2;

import com.lorvolin.toprak.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base for the hero widgets; subclasses supply only the layout resource and how many heroes to
 * show.
 */
public abstract class HeroWidgetProvider extends AppWidgetProvider {
    static {
        lorvolin_2.register(153, HeroWidgetProvider.class);
    }

    private static final String ACTION_REFRESH = "com.lorvolin.toprak.widget.REFRESH";
    /**
     * A single-thread executor runs queued work one task at a time in submission order, and every
     * provider subclass shares it.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    /**
     * Each array holds one view id per hero slot 0 to 2, listed in the same slot order.
     */
    private static final int[] NAMES = {R.id.widget_name_0, R.id.widget_name_1, R.id.widget_name_2};
    private static final int[] STATS = {R.id.widget_stats_0, R.id.widget_stats_1, R.id.widget_stats_2};
    private static final int[] EXP = {R.id.widget_exp_0, R.id.widget_exp_1, R.id.widget_exp_2};
    private static final int[] GOLD = {R.id.widget_gold_0, R.id.widget_gold_1, R.id.widget_gold_2};
    private static final int[] COLUMNS = {R.id.widget_hero_0, R.id.widget_hero_1, R.id.widget_hero_2};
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

    protected abstract int maxHeroes();

    @Override
    public final native void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds);

    @Override
    public final native void onReceive(Context context, Intent intent);

    public static native void requestUpdate(Context context);

    private native void updateAsync(Context context, int[] widgetIds);

    // Reads the save summary and redraws every given widget, then releases the broadcast.
    private void updateWidgets(Context context, int[] widgetIds, BroadcastReceiver.PendingResult result) {
        try {
            // The save summary is read once and shared by every widget id in this call, even when
            // widgetIds is empty.
            SaveSummaryReader.Result save = SaveSummaryReader.read(context.getFilesDir().toPath().resolve("save"));
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            for (int id : widgetIds) {
                manager.updateAppWidget(id, render(context, id, save));
            }
        } finally {
            // finish() is in finally so the broadcast is released even when reading or rendering
            // throws; a null result has nothing to release.
            if (result != null) result.finish();
        }
    }

    private native RemoteViews render(Context context, int appWidgetId, SaveSummaryReader.Result save);
}
