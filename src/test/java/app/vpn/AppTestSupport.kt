package app.vpn

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServer
import app.vpn.dialog.StatusSheet
import app.vpn.status.VpnStatusFragment
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import common.ISENCRYPTEDAPIs
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import vpncore.StatusListeners

/** The API server stand-in with a clean slate, and the app's static state as at a fresh start. */
fun freshStart(): ApiServer {
    c_2.u = false
    c_2.F_3 = false
    c_2.I = false
    c_2.m = null
    c_2.n = null
    d_2.a = false
    StatusListeners.unregister(d_2.b)
    d_2.b = null
    StatusSheet.dialog = null
    ISENCRYPTEDAPIs = false
    return ApiServer.start().apply { reset() }
}

fun launch(): Pair<MainActivity, VpnStatusFragment> {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    return activity to activity.supportFragmentManager.fragments.first() as VpnStatusFragment
}

fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

val AlertDialog.message: String get() = findViewById<TextView>(android.R.id.message)!!.text.toString()
