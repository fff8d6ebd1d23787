/*
 * Click handler for a web page's controls. Mode 0 goes forward and mode 1 goes back, each only
 * when the WebView's history allows it, and any other mode dismisses the controller.
 */
package com.welriria.apis;

import android.view.View;

public final class WebNavClickListener implements View.OnClickListener {
    public final WebViewController controller;
    public final int mode;

    public WebNavClickListener(WebViewController webController, int mode) {
        this.mode = mode;
        controller = webController;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0 : {WebViewController controller1 = this.controller;
                // With no history in that direction, the tap does nothing.
                if (controller1.webView.canGoForward()) {
                    controller1.webView.goForward();
                }
            } return;
            case 1 : {WebViewController controller2 = this.controller;
                if (controller2.webView.canGoBack()) {
                    controller2.webView.goBack();
                }
            } return;
            default : controller.dismiss();
        }
    }
}
