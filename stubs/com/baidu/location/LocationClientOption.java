/* Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): which providers LocationClient asks, and how often. */
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	boolean openGps;
	int priority;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Not applied: fixes keep the provider's coordinates. */
	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
