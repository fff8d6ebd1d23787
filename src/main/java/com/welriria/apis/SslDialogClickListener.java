/*
 * Answers a WebView certificate error from a dialog button: the listener built with action 0 lets
 * loading continue, and any other action cancels it.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final SslErrorHandler handler;

    public SslDialogClickListener(SslErrorHandler handler, int action) {
        this.action = action;
        this.handler = handler;
    }

    public final @Override void onClick(DialogInterface dialog, int which) {
        if (action == 0) handler.proceed();
            else handler.cancel();
    }
}
