/*
 * Stand-in for Google Play services' Plus entry point: while a GoogleApiClient is connected,
 * PeopleApi and AccountApi read the account from -Dstub.google.user=given,family,email,birthday,gender
 * (gender male, female or other).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

import java.util.Arrays;

public final class Plus {

	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class People {

		public Person getCurrentPerson(GoogleApiClient client) {
			String[] fields = account(client);
			if (fields == null) {
				return null;
			}
			int gender = "female".equals(fields[4]) ? 1 : "other".equals(fields[4]) ? 2 : 0;
			return new Person(fields[0], fields[1], fields[3], gender);
		}
	}

	public static final class Account {

		public String getAccountName(GoogleApiClient client) {
			String[] fields = account(client);
			return fields == null ? null : fields[2];
		}
	}

	/** The five account fields while the client is connected, otherwise null. */
	private static String[] account(GoogleApiClient client) {
		String account = System.getProperty("stub.google.user");
		return client.isConnected() && account != null ? Arrays.copyOf(account.split(","), 5) : null;
	}
}
