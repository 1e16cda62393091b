/*
 * Reports whether the device has a connected Wi-Fi or mobile network. isNetWorkAvailableNow
 * queries the ConnectivityManager on each call, stores both results in fields, and reads them back
 * through private getters. isOnline always returns true, so the answer depends only on those two
 * flags.
 */
package com.teldalor.moneyworlds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetWorkInfoUtility {

    private boolean isOnline() {
        return true;
    }

    private boolean isWifiEnable = false;
    private boolean isMobileNetworkAvailable = false;

    private boolean isWifiEnable() {
        return isWifiEnable;
    }

    private void setIsWifiEnable(boolean isWifiEnable) {
        this.isWifiEnable = isWifiEnable;
    }

    private boolean isMobileNetworkAvailable() {
        return isMobileNetworkAvailable;
    }

    private void setIsMobileNetworkAvailable(boolean isMobileNetworkAvailable) {
        this.isMobileNetworkAvailable = isMobileNetworkAvailable;
    }

    public boolean isNetWorkAvailableNow(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service lookup returns null, both flags keep their earlier values, which start as
        // false.
        if (connManager != null) {
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            setIsWifiEnable(wifiInfo != null && wifiInfo.isConnected());
        }
        if (connManager != null) {
            // devices without a mobile radio report no info for this type
            NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            setIsMobileNetworkAvailable(mobileInfo != null && mobileInfo.isConnected());
        }

        // True when either transport reports connected. For example, Wi-Fi off and mobile
        // connected gives false || true, which is true.
        return (isWifiEnable() || isMobileNetworkAvailable()) && isOnline();
    }

}
