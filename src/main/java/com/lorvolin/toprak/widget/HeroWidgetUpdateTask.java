/*
 * Carries a provider, context, widget ids and pending broadcast result to the shared background
 * thread. There run passes them to that provider's updateWidgets, which draws with the subclass's
 * layout and cap and then finishes the result.
 */
package com.lorvolin.toprak.widget;

import android.content.BroadcastReceiver;
import android.content.Context;

import lorvolin.lorvolin_2;

public final class HeroWidgetUpdateTask implements Runnable {
    public final HeroWidgetProvider provider;
    public final Context context;
    public final int[] widgetIds;
    /**
     * May be null; updateWidgets then has nothing to finish.
     */
    public final BroadcastReceiver.PendingResult result;

    static {
        lorvolin_2.register(154, HeroWidgetUpdateTask.class);
    }

    public HeroWidgetUpdateTask(HeroWidgetProvider provider, Context context, int[] widgetIds,
            BroadcastReceiver.PendingResult result) {
        this.provider = provider;
        this.context = context;
        this.widgetIds = widgetIds;
        this.result = result;
    }

    @Override
    public final void run() {
        provider.updateWidgets(context, widgetIds, result);
    }
}
