/*
 * Loads a consent and advertising web page and reports the outcome to whoever started it, using
 * the activity result. onCreate builds the page address from the URL passed in, the device's
 * country and the mobile network operator name, then hands it to redirect. A back press cancels,
 * acceptGDPR returns an empty string and didShowAdv returns the built address.
 */
package com.landatro.gdprs.abs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import com.ma.advertisingactivity.AdvertisingActivity
import com.neovisionaries.i18n.CountryCode

class GDPRSActivity : AdvertisingActivity() {

    private var finalURL = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getUrlFromIntent()?.let { url ->
            val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val mno = manager.networkOperatorName
            // isO3Country gives a three-letter code, which CountryCode maps to two letters, so
            // "DEU" becomes "de"; an unknown country leaves the language empty.
            val language = CountryCode.getByCodeIgnoreCase(resources.configuration.locale.isO3Country.lowercase())?.alpha2?.lowercase() ?: ""
            finalURL = url + "gdpr-s" + "?language=" + language + "&mno=" + Uri.encode(mno.replace(" ", "_"))
            Log.d("GDPRS_LIB", finalURL)
            redirect(finalURL)
        } ?: Log.e("ERROR", "UAL = null")
    }

    override fun onBackPressed() {
        returnResult(null)
    }

    override fun acceptGDPR() {
        returnResult("")
    }

    override fun didShowAdv() {
        returnResult(finalURL)
    }

    /**
     * A null url cancels; any other string, even an empty one, is returned under result code 58008
     * with key UAL_INTENT_KEY.
     */
    private fun returnResult(url: String?) {
        if (url == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(58008, Intent().apply { putExtra("UAL_INTENT_KEY", url) })
        }
        finish()
    }
}
