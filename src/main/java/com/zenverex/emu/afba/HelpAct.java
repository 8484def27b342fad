/*
 * An in-app web viewer for help pages. It takes its title and start URL from the "WEBVIEW_TITLE"
 * and "WEBVIEW_URL" intent extras, falling back to the help title string and the bundled
 * about.htm. Clicked links are routed through runLoadURL, which signals the main-thread handler to
 * show the progress bar. The chrome client hides the bar once loading reaches 100. Toolbar icons
 * and the back key move through the WebView's history, and downloads are passed to a browser app.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HelpAct extends Activity implements DownloadListener

{

	

	/**
	 * The handler is created in onCreate on the main thread, so its messages run there. This lets
	 * the background thread in runLoadURL change the progress bar's visibility.
	 */
	Handler handler;	

	String title;

	String strURL;	

	WebView webview;

	ProgressBar probressBar;

	View adView;
	
	ImageView viewBack, viewForward, viewRefresh, viewExit;

	@Override

	protected void onResume() {
		super.onResume();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AgentApp.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_view);

		this.probressBar = (ProgressBar) this.findViewById(R.id.idProgress);
		// The first page load sends no message 0, so the bar appears only for links loaded later.
		this.probressBar.setVisibility(View.INVISIBLE);

		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("WEBVIEW_TITLE");
			if (title == null)
				title = getResources().getString(R.string.HelpTitle);
			strURL = intent.getStringExtra("WEBVIEW_URL");
			if (strURL == null)
				strURL = "file:///android_asset/about.htm";
		} else {
			title = getResources().getString(R.string.HelpTitle);
			strURL = "file:///android_asset/about.htm";
		}

		// message 0 shows the progress bar, message 1 hides it
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						probressBar.setVisibility(View.VISIBLE);
						break;
					case 1:
						probressBar.setVisibility(View.INVISIBLE);
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		this.webview = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages that declare no charset are decoded as GBK.
		webSettings.setDefaultTextEncodingName("GBK");

		this.webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL itself. runLoadURL loads
				// it instead, so every link stays inside this view and shows the progress bar.
				runLoadURL(view, url);
				return true;
			}
		});

		this.webview.setWebChromeClient(new WebChromeClient() {

			/* Loading Process */

			public void onProgressChanged(WebView view, int progress) {

				// Intermediate progress values leave the bar as it is; only a complete load hides
				// it.
				if (progress == 100)

					handler.sendEmptyMessage(1);

				super.onProgressChanged(view, progress);

			}

		});

		// Downloads go to this activity's onDownloadStart instead of being fetched by the WebView.
		this.webview.setDownloadListener(this);

		webview.loadUrl(strURL);

		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(title);

		viewBack = (ImageView) this.findViewById(R.id.webBack);
		viewBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(webview.canGoBack()) {
					webview.goBack();
				}
			}
		});
		
		viewForward = (ImageView) this.findViewById(R.id.webForward);
		viewForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(webview.canGoForward())
				{
					webview.goForward();
				}
			}
		});
		
		viewRefresh = (ImageView) this.findViewById(R.id.webRefresh);
		viewRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webview.reload();
			}
		});
		
		viewExit = (ImageView) this.findViewById(R.id.webExit);
		viewExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showAdView() {
		LinearLayout adSpace = (LinearLayout) findViewById(R.id.AdLinearLayout);
	}

	public void runLoadURL(final WebView view, final String url) {

		// The thread only sends the show-bar message and posts the load to the view's thread, so
		// no page work happens off that thread.
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				// A WebView may be used only on the thread that made it.
				view.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// The back key first steps back through the page history and closes the activity only when
		// there is nothing left to go back to. In both cases it returns true, so the key is
		// consumed. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}


	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// First, the URL is sent to the stock browser component explicitly.
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no stock browser here: any app that views the URL takes it
			startActivity(intent.setComponent(null));
		}
	}

}
