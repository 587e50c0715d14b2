/*
 * Pairs an image URL with optional image bytes; both stay null until set, and getImgData returns
 * the same array it was given, not a copy.
 */
package com.syvodor.model;

import java.io.Serializable;

/**
 * An image URL, with the image bytes when cached.
 */
public class ImageModel extends SyvodorBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private byte[] imgData;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public byte[] getImgData() {
		return imgData;
	}

	public void setImgData(byte[] imgData) {
		this.imgData = imgData;
	}
}
