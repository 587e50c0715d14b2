/*
 * Holds one ordered item's price, charges, shipping and display data as plain fields. The airway
 * bill number, COD charges, colour, item id, quantity and shipping provider have only setters, so
 * they can be filled but not read back through this class. Prices and COD charges are doubles,
 * while shipping charges are an int, so a fractional shipping charge cannot be stored.
 */
package com.syvodor.model;

/**
 * One item of an order.
 */
public class MyOrder {

	private double actualPrice;
	private String airwayBillNo;
	private double codCharges;
	private String color;
	private String imgUrl;
	private int itemId;
	private String itemStatus;
	private String itemTitle;
	private int qty;
	private int shippingCharges;
	private String shippingProvider;
	private String size;
	/**
	 * Kept apart from actualPrice; this class computes no relation between the two or with qty.
	 */
	private double unitPrice;

	public double getActualPrice() {
		return actualPrice;
	}

	public void setActualPrice(double actualPrice) {
		this.actualPrice = actualPrice;
	}

	public void setAirwayBillNo(String airwayBillNo) {
		this.airwayBillNo = airwayBillNo;
	}

	public void setCodCharges(double codCharges) {
		this.codCharges = codCharges;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public int getShippingCharges() {
		return shippingCharges;
	}

	public void setShippingCharges(int shippingCharges) {
		this.shippingCharges = shippingCharges;
	}

	public void setShippingProvider(String shippingProvider) {
		this.shippingProvider = shippingProvider;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
}
