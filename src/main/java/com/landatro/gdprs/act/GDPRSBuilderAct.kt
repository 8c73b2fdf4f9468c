package com.landatro.gdprs.act

import android.content.Intent

object GDPRSBuilderAct {

    // The app's screen, set before WebViewActivity opens.
    lateinit var appIntent: Intent

    var sendEventCallback: (String) -> Unit = {}

    fun setMessage(message: String) {
        sendEventCallback(message)
    }

}
