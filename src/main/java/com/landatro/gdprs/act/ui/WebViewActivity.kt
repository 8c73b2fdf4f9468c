/*
 * Shows the consent page only until the user accepts it, then opens the app's own intent. A stored
 * preference flag decides the path: if it is already set, onCreate goes straight to the app;
 * otherwise it builds the page address from the passed URL, the locale's country and the operator
 * name, and redirects. Accepting writes the flag and starts the app, while the show events are
 * passed to GDPRSBuilderAct as messages.
 */
package com.landatro.gdprs.act.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.edit
import com.ma.advertisingactivity.AdvertisingActivity
import com.landatro.gdprs.act.GDPRSBuilderAct
import com.neovisionaries.i18n.CountryCode

class WebViewActivity : AdvertisingActivity() {

    private var ual: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (gdprsWasOpened()) {
            startApp()
        } else {
            val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val mno = manager.networkOperatorName
            val language = CountryCode.getByCodeIgnoreCase(resources.configuration.locale.isO3Country.lowercase())?.alpha2?.lowercase() ?: ""
            // The extra is removed after use, so a recreated activity takes the URL from the state
            // saved in onSaveInstanceState.
            ual = intent.getStringExtra("UAL_INTENT_KEY") ?: savedInstanceState?.getString("UAL_INTENT_KEY")
            val finalURL = ual + "gdpr-s" + "?language=" + language + "&mno=" + Uri.encode(mno.replace(" ", "_"))
            intent.removeExtra("UAL_INTENT_KEY")
            Log.d("GDPRS_LIB", finalURL)
            redirect(finalURL)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("UAL_INTENT_KEY", ual)
    }

    /**
     * This reads the flag that acceptGDPR writes, and it defaults to false so the first run shows
     * the page.
     */
    private fun gdprsWasOpened(): Boolean =
        getSharedPreferences("local", Context.MODE_PRIVATE).getBoolean("gdprWasOpened", false)

    override fun acceptGDPR() {
        val sharedPref = getSharedPreferences("local", Context.MODE_PRIVATE)
        // The androidx edit helper applies the change without waiting for the disk write to finish
        // before startApp runs.
        sharedPref.edit {
            putBoolean("first_launch", false)
            putBoolean("gdprWasOpened", true)
        }
        Log.v("GDPRS_LIB", "acceptGDPR")
        startApp()
    }

    override fun declineGDPR() {
        // Apart from the base handling, this only logs, so the screen does not finish and the app
        // is not started.
        super.declineGDPR()
        Log.v("GDPRS_LIB", "declineGDPR")
    }

    override fun didShowAdv() {
        GDPRSBuilderAct.setMessage("didShowAdv")
        Log.v("GDPRS_LIB", "didShowAdv")
    }

    override fun didShowGDPR() {
        GDPRSBuilderAct.setMessage("didShowGDPR")
        Log.v("GDPRS_LIB", "didShowGDPR")
    }

    /**
     * GDPRSBuilderAct.appIntent must be set before this runs, and finish takes this screen off the
     * back stack.
     */
    private fun startApp() {
        startActivity(GDPRSBuilderAct.appIntent)
        finish()
    }

}
