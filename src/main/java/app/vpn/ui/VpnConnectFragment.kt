/*
 * Drives the VPN connect screen. onCreate optionally starts the ad SDK and then fetches the
 * activity-scoped VpnViewModel. onViewCreated restores a saved profile or loads the server list,
 * and re-registers the status listener when VpnConnector.connected is set. Loaded servers go
 * through onServersLoaded, which picks one at random, and onVpnDetailLoaded turns either the
 * bundled config or a fetched detail into viewModel.currentProfile. toggleVpn either takes the
 * disconnect path or runs prepareVpnPermission, which registers the status listener before
 * VpnConnector.startVpn. State is shared through VpnConnector's static fields, StatusSheet.dialog
 * and the view model, while subclasses supply the loading, view and profile hooks.
 */
package app.vpn.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.applovin.sdk.AppLovinSdk

import app.vpn.AppState
import app.vpn.VpnConnector

import app.vpn.openvpn.VPNOpenVPNService

import java.io.InputStream

import kotlinx.coroutines.launch

import app.ads.AdConfig
import app.ads.InterstitialAdListener
import app.input.CallbackDispatcher
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.gson.Gson
import service.VpnServiceHolder
import ui.dialog.DialogHelper
import vpncore.ConnectionLevel
import vpncore.StatusListeners
import app.vpn.core.VpnStateStore
import app.vpn.dialog.StatusSheet
import app.vpn.service.VpnApp
import app.vpn.openvpn.OvpnConfig
import app.vpn.openvpn.ProfileStateListener
import app.vpn.openvpn.VpnBindConnection
import my.guard.CipherNativeLib
import my.models.VpnDetailDto
import my.models.VpnServerDto

/**
 * Concrete screens implement setLoading, initViews and updateProfileUi. The methods here reach
 * views only through those hooks or through StatusSheet.dialog.
 */
abstract class VpnConnectFragment : Fragment() {

    /**
     * Assigned as the last step of onCreate from the activity's ViewModelProvider, so other
     * fragments of the same activity share it. Any method that reads it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VpnViewModel



//    1.register vpn permission request
    val vpnPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ) { CallbackDispatcher(this, 11).onActivityResult(it) }



    /**
     * Receives true when server loading starts, in restoreLastProfile and startVpnSession. It
     * receives false in onVpnDetailLoaded, whether or not the detail is used.
     */
    abstract fun setLoading(loading: Boolean)
    abstract fun initViews()
    /**
     * May receive null, for example when onVpnDetailLoaded gets a null detail outside bundled mode
     * and no profile was set before. onViewCreated can call it before initViews, because
     * restoreLastProfile runs first.
     */
    abstract fun updateProfileUi(vpnProfile: OvpnConfig?)



    companion object {
        const val STATE_IDLE = 0

        // The positive action calls toggleVpn on the same fragment, so the user can retry with one
        // tap. If the fragment is detached, requireContext throws and the exception is printed, so
        // no dialog appears.
        @JvmStatic
        fun showErrorDialog(fragment: VpnConnectFragment) {
            try {
                val context = fragment.requireContext()
                DialogHelper.showConfirmDialog(
                    context,
                    context.resources.getString(R.string.report),
                    context.resources.getString(R.string.switch_server_description),
                    {
                        fragment.toggleVpn()
                    },
                    { },
                    null, 0
                )
            } catch (e: Exception) {e.printStackTrace()}
        }
    }



    /**
     * Takes no actions, so the dialog can only inform the user. The status sheet is dismissed
     * after the dialog is requested, so the sheet does not stay on screen underneath it.
     */
    fun showFailureDialog() {
        try {
            val context = requireContext()
            DialogHelper.showConfirmDialog(
                context,
                context.resources.getString(R.string.something_went_wrong),
                context.resources.getString(R.string.retry_later_description),
                null, null, null, 0
            )
            // A failed dismiss is caught here, so it cannot reach the outer catch.
            try { StatusSheet.dialog?.dismiss() }catch (e: Exception) {e.printStackTrace()}
        }
        catch (e: Exception) {e.printStackTrace()}
    }



//    3.restore last connected profile, otherwise load the server list
    fun restoreLastProfile() {
        // Three cases are checked in order. A saved profile wins and returns before any server
        // work. Otherwise a cached viewModel.servers list is reused, which avoids a second fetch
        // when the activity-scoped model outlives the fragment. Otherwise servers are loaded.
        try {
            val context = requireContext()

            val profile = VpnConnector.savedProfile(context)
            if (profile != null) {
                viewModel.currentProfile = profile
                updateProfileUi(viewModel.currentProfile)
                return
            }
            if (viewModel.servers == null) {
                try {
                    val activity = requireActivity()
                    StatusSheet.show(activity)
                    setLoading(true)
                    if (AppState.bundledMode) {
                        // The coroutine is tied to the fragment's lifecycle, so it is cancelled
                        // when the fragment is destroyed.
                        lifecycleScope.launch {
                            checkNetworkContinuation(this@VpnConnectFragment)
                        }
                    } else {
                        fetchServers()
                    }
                } catch (e: Exception) {e.printStackTrace()}
            } else {
                onServersLoaded(viewModel.servers)
            }
        } catch (e: Exception) {e.printStackTrace()}
    }





