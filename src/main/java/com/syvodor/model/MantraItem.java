package com.syvodor.model;

import com.syvodor.util.ProjectUtils;

import java.io.Serializable;

/**
 * Item whose identity is its itemId alone. Titles, prices and counts play no part in equality.
 */
public class MantraItem implements Serializable {
	private String itemTitle;
	private String itemMRP;
	private String itemPrice;
	private String itemImage;
	private String itemURL;
	private String heartCount;
	private String itemId;
	private String itemSimsScore;
	
	private double listPrice;
	private double discountedPrice;

	/**
	 * Hashes only itemId, to agree with equals. A null id hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MantraItem other = (MantraItem) obj;
		// Two items that both have a null itemId count as equal.
		if (itemId == null) {
			if (other.itemId != null)
				return false;
		} else if (!itemId.equals(other.itemId))
			return false;
		return true;
	}

	/**
	 * @return the itemSimsScore
	 */
	public String getItemSimsScore() {
		return itemSimsScore;
	}

	/**
	 * @param itemSimsScore
	 *            the itemSimsScore to set
	 */
	public void setItemSimsScore(String itemSimsScore) {
		this.itemSimsScore = itemSimsScore;
	}

	/**
	 * @return the itemURL
	 */
	public String getItemURL() {
		return itemURL;
	}

	/**
	 * @param itemURL
	 *            the itemURL to set
	 */
	public void setItemURL(String itemURL) {
		this.itemURL = itemURL;
	}

	/**
	 * @return the itemMRP
	 */
	public String getItemMRP() {
		return itemMRP;
	}

	/**
	 * @param itemMRP
	 *            the itemMRP to set
	 */
	public void setItemMRP(String itemMRP) {
		this.itemMRP = itemMRP;
		// The text is stored before it is parsed. Null throws NullPointerException and non-numeric
		// text throws NumberFormatException. In either case itemMRP already holds the new text
		// while listPrice keeps its old value.
		this.listPrice = Double.parseDouble(itemMRP);
	}

	/**
	 * @return the itemPrice
	 */
	public String getItemPrice() {
		return itemPrice;
	}

	/**
	 * @param itemPrice
	 *            the itemPrice to set
	 */
	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
		// The same ordering applies here: itemPrice is updated even when parsing fails and
		// discountedPrice is left unchanged.
		this.discountedPrice =  Double.parseDouble(itemPrice);
	}

	/**
	 * @return the itemId
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * @param itemId
	 *            the itemId to set
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * @return the itemTitle
	 */
	public String getItemTitle() {
		return itemTitle;
	}

	/**
	 * @param itemTitle
	 *            the itemTitle to set
	 */
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	/**
	 * @return the itemImage
	 */
	public String getItemImage() {
		return itemImage;
	}

	/**
	 * @param itemImage
	 *            the itemImage to set
	 */
	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	/**
	 * @return the heartCount
	 */
	public String getHeartCount() {
		return heartCount;
	}

	/**
	 * @param heartCount
	 *            the heartCount to set
	 */
	public void setHeartCount(String heartCount) {
		this.heartCount = heartCount;
	}
	
	
	public double getListPrice(){
		return listPrice;
	}
	
	public double getDiscountedPrice(){
		return discountedPrice;
	}
	
	
	/**
	 * Gives the same text as getFormattedDiscountedPrice, with a trailing space.
	 */
	public String getFormattedDiscountedAmount() {
		return ProjectUtils.getFormatedNumber(discountedPrice) + " ";
	}
	
	public String getFormattedDiscountedPrice() {
		return ProjectUtils.getFormatedNumber(discountedPrice) + " ";
	}
	
	public String getFormattedListPrice() {
		return ProjectUtils.getFormatedNumber(listPrice) + " ";
	}
	
	public double getDiscountPercentage() {
		
		// List 1000 and discounted 750 give 25.0. Double division never throws: before setItemMRP
		// is called, listPrice is 0, giving NaN or an infinity.
		return ((listPrice - discountedPrice) * 100.0) / listPrice;
		
	}
}
