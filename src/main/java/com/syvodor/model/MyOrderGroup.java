/*
 * Groups one order's header data (id, number, date, time, value, payment status, stock and retry
 * flags) with its MyOrder lines and a running shipping total. Identity rests on orderNo alone:
 * equals and hashCode ignore every other field, so two groups with the same orderNo act as one key
 * in a HashSet or HashMap. Lines are added through addMyOrders and shipping through
 * addShippingCharges, and both build on state that starts empty and zero.
 */
package com.syvodor.model;

import java.util.ArrayList;

public class MyOrderGroup  {
	
	
	
	private int orderId;
	private String orderDate;
	private String orderTime;
	private String orderNo;
	private double orderValue;
	private String paymentStatus;
	private boolean isOutOfStock;
	private boolean retryPayment;
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null orderNo hashes to 31 * 1 + 0 = 31, and any other value to 31 plus its String
		// hash; this matches equals because both read only orderNo.
		result = prime * result + ((orderNo == null) ? 0 : orderNo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a
		// MyOrderGroup, even with the same orderNo.
		if (getClass() != obj.getClass())
			return false;
		MyOrderGroup other = (MyOrderGroup) obj;
		if (orderNo == null) {
			if (other.orderNo != null)
				return false;
		} else if (!orderNo.equals(other.orderNo))
			return false;
		return true;
	}

	/**
	 * @return the isOutOfStock
	 */
	public boolean isOutOfStock() {
		return isOutOfStock;
	}

	/**
	 * @param isOutOfStock
	 *            the isOutOfStock to set
	 */
	public void setOutOfStock(boolean isOutOfStock) {
		this.isOutOfStock = isOutOfStock;
	}

	/**
	 * @return the retryPayment
	 */
	public boolean isRetryPayment() {
		return retryPayment;
	}

	/**
	 * @param retryPayment
	 *            the retryPayment to set
	 */
	public void setRetryPayment(boolean retryPayment) {
		this.retryPayment = retryPayment;
	}

	/**
	 * @return the orderTime
	 */
	public String getOrderTime() {
		return orderTime;
	}

	/**
	 * @param orderTime
	 *            the orderTime to set
	 */
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public double getOrderValue() {
		return orderValue;
	}

	public void setOrderValue(double orderValue) {
		this.orderValue = orderValue;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public int getShippingCharges() {
		return shippingCharges;
	}

	public void addShippingCharges(int shippingCharges) {
		// Adds rather than replaces: a call with 40 and then one with 60 leaves 100. Nothing
		// resets the total, and the int sum wraps on overflow.
		this.shippingCharges += shippingCharges;
	}

	private int shippingCharges;
	
	/**
	 * Starts as an empty list so addMyOrders works without setMyOrders; getMyOrders returns this
	 * same list, not a copy. After setMyOrders(null), addMyOrders throws NullPointerException.
	 */
	private ArrayList<MyOrder> myOrders = new ArrayList<MyOrder>();

	/**
	 * @param myOrders
	 *            the myOrders to set
	 */
	public void setMyOrders(ArrayList<MyOrder> myOrders) {
		this.myOrders = myOrders;
	}

	/**
	 * @return the myOrders
	 */
	public ArrayList<MyOrder> getMyOrders() {
		return myOrders;
	}
	
	public void addMyOrders(MyOrder myOrders) {
		this.myOrders.add(myOrders);
	}

	

}
