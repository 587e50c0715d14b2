/*
 * Adds an order id and an item summary to the base reply fields; the order id reads 0 until set,
 * and the summary is stored and returned by reference.
 */
package com.syvodor.model;

/**
 * Reply of order creation (512). The items list stays null unless the reply lists unavailable items.
 */
public class OrderResponseModel extends BaseJSONResponse {

	private int orderId;
	private OrderSummaryList orderItemsList;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public OrderSummaryList getOrderItemsList() {
		return orderItemsList;
	}

	public void setOrderItemsList(OrderSummaryList orderItemsList) {
		this.orderItemsList = orderItemsList;
	}
}
