/*
 * WebChromeClient that keeps the dialog and a ProgressBar; the WebView reports loading progress
 * through onProgressChanged as a value from 0 to 100, which the bar shows.
 */
package com.lorvolin.toprak;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import lorvolin.lorvolin_2;

class PadSettingsDialog$1 extends WebChromeClient {
    final PadSettingsDialog this$0;
    final ProgressBar val$bar;

    static {
        lorvolin_2.register(135, PadSettingsDialog$1.class);
    }

    PadSettingsDialog$1(PadSettingsDialog padSettingsDialog, ProgressBar progressBar) {
        this.this$0 = padSettingsDialog;
        this.val$bar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        val$bar.setProgress(progress);
        val$bar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }
}
