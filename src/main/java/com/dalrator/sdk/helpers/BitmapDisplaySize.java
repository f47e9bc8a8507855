/*
 * A width and height, set by setters; the class has no getters.
 */
package com.dalrator.sdk.helpers;

public class BitmapDisplaySize {

	private int width, height;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
