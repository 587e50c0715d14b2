/*
 * Holds the details of one purchased coupon as a plain serializable bean. Every value except the
 * gift id and the terms-visibility flag is kept as an unparsed String. Each field has a matching
 * getter and setter that store and return the value with no checks or conversion. Because the
 * class implements Serializable, an instance can be passed whole wherever Java serialization is
 * used.
 */
package com.syvodor.model;

import java.io.Serializable;

public class PurchasedCouponModel implements Serializable
{

	/**
	 * Kept fixed so that serialized copies still deserialize after compatible field changes; an
	 * incompatible change to the field set would need a new value.
	 */
	private static final long serialVersionUID = 1L;

	private String couponCode;

	/**
	 * Expiry and purchase dates are stored as text exactly as set; nothing here parses or checks
	 * their format.
	 */
	private String expiryDate;

	private String coupontype;

	private String couponvalue;

	private String description;

	private String logopath;

	private String purchasedDate;

	private String tnc;

	private String vendorName;

	private String vendorcode;

	private String vendorid;

	/**
	 * Points are held as a String as well, so callers must parse the value themselves before doing
	 * arithmetic with it.
	 */
	private String ypoints;

	/**
	 * This field is read and written only through getmVendorDomain and setmVendorDomain; no
	 * accessor uses the field's own name.
	 */
	private String mVendorUrl;

	private int giftId;

	/**
	 * This is the only field given an explicit start value, so the flag stays false until
	 * setTCVisible(true) is called.
	 */
	private boolean isTCVisible = false;

	public int getGiftId()
	{
		return giftId;
	}

	public void setGiftId(int giftId)
	{
		this.giftId = giftId;
	}

	public boolean isTCVisible()
	{
		return isTCVisible;
	}

	public void setTCVisible(boolean isTCVisible)
	{
		this.isTCVisible = isTCVisible;
	}

	public String getCouponCode()
	{
		return couponCode;
	}

	public void setCouponCode(String couponCode)
	{
		this.couponCode = couponCode;
	}

	public String getExpiryDate()
	{
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	public String getCoupontype()
	{
		return coupontype;
	}

	public void setCoupontype(String coupontype)
	{
		this.coupontype = coupontype;
	}

	public String getCouponvalue()
	{
		return couponvalue;
	}

	public void setCouponvalue(String couponvalue)
	{
		this.couponvalue = couponvalue;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getLogopath()
	{
		return logopath;
	}

	public void setLogopath(String logopath)
	{
		this.logopath = logopath;
	}

	public String getPurchasedDate()
	{
		return purchasedDate;
	}

	public void setPurchasedDate(String purchasedDate)
	{
		this.purchasedDate = purchasedDate;
	}

	public String getTnc()
	{
		return tnc;
	}

	public void setTnc(String tnc)
	{
		this.tnc = tnc;
	}

	public String getVendorName()
	{
		return vendorName;
	}

	public void setVendorName(String vendorName)
	{
		this.vendorName = vendorName;
	}

	public String getVendorcode()
	{
		return vendorcode;
	}

	public void setVendorcode(String vendorcode)
	{
		this.vendorcode = vendorcode;
	}

	public String getVendorid()
	{
		return vendorid;
	}

	public void setVendorid(String vendorid)
	{
		this.vendorid = vendorid;
	}

	public String getYpoints()
	{
		return ypoints;
	}

	public void setYpoints(String ypoints)
	{
		this.ypoints = ypoints;
	}

	public String getmVendorDomain()
	{
		return mVendorUrl;
	}

	public void setmVendorDomain(String mVendorUrl)
	{
		this.mVendorUrl = mVendorUrl;
	}
}
