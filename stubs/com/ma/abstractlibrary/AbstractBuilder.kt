// Stand-in for the ad framework's builder type, which the framework calls checkUser on.
package com.ma.abstractlibrary

import android.app.Activity
import com.ma.loader.Loader
import kotlinx.coroutines.channels.Channel

abstract class AbstractBuilder {

    abstract suspend fun checkUser(activity: Activity, ual: String, loaderType: Loader.Type, channel: Channel<String>, sendEventCallback: (String) -> Unit): String
}
