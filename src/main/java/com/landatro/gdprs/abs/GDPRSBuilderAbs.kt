/*
 * Starts GDPRSActivity with the formatted URL and loader type, then suspends until a string
 * arrives on the supplied channel and returns it.
 */
package com.landatro.gdprs.abs

import android.app.Activity
import android.content.Intent
import com.ma.abstractlibrary.AbstractBuilder
import com.ma.loader.Loader
import com.landatro.gdprs.tools.formatURL
import kotlinx.coroutines.channels.Channel

class GDPRSBuilderAbs : AbstractBuilder() {

    override suspend fun checkUser(activity: Activity, ual: String, loaderType: Loader.Type, channel: Channel<String>, sendEventCallback: (String) -> Unit): String {
        val intent = Intent(activity, GDPRSActivity::class.java)
        intent.putExtra("UAL_INTENT_KEY", formatURL(ual))
        intent.putExtra("LOADER_TYPE_KEY", loaderType)
        // The request code matches the result code GDPRSActivity sets.
        activity.startActivityForResult(intent, 58008)
        // Something outside this method must send the activity's outcome to the channel, or this
        // call stays suspended.
        return channel.receive()
    }

    companion object {
        const val extraUAL = "ual"
        const val extraLoader = "loader"
    }

}