    /**
     * Blank or whitespace-only messages leave the sheet unchanged. With LEVEL_NOTCONNECTED, any
     * message such as "Auth ok" is replaced by the not_connected string. The result is the
     * vpn_status label, a newline, then the text, written only into a sheet that is currently
     * showing.
     */
    open fun updateStatusText(message: String?, level: ConnectionLevel?) {
        try {
            if (message == null || message.trim().isEmpty()) return
            val cleaned = if (level == ConnectionLevel.LEVEL_NOTCONNECTED) {
                getResources().getString(R.string.not_connected)
            } else message

            val display: String = getResources().getString(R.string.vpn_status)+"\n" + cleaned
            try {
                val dialog = StatusSheet.dialog
                if (dialog != null) {
                    val statusText: TextView? = dialog.findViewById(R.id.bottom_sheet_status_text)
                    statusText?.text = display
                }
            } catch (e: Exception) {e.printStackTrace()}
        }
        catch (e: Exception) {e.printStackTrace()}
    }







//    4.save successful last connected config to shared preferences
    open fun saveLastProfile() {
        val context = requireContext()
        val profile = viewModel.currentProfile
        // Nothing is written when there is no profile or its config is null, so the previously
        // stored value stays in place.
        if (profile?.config != null) {
            try {
                val prefs = context.getSharedPreferences("LAST_VPN_KEY", android.content.Context.MODE_PRIVATE)
                if (profile == null) {
                    prefs?.edit()?.putString("LAST_VPN_VALUE", null)?.apply()
                } else {
                    // The whole profile is serialized with Gson, encoded as UTF-8 and passed to
                    // CipherNativeLib.encrypt. The returned bytes are turned back into a String
                    // for storage.
                    val jsonStr = Gson().toJson(profile)
                    val bytes = jsonStr.toByteArray(Charsets.UTF_8)
                    val encrypted = CipherNativeLib.encrypt(bytes, null, context)
                    // A null result from encrypt stores null, and SharedPreferences treats
                    // putString with null like remove, so any earlier entry is dropped.
                    val encryptedString = encrypted?.let{ String(it, Charsets.UTF_8) }
                    prefs?.edit()?.putString("LAST_VPN_VALUE", encryptedString)?.apply()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }  catch (e: Error) {
                e.printStackTrace()
            }
        }


        // Set even when nothing was saved or saving failed. onViewCreated, toggleVpn and
        // onVpnDetailLoaded all read this flag.
        VpnConnector.connected = true
    }




    open fun clearVpnConnected() { VpnConnector.connected = false }



    /**
     * Does nothing unless VpnConnector.connected is set. Any exception, including requireContext
     * on a detached fragment, leads to resetState, which catches its own failures.
     */
    fun restoreConnectedState() {
        try {
            if (VpnConnector.connected) {
                val context = requireContext()
                // VpnConnector.connected claims a connection, but if no profile can be read back the stored state
                // is cleared and the failure dialog is shown.
                val profile = VpnConnector.savedProfile(context)
                if (profile != null) {
                    viewModel.currentProfile = profile
                    updateProfileUi(viewModel.currentProfile)
                } else {
                    resetState()
                }
            }
        }  catch (e: Exception) { e.printStackTrace(); resetState() }
    }





    fun bindVpnService() {
        // Unregisters the previous listener before requireContext, so the old listener is dropped
        // even when the fragment is detached and the method returns early.
        try {  StatusListeners.unregister(VpnConnector.statusListener) } catch (e: Exception) { try { e.printStackTrace() } catch (e: Exception) { e.printStackTrace(); return } }
        val ctx: Context
        val launcher: ConnectionStatusLauncher
        // If the context or the ConnectionStatusLauncher cannot be obtained, the method returns
        // without registering any listener.
        try { ctx = requireContext(); launcher = ConnectionStatusLauncher(this) }  catch (e: Exception) { e.printStackTrace(); return }
        // Unregister again right before replacing VpnConnector.statusListener. Only the listener created below stays
        // registered, even if this runs more than once.
        try { StatusListeners.unregister(VpnConnector.statusListener) } catch (e: Exception) { try { e.printStackTrace() } catch (e: Exception) { e.printStackTrace(); return } }
        // The new listener is stored in VpnConnector.statusListener so that onDestroy and later binds can unregister the
        // same instance.
        try { VpnConnector.statusListener = ProfileStateListener(ctx, launcher); StatusListeners.register(VpnConnector.statusListener) } catch (e: Exception) { e.printStackTrace() }
    }



//    5.request notifications permission for android 13+ (TIRAMISU) required
    fun requestNotificationPermission() {
        val onResult: (Boolean) -> Unit = { }
        try {
            // Below Android 13, POST_NOTIFICATIONS is not a runtime permission, so no request is
            // made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val context = requireContext()
                val permission = Manifest.permission.POST_NOTIFICATIONS
                val isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                // The request is only launched while the permission is missing, so it is not
                // repeated once granted.
                if (!isGranted) {
                    val launcher = registerForActivityResult(
                        ActivityResultContracts.RequestPermission()
                    ) { CallbackDispatcher(IgnoreBooleanLambda.IGNORE_BOOLEAN, 0).onActivityResult(it) }
                    launcher.launch(permission)
                }
            } else {
                onResult(true)
            }
        }
        catch (e: Exception) {e.printStackTrace()}
        catch (e: Error) {e.printStackTrace()}
    }


//    6.toggle vpn connection on/off
    fun toggleVpn() {
        // Also runs as the retry action of showErrorDialog and as the last step of
        // onVpnServerSelected in bundled mode.
        try {
            // When already connected, show the disconnecting sheet and bind to the service, which
            // stops the VPN. Otherwise start the permission and connect flow.
            if (VpnConnector.connected) ViewActionLambda(this, 0).invoke()
            else prepareVpnPermission()
        } catch (e: Exception) { e.printStackTrace() }
    }

//    7.prepare vpn permission request, or connect when it is already granted
    fun prepareVpnPermission() {
        // The status sheet is shown before the permission check, so it is visible on both the
        // granted path and the launcher path.
        try {
            val activity = requireActivity()
            StatusSheet.show(activity)
        } catch (e: Exception) { e.printStackTrace() }

        // VpnService.prepare returns null once the user has granted VPN consent, and otherwise
        // returns the consent Intent. An exception is treated as permission needed, which sends
        // control to the launcher branch.
        val permissionNeeded = try {
            VpnService.prepare(requireContext()) != null
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }

        if (!permissionNeeded) {
            try {
                // Connecting needs a profile. Without one, the failure dialog replaces the connect
                // attempt.
                if (viewModel.currentProfile != null) {
                    // The status listener is registered before VpnConnector.startVpn starts the connection, so the
                    // earliest state changes reach the UI.
                    bindVpnService()
                    val context = requireContext()
                    VpnConnector.startVpn(context, viewModel.currentProfile, VpnCallbackLambda(this, 4))
                }
                else showFailureDialog()
            } catch (e: Exception) {e.printStackTrace() }
            // Returning here keeps the granted path from also launching the consent screen.
            return
        }

        try {
            // prepare is called again to get the Intent. If it threw above, it may throw again
            // here and is caught. The result comes back through vpnPermissionLauncher.
            val vpnIntent = VpnService.prepare(requireContext())
            vpnPermissionLauncher.launch(vpnIntent)
        }
        catch (e: Exception) { e.printStackTrace() }
    }




