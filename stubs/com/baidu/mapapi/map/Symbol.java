/* Stand-in for the Baidu map SDK's Symbol (com.baidu.mapapi.map): the colour and line width of a Graphic. */
package com.baidu.mapapi.map;

public class Symbol {
	private Color color;
	private int width;
	private int surfaceStatus;

	public class Color {
		public int red, green, blue, alpha;
	}

	public void setLineSymbol(Color color, int width) {
		this.color = color;
		this.width = width;
	}

	/** status 1 fills the shape, 0 draws its outline only. */
	public void setSurface(Color color, int status, int width) {
		this.color = color;
		this.surfaceStatus = status;
		this.width = width;
	}

	public Color getColor() {
		return color;
	}

	public int getWidth() {
		return width;
	}

	public boolean isFilled() {
		return surfaceStatus == 1;
	}
}
