/*
 * A WebView that adds only the one-argument constructor, so it is built from code rather than
 * inflated from XML.
 */
package com.syvodor.weburlhandler;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView the web pages are shown in.
 */
public class SyvodorWebView extends WebView {

	public SyvodorWebView(Context context) {
		super(context);
	}
}
