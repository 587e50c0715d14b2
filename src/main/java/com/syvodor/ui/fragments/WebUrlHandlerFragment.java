/*
 * Hosts one web page inside a SyvodorWebView built in code and placed in the layout's web
 * container, with an error panel and a redirect panel swapped in and out by visibility. The
 * arguments choose the mode: with IS_BUY_NOW the redirect panel shows while
 * SaveAndRedirectControler fetches the target URL, which onRequestProcessed then loads; otherwise
 * WEB_URL loads at once. The two nested clients pass page start, progress, finish and error events
 * to toggleProgressView and showErrorPage, which share the container fields, so onCreateView must
 * run first. canGoBack lets the host walk the page history before it leaves the screen.
 */
package com.syvodor.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.SaveAndRedirectControler;
import com.syvodor.datahandler.SaveRedirectParams;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.weburlhandler.SyvodorWebView;

/**
 * Shows a page in a SyvodorWebView. In buy-now mode it first asks the server (type PRODUCT_REDIRECT_URL) for the
 * target URL and shows a redirect message until that URL arrives.
 */
public class WebUrlHandlerFragment extends BaseFragment {

	public static final String TAG = "WebUrlHandlerFragment";
	private SaveRedirectParams mParams;
	private LinearLayout errorPageContainer;
	private LinearLayout mainViewContainer, mainViewRedirectContainer;
	private SyvodorWebView syvodorWebView;
	private TextView progressText;
	/**
	 * Read once in onCreate from the IS_BUY_NOW argument, false when absent; decides whether
	 * onCreateView shows the redirect panel or the page first.
	 */
	private boolean isBuyNowLoader = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBuyNowLoader = getArguments().getBoolean("IS_BUY_NOW", false);
		// Null when product_data is missing, but the buy-now branch in onCreateView dereferences
		// it, so IS_BUY_NOW requires product_data.
		mParams = getArguments().getSerializable("product_data") == null ? null : (SaveRedirectParams) getArguments().getSerializable("product_data");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_main, container, false);
		// Cookie syncing starts before any page loads, so cookies set by the pages are synced to
		// storage.
		CookieSyncManager.createInstance(getActivity());
		CookieSyncManager.getInstance().startSync();
		syvodorWebView = new SyvodorWebView(getActivity());
		syvodorWebView.setId(R.id.product_desc_view);		
		
		progressText = (TextView) contentView.findViewById(R.id.tv_progress_text);
		
		mainViewContainer = (LinearLayout) contentView.findViewById(R.id.product_desc_web_view_parent);
		contentView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showErrorPage(false);
			}
		});
		errorPageContainer = (LinearLayout) contentView.findViewById(R.id.product_desc_web_view_load_error);
		errorPageContainer.setVisibility(View.GONE);
		// The container is emptied so the new web view is its only child.
		mainViewContainer.removeAllViews();
		mainViewContainer.addView(syvodorWebView);	
		
		mainViewRedirectContainer = (LinearLayout) contentView.findViewById(R.id.ll_redirection_view);
		
		if(isBuyNowLoader) {			
			mainViewContainer.setVisibility(View.GONE);
			mainViewRedirectContainer.setVisibility(View.VISIBLE);
			// Example: vendor name VendorA with 40 coins and no skip gives "You are now being
			// taken to VendorA.\nComplete your purchase and get 40 Y-Coins".
			progressText.setText("You are now being taken to "+mParams.getVendorName()+".\nComplete your purchase and get "+(mParams.isSkip() ? "0" : mParams.getyCoins())+" Y-Coins");
			// When skipped, the message is replaced, and the ternary inside can only yield "0"
			// here because isSkip is true on this branch.
			if(mParams.isSkip()) {
				progressText.setText("You are now being taken to "+mParams.getVendorName()+".\nSign In and avail the cashback of "+(mParams.isSkip() ? "0" : mParams.getyCoins())+" Y-Coins");
			}
			Tracker tracker = SyvodorApplication.getTracker();
			if (null != tracker)
			{
				String uriPath = "Buy Now:" + mParams.getProductId();
				tracker.setScreenName(uriPath);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
			// The answer comes back through onRequestProcessed with data type PRODUCT_REDIRECT_URL.
			new SaveAndRedirectControler(this, getActivity()).getData(IAction.PRODUCT_REDIRECT_URL, mParams);
		} else {			
			// In the plain path the URL comes straight from the WEB_URL argument, and the page
			// panel is visible at once.
			syvodorWebView.loadUrl(getArguments().getString("WEB_URL"));			
			mainViewContainer.setVisibility(View.VISIBLE);
			mainViewRedirectContainer.setVisibility(View.GONE);

		}		
		syvodorWebView.getSettings().setBuiltInZoomControls(true);
		syvodorWebView.getSettings().setJavaScriptEnabled(true);
		syvodorWebView.getSettings().setAppCacheEnabled(true);
		syvodorWebView.getSettings().setDomStorageEnabled(false);
		syvodorWebView.getSettings().setAllowFileAccess(true);
		syvodorWebView.setWebChromeClient(new MyWebCromClient());
		syvodorWebView.setWebViewClient(new MyWebClient());
		// Cached copies are used whenever present, even expired ones, and the network only when
		// nothing is cached; the app cache lives in the activity's cache directory.
		syvodorWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		String appCachePath = getActivity().getCacheDir().getAbsolutePath();
		syvodorWebView.getSettings().setAppCachePath(appCachePath);
		syvodorWebView.getSettings().setSaveFormData(false);
		return contentView;

	}
	@Override
	protected void populateViews(View contentView) {


	}
	@Override
	protected boolean isDataExists() {
		// Always false: the fragment keeps no fetched data of its own, only the web view's page.
		return false;
	}

	/**
	 * true shows the error panel and hides the page and the interstitial; false hides the error
	 * panel, shows the interstitial and reloads, so the reload button and refreshData both retry
	 * the current page. The error panel must be hidden before the reload, because
	 * toggleProgressView ignores events while it is visible.
	 */
	public void showErrorPage(boolean isVisible) {
		if (isVisible) {
			errorPageContainer.setVisibility(View.VISIBLE);
			toggleInterestialView(false, getView());
			mainViewContainer.setVisibility(View.GONE);
		} else {
			errorPageContainer.setVisibility(View.GONE);
			toggleInterestialView(true, getView());
			syvodorWebView.reload();
		}

	}
	@Override
	protected void toggleContentView(boolean isVisible) {
	}	

	@Override
	public void onRequestProcessed(Response response) {
		// Any PRODUCT_REDIRECT_URL failure, from transport or server, is reported as sold out and leaves the
		// screen.
		if(response.isSuccess()) {
			BaseJSONResponse jsonResp  = (BaseJSONResponse) response.getResponseObject();
			if(jsonResp.isSuccess()) {
				if(response.getDataType() == IAction.PRODUCT_REDIRECT_URL) {
					// Every backslash is removed from the returned URL string, so an escaped value
					// such as a\/b becomes a/b before loading.
					syvodorWebView.loadUrl(((String)jsonResp.getDataObj()).replace("\\", ""));
					mainViewContainer.setVisibility(View.VISIBLE);
					mainViewRedirectContainer.setVisibility(View.GONE);
				}
			} else {
				if(response.getDataType() == IAction.PRODUCT_REDIRECT_URL) {
					handleError(response.getErrorMsg(), null, false, false);
					ToastUtils.showToast(getActivity(), "Product has been sold out.", Toast.LENGTH_LONG);
					getActivity().onBackPressed();
				}
			}
		} else {
			if(response.getDataType() == IAction.PRODUCT_REDIRECT_URL) {
				handleError(response.getErrorMsg(), null, false, false);
				ToastUtils.showToast(getActivity(), "Product has been sold out.", Toast.LENGTH_LONG);
				getActivity().onBackPressed();
			}
		}
	}


	private class MyWebCromClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Progress runs from 0 to 100; once it passes 50, for example at 51, the interstitial
			// is dropped and the partly loaded page is shown without waiting for onPageFinished.
			if (newProgress > 50) {
				toggleProgressView(false);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View v = inflater.inflate(R.layout.syvodor_alert_header, null);
			new AlertDialog.Builder(getActivity())
			.setCustomTitle(v)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(false).create().show();
			return true;
		}
	}

	class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean result = false;

			// tel: and mailto: links go to other apps, and returning true keeps the WebView from
			// loading them. ACTION_DIAL opens the dialer with the number, so the user places the
			// call. Every other URL returns false and loads in the view.
			if (url.startsWith("tel:")) {
				toggleProgressView(false);
				Intent call = new Intent(Intent.ACTION_DIAL);
				call.setData(Uri.parse(url));
				startActivity(call);

				result = true;
			} else  if (url.startsWith("mailto:")) {
				toggleProgressView(false);
				Intent mail = new Intent(android.content.Intent.ACTION_SENDTO);
				mail.setData(Uri.parse(url));
				mail.putExtra(Intent.EXTRA_SUBJECT, "Email Subject");
				startActivity(Intent.createChooser(mail, "Contact"));

				result = true;
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Each new load hides the page behind the interstitial until progress passes 50 or the
			// page finishes.
			toggleProgressView(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			toggleProgressView(false);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Progress is cleared while the error panel is still hidden, which makes the page
			// container visible; showErrorPage(true) then hides it again behind the error panel.
			toggleProgressView(false);
			showErrorPage(true);
		}
	}
	@Override
	public void refreshData(View contentView) {
		showErrorPage(false);
		super.refreshData(contentView);
	}
	/**
	 * Returns false when it has stepped the web view back one page, and true when the host should
	 * handle back itself. At index 0 there is no earlier entry, historyUrl stays empty, and
	 * WebView.canGoBack alone decides.
	 */
	public boolean canGoBack(){

		WebBackForwardList mWebBackForwardList = syvodorWebView.copyBackForwardList();
		String historyUrl = "";

		if (mWebBackForwardList.getCurrentIndex() > 0)
		{
			historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() -1 ).getUrl();
		}

		boolean goBack = true;

		// Never step back into the redirect page
		if(syvodorWebView.canGoBack() && !historyUrl.contains("www.shop.example/SaveAndRedirect.aspx")){					

			syvodorWebView.goBack();	
			goBack=false;
		}
		return goBack;
	}

	public void toggleProgressView(boolean isVisible) {
		// Events are ignored while the error panel shows, so a late progress or finish callback
		// can't bring the page back over the error panel.
		if (errorPageContainer.getVisibility() != View.VISIBLE) {
			if (isVisible) {
				toggleInterestialView(true, getView());
				mainViewContainer.setVisibility(View.GONE);
			} else {
				toggleInterestialView(false, getView());
				mainViewContainer.setVisibility(View.VISIBLE);

			}
		}
	}

}
