package com.landatro.gdprs.act

import android.content.Intent

object GDPRSBuilderAct {

    // The app's own screen, set by the app before it opens WebViewActivity.
    lateinit var appIntent: Intent

    var sendEventCallback: (String) -> Unit = {}

    fun setMessage(message: String) {
        sendEventCallback(message)
    }

}
