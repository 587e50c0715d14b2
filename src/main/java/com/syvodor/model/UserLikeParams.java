package com.syvodor.model;

/**
 * <p>
 * This class is used to hold the parameter of the user while interacting with
 * him/her i.e. like or dislike some products.
 * </p>
 */
public class UserLikeParams
{
    /** user id saved as string in the like item in the user. */
    private String mUserId;
    /** item id saved as string in the like item in the user. */
    private String mItemId;
    /**
     * vendor id saved as string in the like item in the user. may be null the
     * vendorId.
     */
    private String mVendorId;
    /**
     * the catalog path of the product.
     */
    private String mItemPath;
    /**
     * the name of the product.
     */
    private String mItemName;
    /** The m item image. */
    private String mItemImage;

    /** The m item mrp. */
    private String mItemMRP;

    /** The m item discount. */
    private String mItemDiscount;

    /**
     * Stored and returned as given. Nothing in this class checks it.
     */
    private String mUserName;

    /** The m item type id. */
    private int mItemTypeID;

    /**
     * <p>
     * Gets the user id of this object.
     * </p>
     * 
     * @return the user id which is saved in this object
     */
    public String getmUserId()
    {
        return mUserId;
    }

    /**
     * <p>
     * Sets the user id. Everytime the function should be called with a non null
     * parameter.
     * </p>
     * 
     * @param mUserId
     *            the user id to set. user id must be valid user id.
     */
    public void setmUserId(String mUserId)
    {
        // The non-null rule above is for callers to keep. This setter stores whatever it is given,
        // null included.
        this.mUserId = mUserId;
    }

    /**
     * <p>
     * Gets the item id of this object.
     * </p>
     * 
     * @return the item id which is saved in this object
     */
    public String getmItemId()
    {
        return mItemId;
    }

    /**
     * <p>
     * Sets the item id. Everytime the function should be called with a non null
     * parameter.
     * </p>
     * 
     * @param mItemId
     *            the item id of the product to set. product should be valid
     *            product for whose user is getting the like.
     */
    public void setmItemId(String mItemId)
    {
        // As with the user id, a null item id is stored without any check.
        this.mItemId = mItemId;
    }

    /**
     * <p>
     * Gets the vendor id of this object.
     * </p>
     * 
     * @return the vendor id which is saved in this object. if function returns
     *         null then it means that there is no vendor id.
     */
    public String getmVendorId()
    {
        return mVendorId;
    }

    /**
     * <p>
     * Sets the vendor id. Everytime the function should be called with the
     * valid vendor id. Vendor id should not be null string.
     * </p>
     * 
     * @param mVendorId
     *            the vendor id to set
     */
    public void setmVendorId(String mVendorId)
    {
        // Despite the rule above, null is not rejected. getmVendorId treats null as meaning there
        // is no vendor id.
        this.mVendorId = mVendorId;
    }

    /**
     * The path string is stored and returned unchanged, and is null until set.
     */
    public String getmItemPath()
    {
        return mItemPath;
    }

    public void setmItemPath(String mItemPath)
    {
        this.mItemPath = mItemPath;
    }

    /**
     * <p>
     * Gets the item name.
     * </p>
     * 
     * @return the item name
     */
    public String getmItemName()
    {
        return mItemName;
    }

    /**
     * <p>
     * Sets the item name.
     * </p>
     * 
     * @param mItemName
     *            the new item name
     */
    public void setmItemName(String mItemName)
    {
        this.mItemName = mItemName;
    }

    /**
     * <p>
     * Gets the item image.
     * </p>
     * 
     * @return the item image
     */
    public String getmItemImage()
    {
        return mItemImage;
    }

    /**
     * <p>
     * Sets the item image.
     * </p>
     * 
     * @param mItemImage
     *            the new item image
     */
    public void setmItemImage(String mItemImage)
    {
        this.mItemImage = mItemImage;
    }

    /**
     * <p>
     * Gets the item mrp.
     * </p>
     * 
     * @return the item mrp
     */
    public String getmItemMRP()
    {
        return mItemMRP;
    }

    /**
     * <p>
     * Sets the item mrp.
     * </p>
     * 
     * @param mItemMRP
     *            the new item mrp
     */
    public void setmItemMRP(String mItemMRP)
    {
        // MRP and discount are kept as strings. Callers must parse them for any arithmetic, and
        // parsing fails on null or non-numeric text.
        this.mItemMRP = mItemMRP;
    }

    /**
     * <p>
     * Gets the item discount.
     * </p>
     * 
     * @return the item discount
     */
    public String getmItemDiscount()
    {
        return mItemDiscount;
    }

    /**
     * <p>
     * Sets the item discount.
     * </p>
     * 
     * @param mItemDiscount
     *            the new item discount
     */
    public void setmItemDiscount(String mItemDiscount)
    {
        this.mItemDiscount = mItemDiscount;
    }

    /**
     * <p>
     * Gets the user name.
     * </p>
     * 
     * @return the user name
     */
    public String getmUserName()
    {
        return mUserName;
    }

    /**
     * <p>
     * Sets the user name.
     * </p>
     * 
     * @param mUserName
     *            the new user name
     */
    public void setmUserName(String mUserName)
    {
        this.mUserName = mUserName;
    }

    /**
     * A primitive int, so an unset type reads as 0 and cannot be told apart from a real type 0.
     */
    public int getmItemTypeID()
    {
        return mItemTypeID;
    }

    public void setmItemTypeID(int mItemTypeID)
    {
        this.mItemTypeID = mItemTypeID;
    }
}
