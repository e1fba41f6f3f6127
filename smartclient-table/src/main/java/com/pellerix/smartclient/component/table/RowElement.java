/*
 * Holds a cell's text together with a horizontal alignment and a font, all set in the constructor
 * and read through getters.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Font;

public class RowElement {
	private String value;
	/**
	 * Public and non-final, so unlike the other fields it can be reassigned directly.
	 */
	public int horizontalAlignment;
	private Font font;
	public RowElement(String value, int horizontalAlignment, Font font) {
		super();
		this.value = value;
		this.horizontalAlignment = horizontalAlignment;
		this.font = font;
	}

	public String getValue() {
		return value;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}
	
	public Font getFont() {
		return font;
	}
}
