/*
 * Lets pages in the controller's WebView open new windows by creating a child WebView for each
 * request and handing it back to the engine.
 */
package com.welriria.apis;

import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public final class PopupWebChromeClient extends WebChromeClient {
	public final WebViewController controller;
	
	public PopupWebChromeClient(WebViewController controller) {
		this.controller = controller;
	}

	public final @Override boolean onCreateWindow(WebView pWebView, boolean isDialog, boolean isWindow, Message message) {
		Fragment controller		= this.controller;
		WebView webView 	= new WebView(controller.getContext());
		WebSettings settings= webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The child shares this client, so its own popups take the same path, and it uses
		// WebViewCallbacks in mode 1 with the controller as owner.
		webView.setWebChromeClient(this);
		webView.setWebViewClient(new WebViewCallbacks(controller, 1));
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WebView.WebViewTransport transport	= (WebView.WebViewTransport)message.obj;
		// Putting the new view in the transport and sending the message completes the request;
		// returning true tells WebView that a window was created.
		transport.setWebView(webView);
		message.sendToTarget();
		return true;
	}
}
