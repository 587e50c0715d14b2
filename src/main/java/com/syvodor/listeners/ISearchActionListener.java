/*
 * Callback pair that runs a search on text or clears it.
 */
package com.syvodor.listeners;

public interface ISearchActionListener {
	public void performSearch(String text);
	public void clearSearch();
}
