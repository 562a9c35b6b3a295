/*
 * Tracks whether the device is online and over which transport, and asks the chat session to
 * reconnect when that changes. start takes a snapshot of the active network and registers a
 * broadcast receiver for connectivity changes, and stop unregisters it. A new snapshot is stored
 * with setPendingState, and the static handleNetworkChange then compares it with the current one.
 * That method reaches the instance through JXCoreService, so the pending state must be set before
 * it runs. Registered Handlers are kept separately and only receive a message when notifyListeners
 * is called.
 */
package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.JXCoreService;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.network.NetworkState.ConnectionState;
import com.quavenia.im.chat.common.network.NetworkState.NetworkChange;
import com.quavenia.im.util.log.JXLog;

import java.util.HashMap;

public final class NetworkService {
	/**
	 * Used as the tag in every log call made here, including those from the static
	 * handleNetworkChange.
	 */
	private final String serviceName = "netservice";
	/**
	 * Set by start and cleared by stop; stop logs a warning and returns false unless start has run
	 * since the last stop.
	 */
	private boolean connected = false;
	private NetworkState currentState;
	private NetworkState pendingState;
	/**
	 * Maps each Handler to the message code it is sent; addListener always stores 1, and adding
	 * the same Handler twice keeps a single entry.
	 */
	private HashMap<Handler, Integer> listeners = new HashMap<Handler, Integer>();
	private NetworkChangeReceiver receiver;

	/**
	 * get current network status and register network change receiver
	 */
	public final boolean start(Context context) {
		// A null context falls back to the application context for both the system service lookup
		// and the receiver registration.
		if (context == null) {
			context = JXApplication.getInstance().getContext();
		}
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that case is
		// recorded as DISCONNECTED with no type.
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			currentState = new NetworkState(ConnectionState.DISCONNECTED);
		} else {
			currentState = new NetworkState(context, networkInfo);
		}

