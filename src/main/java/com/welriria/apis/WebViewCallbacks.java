/*
 * Implements a WebViewClient whose behavior is chosen by mode. Mode 0 serves a TextRowHolder,
 * sending its http links to the activity or to a new WebViewController. Any other mode routes
 * links for a WebViewController, and mode 1 also drives its spinner, back and forward buttons, a
 * screen_view event and the SSL prompt. owner is cast to the type each mode expects, so the
 * constructor's mode and owner must match; callbacks with no branch for a mode fall back to the
 * WebViewClient defaults.
 */
package com.welriria.apis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.AppManager;

import androidx.appcompat.app.AlertDialog;
import com.welriria.BULLER.R;

import java.net.URLEncoder;

public final class WebViewCallbacks extends WebViewClient {
    /**
     * Every callback branches on this value: 0 expects a TextRowHolder owner, and any other value
     * expects a WebViewController.
     */
    public final int mode;
    public final Object owner;

    public WebViewCallbacks(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override 
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (this.mode) {
            case 0: {
                TextRowHolder host = (TextRowHolder) this.owner;
                Uri uri = request.getUrl();
                String urlString = uri.toString();
                boolean result = false;
                // Only URLs that start with http are taken over; anything else returns false, so
                // the WebView loads it itself. With a callback, the URL goes to the root
                // TicketListController's activity; without one, a new WebViewController is shown
                // by the holder's fragment.
                if (urlString.startsWith("http")) {
                    ResultCallback3 clickHandler = (ResultCallback3) host.callback;
                    if (clickHandler != null) {
                        TicketListController rootController = ((TicketListController) ((ConditionsBinder) clickHandler.target).owner);
                        rootController.activity.openUrl(urlString);
                    } else {
                        WebViewController webViewController = WebViewController.newInstance(urlString, "");
                        BaseTableFragment hostController = (BaseTableFragment) host.holder;
                        hostController.activity.showFragment(webViewController);
                    }
                    result = true;
                }
                return result;
            }
            default: {
                WebViewController controller = (WebViewController) this.owner;
                Uri uri = request.getUrl();
                boolean handled = false;
                String scheme = uri.getScheme();
                String url = uri.toString();   
                // Schemes other than http, https and file are passed to an ACTION_VIEW intent for
                // another app to open. A failed start is only printed, and the load is still
                // reported as handled.
                if (!"http".equals(scheme) && !"https".equals(scheme) && !"file".equals(scheme)) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url));
                    try {
                        controller.startActivity(viewIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    handled = true;
                } else if (!url.contains("docs.google.com/viewer")) {
                    if (url.endsWith(".pdf") || url.endsWith(".docx"))  {
                        try {
                            String encodedUrl = URLEncoder.encode(url, "UTF-8");
                            String docUrl = "http://docs.google.com/viewer?embedded=true&url=" + encodedUrl;
                            controller.webView.loadUrl(docUrl);
                            handled = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return handled;
            }
        }
    }

    @Override 
    public void onLoadResource(WebView view, String url) {
        switch (this.mode) {
            case 1: {
                WebViewController controller = (WebViewController) this.owner;
                // Button states are refreshed on every resource load as well as when the page
                // finishes, so they follow the history as it changes.
                controller.backButton.setEnabled(view.canGoBack());
                controller.forwardButton.setEnabled(view.canGoForward());   
                break;
            }
            default: {
                super.onLoadResource(view, url);
                break;
            }
        }

        return;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 1: {
                // A null argument hides the spinner that onPageStarted shows with an empty string.
                AppManager.showSpinner(null);
                WebViewController controller = (WebViewController) this.owner;
                controller.backButton.setEnabled(view.canGoBack());
                controller.forwardButton.setEnabled(view.canGoForward()); 
                
                // The args message is shown once and then removed, so later page loads do not
                // repeat it.
                if (controller.args.containsKey("message")) {
                    AppManager.showWarning(0, "", controller.args.getString("message"));
                    controller.args.remove("message");
                }

                // The title falls back from args pageTitle to the page's own title and then to
                // "Untitled". The logged URL is the one in args, which may differ from the page
                // that just finished.
                String title = controller.args.getString("pageTitle");

                if (title == null)
                    title = view.getTitle();

                if (title == null)
                    title = "Untitled";

                String urlStr = controller.args.getString("url");
                Bundle eventParams = new Bundle(4);
                eventParams.putString("screen_class", "Web View");
                eventParams.putString("screen_name", "Web Page");
                eventParams.putString("app_web_page", title);
                eventParams.putString("app_web_page_url", urlStr);
                AppManager.logEvent(eventParams, "screen_view");
                break;
            }
            default: {
                super.onPageFinished(view, url);
                break;
            }
        }

        return;
    }

    @Override
    public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
        switch (this.mode) {
            case 1: {
                AppManager.showSpinner("");
                break;
            }
            default: {
                super.onPageStarted(view, pageUrl, favicon);
                break;
            }
        }

        return;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (this.mode) {
            case 1: {
                Log.e("Error", error.getDescription().toString());
                break;
            }
            default: {
                super.onReceivedError(view, request, error);
                break;
            }
        }

        return;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (this.mode) {
            case 1: {
                WebViewController controller = (WebViewController) this.owner;
                // The cancelLoadOnSSLError resource decides the outcome: true cancels the load,
                // and false shows a dialog whose buttons pass the user's choice to the handler.
                if (AppManager.appContext.getResources().getBoolean(R.bool.cancelLoadOnSSLError)) {
                    handler.cancel();
                } else {
                    // Let the user decide whether to continue despite the invalid certificate
                    AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity, R.style.DialogTheme);
                    builder.setMessage("A Security Certificate is Invalid");
                    builder.setPositiveButton("Continue", new SslDialogClickListener(handler, 0));
                    builder.setNegativeButton("Cancel", new SslDialogClickListener(handler, 1));
                    controller.activity.showDialogSafely(builder.create(), "SSLAlert", false, false);
                }
                break;
            }
            default: {
                super.onReceivedSslError(view, handler, error);
                break;
            }
        }

        return;
    }
}