    fun applyDetailDto(dto: VpnDetailDto?) {
        // A null detail leaves viewModel.currentProfile unchanged.
        dto ?: return
        try {
            dto.id
            val username = dto.userName
            val password = dto.password
            val configData = dto.configData
            val languageCode = dto.countryCode
            // A null ip becomes an empty string, while the other fields are passed through as they
            // are, in the constructor order of config, user, password, country code and ip.
            val ipAddress = dto.ip ?: ""
            viewModel.currentProfile = OvpnConfig(
                configData,
                username,
                password,
                languageCode,
                ipAddress
            )
        } catch (e: Exception) {e.printStackTrace()}
    }



//    9.load default config from raw resource
    fun loadDefaultConfig() {
        // Nothing is caught here, so a missing raw resource or a read failure goes to the caller's
        // try block. Both callers wrap this call.
        val resources: Resources? = requireContext().resources
        val stream: InputStream? = resources?.openRawResource(R.raw.free_vpn)
        // The lines are joined with "\n", so a trailing newline is dropped. For example, "a\nb\n"
        // becomes "a\nb".
        val ovpnConfig = stream?.bufferedReader(Charsets.UTF_8)?.readLines()?.joinToString("\n")
        // Replaces currentProfile with fixed credentials and the bundled config, whatever was
        // there before.
        viewModel.currentProfile = OvpnConfig(
            ovpnConfig,
            "freeopenvpn",
            "PASSWORD_PLACEHOLDER",
            "ru",
            "203.0.113.88"
        )
    }




//    1.first step on app launch
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Ad SDK setup runs only when AppState.adsEnabled is set; its failures do not stop view model
            // creation.
            if (AppState.adsEnabled) {
                val context = requireContext()
                val key = AppState.adSdkKey
                // AdConfig.sdkKey is set before the SDK starts, so code reading AdConfig sees the
                // key even while initialization is still running.
                AdConfig.sdkKey = key
                try {
                    AppLovinSdk.getInstance(context).setMediationProvider("max")
                    AppLovinSdk.getInstance(context).initializeSdk(CallbackDispatcher({
                        // The interstitial is created only once the init callback fires. Its
                        // listener is attached before loadAd, so load events are not missed, and
                        // it is stored in AppState.interstitialAd.
                        AppState.interstitialAd = MaxInterstitialAd(key, requireActivity()).apply {
                            setListener(InterstitialAdListener(requireActivity()))
                            loadAd()
                        }
                    }, 0))
                } catch (e: Exception) { e.printStackTrace() }
            }
        }
        catch (e: Exception) {e.printStackTrace()}
        // Placed outside the try, so a failure here propagates instead of leaving viewModel
        // uninitialized silently.
        viewModel = ViewModelProvider(requireActivity()).get(VpnViewModel::class.java)
    }


    /**
     * Final, so subclasses cannot skip removing the listener. It unregisters the same instance
     * that bindVpnService stored in VpnConnector.statusListener.
     */
    final override fun onDestroy() {
        super.onDestroy()
        try {
            StatusListeners.unregister(VpnConnector.statusListener)
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }




//    2.on app launch handle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // restoreLastProfile runs before initViews, so updateProfileUi implementations must
            // work before the views are set up.
            restoreLastProfile()
            initViews()
            try {
                if (VpnConnector.connected) {
                    // The listener is registered before restoreConnectedState, so status updates
                    // reach the restored UI.
                    bindVpnService()
                    restoreConnectedState()
                }
                else clearVpnConnected()
            } catch (e: Exception) {e.printStackTrace()}
            // The notification permission is requested last and on every view creation, but the
            // request is skipped once it is granted.
            requestNotificationPermission()
        } catch (e: Exception) {e.printStackTrace()}
    }







