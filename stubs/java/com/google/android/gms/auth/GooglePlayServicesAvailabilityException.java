/* Stand-in for Google Play services' GooglePlayServicesAvailabilityException: Play services are missing. */
package com.google.android.gms.auth;

/**
 * There is no status code here, where Play services gives one through getConnectionStatusCode.
 */
public class GooglePlayServicesAvailabilityException extends Exception {
}
