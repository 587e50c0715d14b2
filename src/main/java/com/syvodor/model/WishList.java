package com.syvodor.model;

import java.util.ArrayList;

/**
 * The Class WishList.
 */
public class WishList
{

    /**
     * Static and not final, so one assignment changes it for every reader in the process.
     */
    public static String PUBLIC = "Public";

    /** The wish list name. */
    private String wishListName;

    /** The wish list id. */
    private int wishListID;

    /** The total count. */
    private int totalCount;

    /** The site id. */
    private int siteID;

    /** The wants. */
    private int wants;

    /** The uid. */
    private int uid;

    /** The shared. */
    private boolean shared;

    /** The images url list. */
    private ArrayList<String> imagesUrlList;

    /** The modified date. */
    private String modifiedDate;

    /**
     * Parses on each call, so a null or non-numeric stored value throws NumberFormatException here
     * and not in the setter. For example, "1400000000000" gives 1400000000000L.
     */
    public Long getModifiedDate()
    {
        return Long.parseLong(modifiedDate);
    }

    /**
     * Stores the text unchecked. Bad input only fails later, in getModifiedDate.
     */
    public void setModifiedDate(String modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Uses only wishListID, matching equals. For example, id 5 hashes to 31 * 1 + 5 = 36. Changing
     * the id while the object is in a hash set or used as a map key makes it unreachable.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + wishListID;
        return result;
    }

    /**
     * Two lists with the same id are equal whatever their name, counts or images. The getClass
     * test stops a subclass instance from ever equalling a plain WishList.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj == null)
        {
            return false;
        }
        else if (getClass() != obj.getClass())
        {
            return false;
        }
        else
        {
            final WishList other = (WishList) obj;
            if (wishListID != other.wishListID)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * Gets the images url list.
     *
     * @return the images url list
     */
    public ArrayList<String> getImagesUrlList()
    {
        return imagesUrlList;
    }

    /**
     * Sets the images url list.
     *
     * @param imagesUrlList the new images url list
     */
    public void setImagesUrlList(ArrayList<String> imagesUrlList)
    {
        this.imagesUrlList = imagesUrlList;
    }

    /**
     * Gets the wish list name.
     *
     * @return the wish list name
     */
    public String getWishListName()
    {
        return wishListName;
    }

    /**
     * Sets the wish list name.
     *
     * @param wishListName the new wish list name
     */
    public void setWishListName(String wishListName)
    {
        this.wishListName = wishListName;
    }

    /**
     * Gets the wish list id.
     *
     * @return the wish list id
     */
    public int getWishListID()
    {
        return wishListID;
    }

    /**
     * Sets the wish list id.
     *
     * @param wishListID the new wish list id
     */
    public void setWishListID(int wishListID)
    {
        this.wishListID = wishListID;
    }

    /**
     * Gets the total count.
     *
     * @return the total count
     */
    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Sets the total count.
     *
     * @param totalCount the new total count
     */
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    /**
     * Gets the site id.
     *
     * @return the site id
     */
    public int getSiteID()
    {
        return siteID;
    }

    /**
     * Sets the site id.
     *
     * @param siteID the new site id
     */
    public void setSiteID(int siteID)
    {
        this.siteID = siteID;
    }

    /**
     * Gets the wants.
     *
     * @return the wants
     */
    public int getWants()
    {
        return wants;
    }

    /**
     * Sets the wants.
     *
     * @param wants the new wants
     */
    public void setWants(int wants)
    {
        this.wants = wants;
    }

    /**
     * Gets the uid.
     *
     * @return the uid
     */
    public int getUid()
    {
        return uid;
    }

    /**
     * Sets the uid.
     *
     * @param uid the new uid
     */
    public void setUid(int uid)
    {
        this.uid = uid;
    }

    /**
     * Checks if is shared.
     *
     * @return true, if is shared
     */
    public boolean isShared()
    {
        return shared;
    }

    /**
     * Sets the shared.
     *
     * @param shared the new shared
     */
    public void setShared(boolean shared)
    {
        this.shared = shared;
    }

}
