/*
 * Builds the instrumentation rules for the Robolectric sandbox. The parent's Android setup runs
 * first. One package prefix is then left out of the sandbox's own acquisition, so its classes come
 * from the test classpath.
 */
package com.syvodor;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's sandbox takes the org.apache.http classes that android-all holds (a stale SSL socket
 * factory among them) before httpclient 4.5.14's, and the two don't fit together over https. This
 * plug-in (named in META-INF/services) makes the sandbox load every org.apache.http class from
 * httpclient, as an app that ships it would.
 */
public class HttpClientConfigurer extends AndroidConfigurer {

	public HttpClientConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		// The trailing dot limits the match to that package and its subpackages.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
