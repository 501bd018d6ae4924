/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). It hands on to Android's
 * LocationManager: start() gives the listeners the last known fix (network first with NetWorkFirst,
 * else GPS first; GPS only when setOpenGps(true)) and then every update of those providers, each
 * scanSpan ms at most, until stop().
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationClient {
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener fixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** The same listener registered twice still hears each fix once. */
	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			providers.add(option.priority == LocationClientOption.NetWorkFirst ? 1 : 0, LocationManager.GPS_PROVIDER);
		}
		providers.retainAll(locationManager.getAllProviders());
		Location last = null;
		for (String provider : providers) {
			if (last == null) {
				last = locationManager.getLastKnownLocation(provider);
			}
			// In this stub a scanSpan under 1000 ms still gives repeated updates, whereas Baidu's
			// client makes a single fix for such a span.
			locationManager.requestLocationUpdates(provider, option.scanSpan, 0, fixListener, Looper.getMainLooper());
		}
		if (last != null) {
			deliver(last);
		}
	}

	public void stop() {
		if (started) {
			started = false;
			locationManager.removeUpdates(fixListener);
		}
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		BDLocation fix = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
