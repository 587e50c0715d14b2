/*
 * Holds an image's default flag, title and two URLs, one plain and one high-definition; the title
 * has a setter only. Every field is a String or boolean, so an instance serializes along with the
 * Product list that holds it.
 */
package com.syvodor.model;

import java.io.Serializable;

/**
 * Image of a product; Product keeps a list of these, so it stays Serializable.
 */
public class ProductImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isDefault;
	private String title;
	private String url;
	private String urlHighDef;

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlHighDef() {
		return urlHighDef;
	}

	public void setUrlHighDef(String urlHighDef) {
		this.urlHighDef = urlHighDef;
	}
}
