package com.syvodor.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The list starts empty, so both lookups return null rather than throwing. setList stores the
 * given list itself, and it must not be null for these lookups.
 */
public class AddressList extends BaseJSONResponse {
	
	private ArrayList<Address> list = new ArrayList<Address>();

	public ArrayList<Address> getList() {
		return list;
	}

	public void setList(ArrayList<Address> list) {
		this.list = list;
	}
	/**
	 * This method returns the first billing address (type 2), or null if there is none.
	 */
	public Address getBillingAddress(){
		Address billingAddress = null;
		for(Address addr:list){
			if(addr.getType() == 2){
				billingAddress = addr;
				return billingAddress;
			}
		}
		return billingAddress;
	}
	
	/**
	 * This method returns the first shipping address (type 1), or null if there is none.
	 */
	public Address getShippingAddress(){
		Address shippingAddress = null;
		for(Address addr:list){
			if(addr.getType() == 1){
				shippingAddress = addr;
				return shippingAddress;
			}
		}
		return shippingAddress;
	}
}
