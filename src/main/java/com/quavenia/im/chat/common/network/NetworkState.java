/*
 * Describes a snapshot of connectivity: whether the device is connected, the transport (Wi-Fi,
 * mobile or -1), a coarse mobile generation and the Wi-Fi SSID. One constructor builds it from a
 * NetworkInfo, and isSameAs compares two snapshots field by field. It also defines the connection
 * state and change-event enums that NetworkService uses.
 */
package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quavenia.im.util.NetworkUtil;

public final class NetworkState {
	/**
	 * These defaults describe a disconnected snapshot; the single-argument constructor sets only
	 * state, so type stays -1, mobileType stays unknown and ssid stays a non-null string.
	 */
	private ConnectionState state = ConnectionState.DISCONNECTED;
	private int type = -1;
	private int mobileType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	private String ssid = "";

	public NetworkState(ConnectionState state) {
		this.state = state;
	}

	/**
	 * A null NetworkInfo keeps the defaults, giving a DISCONNECTED snapshot.
	 */
	public NetworkState(Context context, NetworkInfo networkInfo) {
		if (networkInfo != null) {
			int t = networkInfo.getType();

			this.state = ConnectionState.CONNECTED;

			switch (t) {
			case ConnectivityManager.TYPE_WIFI:
				this.type = ConnectivityManager.TYPE_WIFI;
				this.ssid = NetworkUtil.getWifiSsid(context);
				break;
			case ConnectivityManager.TYPE_MOBILE:
				this.type = ConnectivityManager.TYPE_MOBILE;

				int networkType = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getNetworkType();
				// Groups many radio types into three values: GPRS, 6 (labelled HSPA) and 13
				// (labelled LTE). For example, EDGE becomes GPRS, HSDPA becomes 6 and EHRPD
				// becomes 13, and anything unlisted also becomes 6.
				switch (networkType) {
				/* GPRS(1) */
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					this.mobileType = TelephonyManager.NETWORK_TYPE_GPRS;
					break;
				/* HSPA(6) */
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case 9: // TelephonyManager.NETWORK_TYPE_HSUPA
				case 10: // TelephonyManager.NETWORK_TYPE_HSPA
					this.mobileType = 6;
					break;
				/* LTE(13) */
				case 13: // TelephonyManager.NETWORK_TYPE_LTE
				case 14: // TelephonyManager.NETWORK_TYPE_EHRPD
				case 15: // TelephonyManager.NETWORK_TYPE_HSPAP
					mobileType = 13;
					break;
				/* default */
				default:
					// mobile n/a or unknow, put as HSPA
					this.mobileType = 6;
					break;
				}
				break;
			default:
				// A transport other than Wi-Fi or mobile is treated as disconnected, with its type
				// reset to -1.
				this.state = ConnectionState.DISCONNECTED;
				this.type = -1;
			}
		}
	}

	public final ConnectionState getState() {
		return state;
	}

	public final int getType() {
		return type;
	}

	public final String getSsid() {
		return ssid;
	}

	/**
	 * The argument must be non-null, and every field, SSID included, must match.
	 */
	public final boolean isSameAs(NetworkState n) {
		return this.state == n.state && this.type == n.type && this.mobileType == n.mobileType && this.ssid.equals(n.ssid);
	}

	@Override
	public final String toString() {
		// Used in the log message NetworkService writes for a mobile-to-mobile change.
		return new StringBuffer("Network{")
		.append("state=").append(state.name())
		.append(",type=").append(network(type))
		.append(",mobileType=").append(mobile(mobileType))
		.append(",ssid=").append(ssid)
		.append("}")
		.toString();
	}

	private String network(int type) {
		switch(type) {
			case ConnectivityManager.TYPE_MOBILE:
				return "Mobile";
			case ConnectivityManager.TYPE_WIFI:
				return "Wifi";
			default:
				return "Unknow";
		}
	}

	/**
	 * Maps only the three values the constructor stores to labels; the unknown default prints as
	 * "Unknow".
	 */
	private String mobile(int mobileType) {
		switch(mobileType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case 6:
			return "HSPA";
		case 13:
			return "LTE";
		default:
			return "Unknow";
		}
	}

	public enum ConnectionState {
		CONNECTED, DISCONNECTED;

		/**
		 * values() already returns a new array on each call, and clone makes one more copy.
		 */
		public final static ConnectionState[] copyValues() {
			return ConnectionState.values().clone();
		}
	}

	/**
	 * all network state change events
	 *
	 */
	public enum NetworkChange {

		/**
		 * change from disconnected to connected
		 */
		DISCONNECTED_TO_CONNECTED,
		/**
		 * connected to disconnected
		 */
		CONNECTED_TO_DISCONNECTED,
		/**
		 * connected from mobile to wifi
		 */
		MOBILE_TO_WIFI,
		/**
		 * connected from wifi to mobile
		 */
		WIFI_TO_MOBILE,
		/**
		 * wifi connected and wifi ssid changed
		 */
		WIFI_SSID_CHANGED;

		public final static NetworkChange[] copyValues() {
			return NetworkChange.values().clone();
		}
	}
}
