/*
 * Shows one web page inside a fragment. onCreate reads the URL and the title from the arguments,
 * initWidget sets up the title bar, back arrow and WebView clients, and initData loads the URL.
 * The chrome client drives the progress bar and, when no title was passed, names the bar after the
 * page. onDestroyView stops and destroys the WebView as the view goes away.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页详情(SimpleBackPage.WEB_DETAIL)
 * <p>
 * Shows the page at the URL in the BUNDLE_KEY_URL argument; the title bar shows the
 * BUNDLE_KEY_TITLE argument, or else the page's own title once it is loaded. Links open in the
 * same view, and back goes back in the page history before leaving.
 */
public class WebFrag extends CWFragment {

	/**
	 * Argument keys. A missing or empty URL leaves the view blank, and a missing title lets the
	 * page name the bar.
	 */
	public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
	public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.webview)
	private WebView mWebView;
	@ViewInject(R.id.progressbar)
	private ProgressBar mProgressBar;

	private String mUrl;
	private String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mUrl = args.getString(BUNDLE_KEY_URL);
			mTitle = args.getString(BUNDLE_KEY_TITLE);
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.frag_web, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		if (!TextUtils.isEmpty(mTitle)) {
			actionbar.setTitle(mTitle);
		}
		// The back arrow walks the page history first and leaves the screen only when no history
		// is left.
		actionbar.setLeftImage(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					mActivity.onBackPressed();
				}
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Loading the URL into this view and returning true keeps tapped links inside the fragment
		// instead of handing them to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar hides at 100 and shows again below it, for example when the next link
				// starts loading.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A passed title always wins, and the page's title only fills an empty one.
				if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
					actionbar.setTitle(title);
				}
			}
		});
	}

	@Override
	protected void initData() {
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	public void onDestroyView() {
		if (mWebView != null) {
			// Loading is stopped before destroy releases the WebView, and the view must not be
			// used after this.
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroyView();
	}
}
