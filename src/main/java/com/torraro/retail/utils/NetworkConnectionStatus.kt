/*
 * Publishes whether the device currently has a connected network as a LiveData<Boolean>. When the
 * LiveData gains an active observer, it reads the current state from
 * ConnectivityManager.activeNetworkInfo and then registers a network callback: the default-network
 * callback on API 24 and above, or a cellular-or-Wi-Fi request below that. The callback reports
 * true as soon as a network becomes available. On loss it waits one second and then re-reads the
 * real state, so a quick network switch does not flash false. Every update goes through
 * submitValue, which posts only when the value changes.
 */
package com.torraro.retail.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class NetworkConnectionStatus(private val context: Context) : LiveData<Boolean>() {
    private var connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Assigned on each call to getConnectivityManagerCallback, so onInactive unregisters the
     * callback that the latest onActive registered.
     */
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback

    /**
     * Receiver that refreshes the connection state when a broadcast arrives.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        // Re-reads the state from activeNetworkInfo for any broadcast delivered to this receiver,
        // whatever the intent holds.
        override fun onReceive(context: Context, intent: Intent) {
            updateConnection()
        }
    }

    override fun onActive() {
        super.onActive()
        // Seeds the value before the callback fires, so new observers get the current state at
        // once.
        updateConnection()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(getConnectivityManagerCallback())
        } else {
            lollipopNetworkAvailableRequest()
        }
    }

    override fun onInactive() {
        super.onInactive()
        // Removes the callback registered in the matching onActive; each onActive builds a new
        // callback object.
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun lollipopNetworkAvailableRequest() {
        // A request with two transport types matches a network that has either one.
        val builder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        connectivityManager.registerNetworkCallback(builder.build(), getConnectivityManagerCallback())
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getConnectivityManagerCallback(): ConnectivityManager.NetworkCallback {
        // A lost network is only re-checked after a short delay; a network becoming
        // available in the meantime cancels the pending check.
        var networkTimeout: Disposable? = null
        connectivityManagerCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                submitValue(true)
                // Cancels a pending onLost re-check, so a loss followed by a new network within
                // one second never reports false.
                networkTimeout?.dispose()
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                // Stored in the closure's networkTimeout, so a later onAvailable on the same
                // callback can dispose it.
                networkTimeout = Single.timer(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { _ ->
                        Log.i("Orin", "onLost after 1 s")
                        try {
                            updateConnection()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Falls back to false if the delayed re-check throws.
                            submitValue(false)
                        }
                    }
            }
        }
        return connectivityManagerCallback
    }

    /**
     * Sends the updated connectivity status to the [LiveData] observers.
     */
    @Suppress("DEPRECATION")
    internal fun updateConnection() {
        try {
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            // No active network (null) gives false, as does a network that exists but is not
            // connected.
            val isConnected: Boolean = activeNetwork?.isConnected == true
            submitValue(isConnected)
        } catch (e: Exception) {
            e.printStackTrace()
            submitValue(false)
        }
    }

    @UiThread
    internal fun submitValue(isConnected: Boolean) {
        // value starts as null, so the first submission always posts. After that, repeated equal
        // states are skipped. postValue delivers to observers on the main thread.
        if (value != isConnected) {
            postValue(isConnected)
        }
    }

    companion object
}
