/*
 * Tracks network connectivity across CONNECTIVITY_ACTION broadcasts and reports changes to a
 * delegate. setDelegate registers the receiver on a Context, or unregisters it when given null.
 * Each broadcast saves the previous connection state and type name, reads the current ones from
 * ConnectivityManager, and compares old and new to decide which callbacks fire. The fields carry
 * state from one broadcast to the next, so the comparisons hold only while one instance receives
 * every broadcast.
 */
package br.com.melraren.medidacerta.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectionMonitorReceiver extends BroadcastReceiver {

    private ConnectionMonitorReceiverDelegate connectionMonitorReceiverDelegate;

    /**
     * Starts false, so the first broadcast that finds a network counts as a new connection and
     * calls hasConnection.
     */
    boolean isConnected;
	boolean wasConnected;
	String activeNetworkInfoTypeName;
	String oldActiveNetworkInfoTypeName;
    String mobileNetworkType;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			wasConnected = isConnected;
            // On the first broadcast the current name is still null, so the old name stays null
            // and connectionTypeChanged cannot fire before a second broadcast.
            if (activeNetworkInfoTypeName != null) {
                oldActiveNetworkInfoTypeName = activeNetworkInfoTypeName;
            }

			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			// A network that is still connecting already counts as connected here.
			isConnected = activeNetwork != null
					&& activeNetwork.isConnectedOrConnecting();

			activeNetworkInfoTypeName = getActiveNetworkInfoTypeName(context,
					isConnected);

			// Only stored in the field; no callback compares it.
			mobileNetworkType = getMobileNetworkType(context);

			// With no delegate the state fields are still updated, so later comparisons start from
			// current values.
			if (connectionMonitorReceiverDelegate != null) {
				// Callbacks fire only on a transition: two broadcasts in a row that both report
				// connected call neither hasConnection nor noConnection.
				boolean conectou = !wasConnected && isConnected;
				boolean desconectou = wasConnected && !isConnected;

				if (conectou) {
					connectionMonitorReceiverDelegate.hasConnection();
				}

				if (desconectou) {
					connectionMonitorReceiverDelegate.noConnection();
				}

                // Example: "WIFI" to "MOBILE" while connected calls connectionTypeChanged.
                // Reconnecting also differs from the offline placeholder, so hasConnection and
                // connectionTypeChanged both fire.
                if (isConnected && oldActiveNetworkInfoTypeName != null && activeNetworkInfoTypeName != null) {
                    if (!oldActiveNetworkInfoTypeName.equals(activeNetworkInfoTypeName)) {
                        connectionMonitorReceiverDelegate.connectionTypeChanged();
                    }
                }
			}
		}
    }

    /**
     * Queries the active network again rather than reusing the one from onReceive. It returns the
     * real type name only while connected and a fixed placeholder text otherwise, so the offline
     * state compares as a type of its own.
     */
    private String getActiveNetworkInfoTypeName(Context context, boolean isConnected) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && isConnected ? activeNetInfo.getTypeName() : "Active Network Info NOT CONNECTED";
    }


    /**
     * Turns the TelephonyManager network type code into a short display label.
     */
    private String getMobileNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        String tipoRede = "";
        switch (networkType){
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                tipoRede = "1xRTT"; break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                tipoRede = "CDMA"; break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                tipoRede = "EDGE"; break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                tipoRede = "eHRPD"; break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                tipoRede = "EVDO rev. 0"; break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                tipoRede = "EVDO rev. A"; break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                tipoRede = "EVDO rev. B"; break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                tipoRede = "GPRS"; break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                tipoRede = "HSDPA"; break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                tipoRede = "HSPA"; break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                tipoRede = "HSPA+"; break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                tipoRede = "HSUPA"; break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                tipoRede = "iDen"; break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                tipoRede = "LTE"; break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                tipoRede = "UMTS"; break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                tipoRede = "Unknown"; break;
            // Any code not listed (GSM, 5G NR, ...) counts as unknown.
            default:
                tipoRede = "Unknown"; break;
        }
        return tipoRede;
    }

	public ConnectionMonitorReceiverDelegate getDelegate() {
		return connectionMonitorReceiverDelegate;
	}

	/**
	 * A non-null delegate registers this receiver for CONNECTIVITY_ACTION on the given Context,
	 * and null unregisters it. Android throws IllegalArgumentException when unregistering a
	 * receiver that is not registered on that Context, so a null call must follow a non-null call
	 * made with the same Context.
	 */
	public void setDelegate(Context context, ConnectionMonitorReceiverDelegate delegate) {

        connectionMonitorReceiverDelegate = delegate;

        if (delegate != null) {
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        } else {
            context.unregisterReceiver(this);
        }
    }

    public interface ConnectionMonitorReceiverDelegate {

		/**
		 * A internet connection is available.
		 */
		void hasConnection();

		/**
		 * A internet connection is NOT available.
		 */
		void noConnection();

        /**
         * The connectionType changed
         */
        void connectionTypeChanged();

    }
}