//    3.bind vpn service
    fun bindOpenVpnService(
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        try {
            val context = requireContext()
            // On success, the UI is restored from the saved profile before the caller's onSuccess
            // runs. On failure, saveLastProfile runs and the error dialog offers a retry through
            // toggleVpn.
            val setupServiceComponent: (Boolean) -> Unit = { success ->
                try {
                    if (success) {
                        restoreConnectedState()
                        onSuccess()
                    } else {
                        saveLastProfile()
                        showErrorDialog(this)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            try {
                // The third and fourth constructor arguments route into setupServiceComponent with
                // true and false respectively.
                val connection = VpnBindConnection(
                    VpnServiceHolder(),
                    context,
                    { setupServiceComponent(true) },
                    { setupServiceComponent(false) }
                )

                val serviceIntent = Intent(context, VPNOpenVPNService::class.java)
                serviceIntent.action = "de.blinkt.openvpn.START_SERVICE"
                // BIND_AUTO_CREATE creates VPNOpenVPNService if it is not already running, for as
                // long as the binding exists.
                context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

//    5.fetch available vpn servers
    fun fetchServers() {
        try {
            // The application context is passed so loading does not depend on the fragment's own
            // context. The results come back through the two VpnCallbackLambda instances.
            viewModel.loadServers(
                VpnCallbackLambda(this, 0),
                VpnCallbackLambda(this, 1),
                VpnApp.instance.applicationContext
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



//    10.start vpn session: show loading and load servers
    fun startVpnSession(onComplete: (List<VpnServerDto>?) -> Unit) {
        // The sheet and loading state are set up first, and a failure there does not stop the load
        // below.
        try {  val activity = requireActivity(); StatusSheet.show(activity); setLoading(true) } catch (e: Exception) { e.printStackTrace() }
        try {
            // The cast is unchecked, so a wrong element type only shows up later, when elements of
            // the list are used.
            @Suppress("UNCHECKED_CAST")
            viewModel.loadServers(
                { servers -> onComplete(servers as List<VpnServerDto>?) },
                VpnCallbackLambda(this, 2),
                VpnApp.instance.applicationContext
            )
        } catch (e: Exception) { e.printStackTrace() }
    }

//    10.request server configuration
    fun requestServerConfig(server: VpnServerDto?) {
        // A null server returns silently, without any dialog.
        if (server == null) return
        try {
            viewModel.connectToServer(
                server,
                VpnCallbackLambda(this, 3),
                ServerDialogLambda(this, server, 0),
                VpnApp.instance.applicationContext
            )
        } catch (e: Exception) { e.printStackTrace() }
    }

//    10.check network connection and connect to server
    fun checkNetworkAndConnect(server: VpnServerDto?) {
        try {
            val context = requireContext()
            val isNetworkAvailable = try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val capabilities = connectivityManager.getNetworkCapabilities(network)
                    // Only Wi-Fi or cellular transports count as a network. For example, a device
                    // on Ethernet alone gets false and returns without loading a profile.
                    capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) == true ||
                            capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) == true
                } else false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            if (!isNetworkAvailable || server == null) return

            // The null detail is passed on purpose. This path runs when AppState.bundledMode is set, and the
            // bundled config is loaded instead.
            onVpnDetailLoaded(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

//    9.handle loaded servers list and pick a random server
    fun onServersLoaded(servers: List<VpnServerDto>?) {
        // A null list returns silently, while an empty list shows the failure dialog.
        servers ?: return
        try {
            if (servers.isNotEmpty()) {
                viewModel.servers = servers
                // random() picks one entry each call, so repeated loads may choose different
                // servers. Bundled mode checks the network, and other modes request that server's
                // config.
                val randomServer = servers.random()
                if (AppState.bundledMode) checkNetworkAndConnect(randomServer) else requestServerConfig(randomServer)
            } else {
                showFailureDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showFailureDialog()
        }
    }


    fun resetState() {
        try {
            // If the fragment is detached, requireContext throws and neither the clear nor the
            // dialog happens.
            val ctx = requireContext()
            try {
                VpnStateStore.clear(ctx)
            } catch (e: Exception) { e.printStackTrace() }
            // The dialog is shown even when clearing VpnStateStore threw.
            showFailureDialog()
        } catch (e: Exception) { e.printStackTrace() }
    }

//   handle a selected server
    fun onVpnServerSelected(selectedServer: VpnServerDto?) {
        try {
            val activity = requireActivity()
            StatusSheet.show(activity)
        } catch (e: Exception) {e.printStackTrace()}




        try {
            // Outside bundled mode, a null selectedServer leads to nothing beyond the status sheet
            // shown above.
            if (AppState.bundledMode) {
                // With AppState.bundledMode set, the bundled config replaces the selected server, and toggleVpn
                // then connects or binds.
                loadDefaultConfig()
                updateProfileUi(viewModel.currentProfile)
                toggleVpn()
            } else {
                val onSuccess = VpnCallbackLambda(this, 5)
                val onError = ServerDialogLambda(this, selectedServer, 1)
                selectedServer?.let { server ->
                    try {
                        viewModel.connectToServer(
                            server,
                            onSuccess,
                            onError,
                            VpnApp.instance.applicationContext
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {e.printStackTrace()}
    }




//    10.callback on vpn technical (ovpn) detail loaded
    fun onVpnDetailLoaded(detailDto: VpnDetailDto?) {
        // The sheet is dismissed and loading is cleared before the connected check, so the screen
        // stops loading even when the detail is ignored.
        try {  StatusSheet.dialog?.dismiss() } catch (e: Exception) { try { e.printStackTrace() } catch (e: Exception) { e.printStackTrace() } }

        setLoading(false)
        try {
            // While VpnConnector.connected is set, a loaded detail must not replace the profile in use, so it is
            // ignored.
            if (VpnConnector.connected) return

            // When AppState.bundledMode is set, the bundled config is used and detailDto is not read.
            if (AppState.bundledMode) loadDefaultConfig() else applyDetailDto(detailDto)
            // Runs after either branch. With a null detail outside bundled mode, it shows the
            // existing profile again.
            updateProfileUi(viewModel.currentProfile)
        } catch (e: Exception) {e.printStackTrace()}
    }




}
