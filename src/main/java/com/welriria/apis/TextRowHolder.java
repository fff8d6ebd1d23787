/*
 * Builds a list row in one of two styles: a web text row that renders HTML in a WebView, or a
 * subtitle row with a label, a detail text and an image. The fields hold different things per
 * style, so a caller must know the row's style before casting them. loadContent works only on web
 * rows, since it casts contentView to WebView.
 */
package com.welriria.apis;

import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.DateUtils;
import util.StringUtils;

public abstract class TextRowHolder extends ItemViewHolder {
	static final int WEB_TEXT_ROW	= 1;
	
	public final	View	contentView;
	/**
	 * On subtitle rows this is the detail TextView; on web rows it starts null and loadContent
	 * replaces it with the result callback.
	 */
	public			Object	callback;
	public final	Object	holder;

	public TextRowHolder(BaseTableFragment controller, int styleId) {
		super(controller, controller.vInflater.inflate(styleId == WEB_TEXT_ROW ? R.layout.listrow_default_webtext : R.layout.listrow_default_subtitle, controller.recyclerView, false));
		View v = super.itemView;
		
		switch (styleId) {
		case WEB_TEXT_ROW : // default_webtext
			holder = controller;
			WebView webView = (WebView)v.findViewById(R.id.webText);
			((WebView)(contentView = webView)).setWebViewClient(new WebViewCallbacks(this, 0));
			webView.setBackgroundColor(AppManager.instance.getColor(R.color.listItemNormal));
			setEnabledState(false);
			break;
					
		default : // default_subtitle
			// The detail text is watched by an EditTextWatcher that is given this holder and mode
			// 2.
			TextWatcher changeWatcher = new EditTextWatcher(this, 2);
			contentView = (TextView)v.findViewById(R.id.textLabel);
			TextView tv = (TextView)v.findViewById(R.id.textDetail);
			callback = tv;
			tv.addTextChangedListener(changeWatcher);
			holder = (ImageView)v.findViewById(R.id.cellImage);
			ImageView accessory = (ImageView)v.findViewById(R.id.cellImageAccessory);
			break;
		}
	}

	public void loadContent(String html, ResultCallback3 callback) {
		WebView view	= (WebView)contentView;
		// A null body still loads, so the row shows the header alone.
		if (html == null) html = "";
		String session		= AppManager.session.config.getString("urlBase");
		html	= StringUtils.concat(new StringBuilder(), DateUtils.htmlHeader, html);
		this.callback = callback;
		// urlBase from the session config is the base URL, so relative links and resources in the
		// HTML resolve against it; the DateUtils header is put in front of every body.
		view.loadDataWithBaseURL(session, html, "text/html", "utf-8", null);
	}
}
