/*
 * Reports whether the device has a usable network connection, using transport capabilities on
 * Android 10 and later and the older NetworkInfo API before that.
 */
package app.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public final class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc != null) {
                    // On Q and later only cellular, Wi-Fi or Ethernet transport counts; any other
                    // transport returns false.
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else return nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            }
            else
            {
                // Any exception from the legacy call is treated as no connection.
                try {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    return activeNetwork != null && activeNetwork.isConnected();
                }
                catch (Exception ex) {
                    return false;
                }
            }
        }

        // No connectivity manager or no network capabilities: report no network.
        return false;
    }
}
