/*
 * Robolectric tests that check the consent flow: the builder's checkUser starts GDPRSActivity for
 * a result, and that activity loads a URL built from the UAL extra, the locale and the network
 * operator name, then reports a result. They also check WebViewActivity's first-launch page, its
 * event forwarding and its handoff to the app. The tests share GDPRSBuilderAct's static fields and
 * the app's "local" preferences, so later launches see what earlier ones wrote.
 */
package com.landatro.gdprs

import android.app.Activity
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.webkit.WebView
import com.landatro.gdprs.abs.GDPRSActivity
import com.landatro.gdprs.abs.GDPRSBuilderAbs
import com.landatro.gdprs.act.GDPRSBuilderAct
import com.landatro.gdprs.act.ui.WebViewActivity
import com.ma.loader.Loader
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class GDPRSTest {

    // Expected page for operator "My Net&Co" and language "us": the space becomes "_" and "&"
    // becomes "%26".
    private val url = "https://x.io/gdpr-s?language=us&mno=My_Net%26Co"

    // ual may be null to exercise the missing-extra path; the operator name is faked before every
    // launch.
    private fun <T : Activity> open(type: Class<T>, ual: String? = "https://x.io/"): T {
        shadowOf(getApplication().getSystemService(TelephonyManager::class.java)).setNetworkOperatorName("My Net&Co")
        return buildActivity(type, Intent(getApplication(), type).putExtra("UAL_INTENT_KEY", ual)).setup().get()
    }

    // Null when the content view's first child is not a WebView or nothing was loaded.
    private fun page(activity: Activity) =
        (activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? WebView)?.let { shadowOf(it).lastLoadedUrl }

    @Test
    fun checkUserStartsConsentForResult() = runBlocking {
        val host = buildActivity(Activity::class.java).setup().get()
        for (ual in listOf("https://x.io", "https://x.io/")) {
            // Capacity 1 lets send finish at once, so checkUser's returned "done" comes from this
            // channel.
            val channel = Channel<String>(1).apply { send("done") }
            assertEquals("done", GDPRSBuilderAbs().checkUser(host, ual, Loader.Type.DEFAULT, channel) {})
            val started = shadowOf(host).nextStartedActivityForResult
            assertEquals(58008, started.requestCode)
            assertEquals(GDPRSActivity::class.java.name, started.intent.component!!.className)
            assertEquals("https://x.io/", started.intent.getStringExtra("UAL_INTENT_KEY"))
            assertEquals(Loader.Type.DEFAULT, started.intent.extras!!.get("LOADER_TYPE_KEY"))
        }
    }

    @Test
    fun consentOpensBuiltUrlOrLogsMissingOne() {
        assertEquals(url, page(open(GDPRSActivity::class.java)))
        // A null UAL loads no page and logs "UAL = null" under the tag "ERROR".
        assertNull(page(open(GDPRSActivity::class.java, null)))
        assertEquals("UAL = null", ShadowLog.getLogsForTag("ERROR").last().msg)
        setQualifiers("en")
        // Under "en" the language parameter is empty, giving "language=&mno=My_Net%26Co".
        assertEquals(url.replace("us", ""), page(open(GDPRSActivity::class.java)))
    }

    @Test
    fun consentOutcomes() {
        // "" means accept (result 58008, empty extra), url means didShowAdv (extra is url), null
        // means back (cancelled, no extra).
        for (extra in listOf("", url, null)) {
            val activity = open(GDPRSActivity::class.java)
            when (extra) {
                "" -> activity.acceptGDPR()
                null -> activity.onBackPressed()
                else -> activity.didShowAdv()
            }
            assertEquals(if (extra == null) Activity.RESULT_CANCELED else 58008, shadowOf(activity).resultCode)
            assertEquals(extra, shadowOf(activity).resultIntent?.getStringExtra("UAL_INTENT_KEY"))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun firstLaunchShowsPageAndPassesEvents() {
        val events = mutableListOf<String>()
        GDPRSBuilderAct.sendEventCallback = { events += it }
        val activity = open(WebViewActivity::class.java)
        assertEquals(url, page(activity))
        // The UAL extra is no longer on the intent after launch.
        assertFalse(activity.intent.hasExtra("UAL_INTENT_KEY"))
        setQualifiers("en")
        // Recreating under the new locale rebuilds the URL, which is logged under "GDPRS_LIB".
        activity.recreate()
        ShadowLooper.idleMainLooper()
        assertEquals(url.replace("us", ""), ShadowLog.getLogsForTag("GDPRS_LIB").last().msg)
        activity.didShowGDPR()
        activity.didShowAdv()
        assertEquals(listOf("didShowGDPR", "didShowAdv"), events)
    }

    @Test
    fun acceptOpensAppNowAndOnLaterLaunches() {
        // Must be set before WebViewActivity opens, since accepting starts exactly this intent.
        GDPRSBuilderAct.appIntent = Intent("app.MAIN")
        for (launch in 1..2) {
            val activity = open(WebViewActivity::class.java)
            // The second launch loads no page and starts the app directly.
            if (launch == 1) activity.acceptGDPR() else assertNull(page(activity))
            assertSame(GDPRSBuilderAct.appIntent, shadowOf(activity).nextStartedActivity)
            assertTrue(activity.isFinishing)
        }
        val prefs = getApplication().getSharedPreferences("local", 0)
        // Accepting leaves exactly these two flags.
        assertEquals(mapOf("first_launch" to false, "gdprWasOpened" to true), prefs.all)
    }
}
