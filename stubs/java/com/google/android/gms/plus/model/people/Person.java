/* Stand-in for Google Play services' Plus Person: the signed-in Google+ user's profile. */
package com.google.android.gms.plus.model.people;

/**
 * In Play services, Person and Person.Name are interfaces filled in from the signed-in profile,
 * but this stub is a plain class that holds whatever its constructor is given.
 */
public class Person {

	private final Name mName;
	private final String mBirthday;
	private final int mGender;

	public Person(String givenName, String familyName, String birthday, int gender) {
		mName = new Name(givenName, familyName);
		mBirthday = birthday;
		mGender = gender;
	}

	public Name getName() {
		return mName;
	}

	public String getBirthday() {
		return mBirthday;
	}

	/** 0 male, 1 female, 2 other. */
	public int getGender() {
		return mGender;
	}

	public static class Name {

		private final String mGivenName;
		private final String mFamilyName;

		Name(String givenName, String familyName) {
			mGivenName = givenName;
			mFamilyName = familyName;
		}

		public String getGivenName() {
			return mGivenName;
		}

		public String getFamilyName() {
			return mFamilyName;
		}
	}
}
