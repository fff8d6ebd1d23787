/*
 * Fragment, shown either as a dialog or in place, that displays web content from the first of
 * three sources present: a saved WebView state, an HTML string under kString, or a URL under kURL.
 * URLs are normalized first. A file URL to a bundled PDF is copied to the cache and handed to an
 * external viewer instead of being shown. The args field and the fragment's arguments start as the
 * same bundle, which the newInstance factories fill. Dialog mode decides both the layout and the
 * full-screen window setup in onStart.
 */
package com.welriria.apis;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.core.AppManager;
import app.core.DateUtils;
import app.main.MainActivity;
import json.JsonObject;

import com.welriria.BULLER.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.GregorianCalendar;

public class WebViewController extends DialogFragment {

	WebView webView;
    public static final String kURL = "url";
    public static final String kString = "string";

    ImageButton backButton;
	ImageButton forwardButton;
	Button doneButton;
    private boolean isDialog;
    MainActivity activity;

	public static final String LOG_TAG = "WebView";
    public Bundle args;
    
    public static final String kHideButtons = "hideButtons";
	public static final String kZoom = "zoom";
	public static final String kHandoff = "handoff";
	public static final String kOpenInApp = "openInApp";
	public static final String kMessage = "message";
	/** Set by the home screen just before it shows its notice. */
	public static boolean isNotice;

    public WebViewController() {

    	// Required empty public constructor
		args = new Bundle();
		args.putBoolean("rotatable", true);

		setArguments(args);
	}
    
	private void animate(WebView webView) {
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
		webView.startAnimation(myFadeInAnimation);

	}


	public static WebViewController newInstance(String url,String pageTitle) {
    	WebViewController webViewController = new WebViewController();
	       
	    Bundle args = webViewController.getArguments();
	    args.putString("url", url);
	    args.putString("pageTitle", pageTitle);
	    return webViewController;
	}

	public static WebViewController newInstance(JsonObject webMap) {
		WebViewController webViewController = new WebViewController();
	       
	    Bundle args = webViewController.getArguments();
	    args.putString("url", webMap.getString("url"));
	    
	    return webViewController;

	}

	public static WebViewController newInstanceWithString(String string,String pageTitle) {
    	WebViewController webViewController = new WebViewController();

    	Bundle args = webViewController.getArguments();
	    args.putString("string", string);
	    args.putString("pageTitle", pageTitle);

	    return webViewController;
	}
    @Override
    public int getTheme() {
    	return R.style.DialogUpDownTheme;
    }

	/**
	 * Takes effect only if called before onCreateView, which hides the button bar, and before
	 * onStart, which then makes a dialog non-cancelable.
	 */
	public void hideButtons() {
		args.putBoolean(kHideButtons, true);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Read here because onCreateView uses it to choose the dialog or full-page layout, and
        // onStart uses it to decide on the dialog setup.
        isDialog = getShowsDialog();
        activity = (MainActivity) getActivity();	
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	activity.getClass();
		// Removes all items already in the menu, including any added before this fragment.
		menu.clear();
    } 
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View mView = inflater.inflate(isDialog ? R.layout.fragview_web_dialog : R.layout.fragview_web, container, false);

        args = getArguments();
		setHasOptionsMenu(true);

		RelativeLayout buttonBar = (RelativeLayout)mView.findViewById(R.id.buttonBar);
		int tintColor = AppManager.instance.getColor(R.color.barThemeColor);
		// ORing with 0xff<<24 forces full opacity; for example, 0x00336699 becomes 0xFF336699.
		buttonBar.setBackgroundColor(tintColor | (0xff<<24));

		forwardButton = (ImageButton)mView.findViewById(R.id.forwardButton);
    	forwardButton.setOnClickListener(new WebNavClickListener(this,0));

		backButton = (ImageButton)mView.findViewById(R.id.backButton);
		backButton.setOnClickListener(new WebNavClickListener(this, 1));

