package com.elnozo.pro.view;

/**
 * One slice of a PieGraph: its share of the circle is its value over the sum of all values.
 */
public class PieSlice {

	private int color;
	private String title;
	/**
	 * Only its ratio to the sum matters. Values 1, 1 and 2 draw as a quarter, a quarter and a
	 * half; a zero value draws nothing.
	 */
	private long value;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
