/* Stand-in for the Facebook Android SDK 3.x SessionLoginBehavior: the login modes a session may use. */
package com.facebook;

/**
 * Only SUPPRESS_SSO exists here; the SDK enum also has SSO_WITH_FALLBACK and SSO_ONLY.
 */
public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