		doneButton = (Button) mView.findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new WebNavClickListener(this, 2));
		if (args.getBoolean(kHideButtons)) {
			buttonBar.setVisibility(View.GONE);
		}
		webView = (WebView) mView.findViewById(R.id.webview);
        final WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setLoadsImagesAutomatically(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setBuiltInZoomControls(true);
		s.setDisplayZoomControls(false);
		s.setLoadWithOverviewMode(true);
		s.setDomStorageEnabled(true);

        webView.setWebChromeClient(new PopupWebChromeClient(this));
        webView.setWebViewClient(new WebViewCallbacks(this, 1));

		String url = null;

		// A saved WebView state takes priority over the arguments, so after recreation the page is
		// restored rather than loaded again from the arguments.
		if (savedInstanceState != null) {
    		webView.restoreState(savedInstanceState);
        } else if (args.getString(kString) != null) {
    		webView.loadDataWithBaseURL(null,DateUtils.htmlHeader+args.getString(kString),"text/html","utf-8", null);
        }else {
			url = args.getString(kURL);
			if (url != null) {
				if (!url.contains("://")) {
					url = "http://"+url;
				} else if (url.startsWith("dynamic://")) {
					url = "https://www.google.com/maps/dir/?api=1&destination="+
					AppManager.session.config.getString("directionsBase")+
					"&travelmode=driving";
				} else if (url.startsWith("file://")) {
					if (!url.matches(".*\\.[a-z0-9]*$")) {
						url += ".html";
					} else if (url.endsWith(".pdf")) {
						Uri mPDFUri = null;
						Intent mPDFOpen = new Intent(Intent.ACTION_VIEW);
						String pdfAssetFile = url.substring(7);
						String targetName = args.getString("pageTitle")+".pdf";
						GregorianCalendar calendar = DateUtils.calendar;
						try {
							File mCacheFile = new File(AppManager.appContext.getCacheDir(), targetName);
			                
			                InputStream inputStream = AppManager.appContext.getAssets().open("pdfs/" + pdfAssetFile);
			                OutputStream outputStream = new FileOutputStream(mCacheFile);

			                byte[] buffer = new byte[1024 * 4];

			                int bytesread = 0;
			                while( (bytesread = inputStream.read(buffer)) > 0 ) {
			                    outputStream.write(buffer, 0, bytesread);
			                }

			                outputStream.close();
			                inputStream.close();						
			                // The authority must match a FileProvider declared as the app package
			                // plus .fileprovider; otherwise getUriForFile throws, and the PDF is
			                // reported as not displayable.
			                mPDFUri = FileProvider.getUriForFile(AppManager.appContext, AppManager.appPackageName + ".fileprovider", mCacheFile);
		    			}
			    		catch (Exception e) {
			    			e.printStackTrace();
			    		}
			    		if (mPDFUri != null) {
			    			// The top back stack entry is popped before the viewer starts, and
			    			// returning null means this fragment creates no view.
			    			activity.getSupportFragmentManager().popBackStack();
				    		mPDFOpen.setDataAndType(mPDFUri, "application/pdf");
							mPDFOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							try {
								startActivity(mPDFOpen);
								return null;
							} catch (Exception err) {
							}
							
			    		}
			    		// Reached when the copy fails or no activity accepts the intent; the
			    		// fragment again creates no view.
			    		AppManager.showToast(0, "Unable to display PDF document");
			    		return null;
					}

				}
		        // Without a network, only a local file is loaded; otherwise the page stays blank.
		        if (AppManager.isNetworkAvailable() || url.startsWith("file://")) {
	    			webView.getSettings().setUseWideViewPort(true);
	    			if (url.endsWith(".pdf") || url.endsWith(".docx")) {
	    				try {
	    					url = "http://docs.google.com/viewer?embedded=true&url="+URLEncoder.encode(url, "UTF-8");
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    			}
		        	webView.loadUrl(url);
		        }
			}
        }
		
        return mView;
    }
    @Override
    public void onDestroyView() {
    	webView.loadUrl("");
    	  
    	super.onDestroyView();
    }

    @Override
    public void onPause() {
        webView.onPause();
    	AppManager.showSpinner(null);

        super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();

    	webView.onResume();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// The saved state lets onCreateView restore the page from savedInstanceState; a
			// failure is printed, and the fragment's own state is still saved.
			webView.saveState(outState);
		} catch (Exception err) {
			err.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}

	@Override
    public void onStart() {
    	super.onStart();

    	if (isDialog) {

			if (args.getBoolean(kHideButtons)) {
				// A dialog opened with hideButtons cannot be closed by the back key or by a touch
				// outside it.
				setCancelable(false);
			}
    		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
    		mlp.topMargin = 0;
            webView.setLayoutParams(mlp);
    		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 
    				ViewGroup.LayoutParams.MATCH_PARENT);
    		Drawable drawable = AppManager.transparentDrawable;
    		getDialog().getWindow().setBackgroundDrawable((drawable));
    		doneButton.setVisibility(View.VISIBLE);
    	}
    }  
}
