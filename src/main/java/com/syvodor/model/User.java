/*
 * Holds the signed-in user's profile, credentials, auth token, coin balance and cart count, and
 * converts part of it to and from an Android Bundle. getBundle writes email, first and last name,
 * phone, id, the remember-me flag and the cart count under fixed keys, and the Bundle constructor
 * reads the same keys back, so the two must change together. User name, password, auth token,
 * birth date, coin balance, gender and login type are not carried. After a round trip they come
 * back as null, 0 or false.
 */
package com.syvodor.model;

import android.os.Bundle;

import com.beldabex.model.IModel;
import com.syvodor.util.ProjectUtils;

public class User implements IModel
{
	/**
	 * The values meant for userLoginType: 0 for a general login and 1 for a social one.
	 */
	public interface LOGIN_TYPE
	{
		int GENERAL = 0;
		int SOCIAL = 1;
	}

	private String userName;
	private String password;
	private String firstName;
	private String lastName;
	private String phoneNo;
	private String id;
	private String emailId;
	private String authToken;
	private String dob;
	private int syvodorCoin;
	private boolean isMale;
	/**
	 * Nothing checks this field against LOGIN_TYPE; a user that was never set reads as 0, the same
	 * as GENERAL.
	 */
	private int userLoginType;

	private boolean isRememberMe;
	private int cartCount;

	public User()
	{

	}

	/**
	 * savedBundle must not be null. A missing key gives a null string, false or 0 through Bundle's
	 * defaults.
	 */
	public User(Bundle savedBundle)
	{
		emailId = savedBundle.getString("email_id");
		firstName = savedBundle.getString("first_name");
		lastName = savedBundle.getString("last_name");
		phoneNo = savedBundle.getString("phone_no");
		id = savedBundle.getString("user_id");
		isRememberMe = savedBundle.getBoolean("remember_me");
		cartCount = savedBundle.getInt("cart_count");
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getPhoneNo()
	{
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo)
	{
		this.phoneNo = phoneNo;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getEmailId()
	{
		return emailId;
	}

	public void setEmailId(String emailId)
	{
		this.emailId = emailId;
	}

	public boolean isRememberMe()
	{
		return isRememberMe;
	}

	public void setRememberMe(boolean isRememberMe)
	{
		this.isRememberMe = isRememberMe;
	}

	public Bundle getBundle()
	{
		Bundle bundle = new Bundle();
		// Strings are written as CharSequence and read back with getString; this works because the
		// stored objects are Strings.
		bundle.putCharSequence("email_id", emailId);
		bundle.putCharSequence("first_name", firstName);
		bundle.putCharSequence("last_name", lastName);
		bundle.putCharSequence("phone_no", phoneNo);
		bundle.putCharSequence("user_id", id);
		bundle.putBoolean("remember_me", isRememberMe);
		bundle.putInt("cart_count", cartCount);
		return bundle;
	}

	public int getCartCount()
	{
		return cartCount;
	}

	public void setCartCount(int cartCount)
	{
		this.cartCount = cartCount;
	}

	public String getAuthToken()
	{
		return authToken;
	}

	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

	public String getEmailMD5()
	{
		// Returns null when no email is set, so callers must handle null; otherwise the digest
		// comes from ProjectUtils.md5.
		if (emailId != null)
		{
			return ProjectUtils.md5(emailId);
		}
		return null;
	}

	public String getDob()
	{
		return dob;
	}

	public void setDob(String dob)
	{
		this.dob = dob;
	}

	public int getSyvodorCoin()
	{
		return syvodorCoin;
	}

	public void setSyvodorCoin(int ybehiCoin)
	{
		this.syvodorCoin = ybehiCoin;
	}

	public boolean isMale()
	{
		return isMale;
	}

	public void setMale(boolean isMale)
	{
		this.isMale = isMale;
	}

	public int getUserLoginType()
	{
		return userLoginType;
	}

	public void setUserLoginType(int userLoginType)
	{
		this.userLoginType = userLoginType;
	}

}
