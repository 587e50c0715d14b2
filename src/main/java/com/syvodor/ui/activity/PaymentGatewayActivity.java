/*
 * Shows the payment page in a full-screen WebView and turns navigation to the thank-you or error
 * URL into the activity result. An application-wide flag is set true in onCreate and false in
 * onDestroy, bracketing this screen's lifetime.
 */
package com.syvodor.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.AppSettings;

/**
 * The payment page of an order (extras "order_id", "retry_payment" Y/N). Finishes with RESULT_OK
 * when the page reaches the thank-you page, RESULT_CANCELED on the error page.
 */
public class PaymentGatewayActivity extends Activity {

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		SyvodorApplication.setPaymentPageVisible(true);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl, so the first page start is checked too. The thank-you
		// test runs first, so a URL that matches both ends with RESULT_OK.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.contains(AppSettings.THANKU_PAGE_URL)) {
					setResult(RESULT_OK);
					finish();
				} else if (url.contains(AppSettings.ERROR_PAGE_URL)) {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
		setContentView(webView);
		// Any value other than exactly "Y", including a missing extra, is sent as "N".
		String retry = "Y".equals(getIntent().getStringExtra("retry_payment")) ? "Y" : "N";
		// Uri.encode escapes the order id, so an id such as "A 1" is sent as "A%201".
		webView.loadUrl(AppSettings.PAYMENT_URL + "?OrderId="
				+ Uri.encode(getIntent().getStringExtra("order_id")) + "&Retry=" + retry);
	}

	@Override
	protected void onDestroy() {
		SyvodorApplication.setPaymentPageVisible(false);
		super.onDestroy();
	}
}
