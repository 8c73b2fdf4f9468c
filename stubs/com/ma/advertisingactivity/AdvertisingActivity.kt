// Stand-in for the ad library's consent screen, a WebView; its callbacks do nothing here.
package com.ma.advertisingactivity

import android.app.Activity
import android.webkit.WebView

open class AdvertisingActivity : Activity() {

    fun getUrlFromIntent(): String? = intent.getStringExtra("UAL_INTENT_KEY")

    fun redirect(url: String) {
        setContentView(WebView(this).apply { loadUrl(url) })
    }

    open fun acceptGDPR() {}

    open fun declineGDPR() {}

    open fun didShowAdv() {}

    open fun didShowGDPR() {}
}
