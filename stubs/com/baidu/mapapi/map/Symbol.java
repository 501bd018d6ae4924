/* Stand-in for the Baidu map SDK's Symbol (com.baidu.mapapi.map): the colour and line width of a Graphic. */
package com.baidu.mapapi.map;

public class Symbol {
	private Color color;
	private int width;

	public class Color {
		public int red, green, blue, alpha;
	}

	public void setLineSymbol(Color color, int width) {
		this.color = color;
		this.width = width;
	}

	public void setSurface(Color color, int status, int width) {
		this.color = color;
		this.width = width;
	}

	public Color getColor() {
		return color;
	}

	public int getWidth() {
		return width;
	}
}