		// The receiver is registered only once, so calling start again just refreshes
		// currentState.
		if (receiver == null) {
			receiver = new NetworkChangeReceiver();
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			if (context == null) {
				context = JXApplication.getInstance().getContext();
			}
			if (context != null) {
				context.registerReceiver(receiver, filter);
			}
		}
		// Marked as started even when no context was available to register the receiver.
		connected = true;
		return true;
	}

	public final boolean stop(Context context) {
		if (!connected) {
			JXLog.w(JXLog.Module.network, serviceName, "stop", "network did not started successfully.");
			return false;
		} else {
			if (receiver != null) {
				if (context != null) {
					context.unregisterReceiver(receiver);
				}
				// Clearing the reference makes the next start create and register a new receiver.
				receiver = null;
			}
			connected = false;
			return true;
		}
	}

	public final void addListener(Handler listener) {
		listeners.put(listener, 1);
	}

	public final void removeListener(Handler listener) {
		listeners.remove(listener);
	}

	public final void notifyListeners() {
		for (Handler h : listeners.keySet()) {
			// Message.obtain(h, what) targets h, so sendMessage queues the message on that
			// Handler's own thread.
			h.sendMessage(Message.obtain(h, listeners.get(h)));
		}
	}

	/**
	 * The stored snapshot is read by the next handleNetworkChange and is not cleared afterwards.
	 */
	public final void setPendingState(final NetworkState update) {
		this.pendingState = update;
	}

	/**
	 * NetworkChangeReceiver will call this method to update current network status
	 * from the pending state
	 */
	public static void handleNetworkChange() {
		NetworkService networkservice = JXCoreService.getNetworkService();

		// Both snapshots are read before currentState is replaced, so the comparison below sees
		// the old value.
		final NetworkState current = networkservice.currentState;
		final NetworkState update = networkservice.pendingState;

		// update network service state
		networkservice.currentState = update;

		// currentState has already been replaced at this point, so even a change that produces no
		// event becomes the new baseline. isSameAs also compares the mobile generation, so a move
		// from LTE to HSPA counts as a change but lands in the mobile-to-mobile branch, which
		// raises no event.
		if (current.isSameAs(update)) {
			JXLog.d(JXLog.Module.network, networkservice.serviceName, "changed", "network not changed!");
		} else {
			/**
			 * collect basic network change
			 */
			final ConnectionState connection = update.getState();

			final int type = update.getType();
			if (ConnectivityManager.TYPE_WIFI != type) {
				JXLog.d(JXLog.Module.network, networkservice.serviceName, "changed", "network changed to not wifi");
			}

			/**
			 * analysis change event
			 */
			NetworkChange event = null;

			// The previous state is checked first and the new state second; each pair that is not
			// handled ends with event left null.
			switch (current.getState()) {
			case DISCONNECTED:
				if (ConnectionState.CONNECTED == connection) {
					// network changed from disconnected to connected
					event = NetworkChange.DISCONNECTED_TO_CONNECTED;
					break;
				}
				// A change that stays disconnected raises no event. This includes a switch to a
				// transport NetworkState maps to DISCONNECTED.
				return;
			case CONNECTED:
				if (ConnectionState.DISCONNECTED == connection) {
					// network changed from connected to disconnected
					event = NetworkChange.CONNECTED_TO_DISCONNECTED;
					break;
				}
				if (ConnectionState.CONNECTED == connection) {
					// network changed from connected to connected
					switch (current.getType()) {
					// A change from mobile to mobile is only logged as an error, so no reconnect
					// is requested.
					case ConnectivityManager.TYPE_MOBILE:
						if (ConnectivityManager.TYPE_WIFI == type) {
							// network changed from mobile to wifi
							event = NetworkChange.MOBILE_TO_WIFI;
							break;
						}
						if (ConnectivityManager.TYPE_MOBILE == type) {
							// network changed from mobile to mobile
							JXLog.e(JXLog.Module.network, networkservice.serviceName, "changed", String.format("network changed MOBILE_TO_MOBILE: \nfrom %s\nto %s", current, update));
						}
						break;
					case ConnectivityManager.TYPE_WIFI:
						if (ConnectivityManager.TYPE_WIFI == type) {
							// Two Wi-Fi snapshots with different SSIDs, for example moving between
							// two access points, raise WIFI_SSID_CHANGED.
							if (!current.getSsid().equals(update.getSsid())) {
								// network changed from wifi to another wifi
								event = NetworkChange.WIFI_SSID_CHANGED;
								break;
							}
							// network state not changed
							return;
						}
						if (ConnectivityManager.TYPE_MOBILE == type) {
							// network changed from wifi to mobile
							event = NetworkChange.WIFI_TO_MOBILE;
						}
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}

			/**
			 * if network change event is not null, handle it
			 */
			if (event != null) {
				JXLog.d(JXLog.Module.network, networkservice.serviceName, "switchevt", "network changed event " + event.name());

				// Every event except CONNECTED_TO_DISCONNECTED asks the session for a reconnect;
				// going offline is only logged.
				switch (event) {
				case DISCONNECTED_TO_CONNECTED:
					JXLog.d(JXLog.Module.network, networkservice.serviceName, "switchevt", "network connectoin connected");
					JXEntityFactory.getInstance().getSession().reconnect();
					break;
				case CONNECTED_TO_DISCONNECTED:
					JXLog.d(JXLog.Module.network, networkservice.serviceName, "switchevt", "network connection disconnected");
					break;
				case MOBILE_TO_WIFI:
					JXLog.d(JXLog.Module.network, networkservice.serviceName, "switchevt", "network from mobile to wifi");
					JXEntityFactory.getInstance().getSession().reconnect();
					break;
				case WIFI_TO_MOBILE:
					JXLog.d(JXLog.Module.network, networkservice.serviceName, "switchevt", "network from wifi to mobile");
					JXEntityFactory.getInstance().getSession().reconnect();
					break;
				case WIFI_SSID_CHANGED:
					JXLog.d(JXLog.Module.network, networkservice.serviceName, "switchevt", "wifi ssid changed");
					JXEntityFactory.getInstance().getSession().reconnect();
				}
			}
		}
	}
}
