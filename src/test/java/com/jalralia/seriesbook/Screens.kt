/*
 * Test helpers that turn intents into running Robolectric activities, so that each test reaches a
 * screen only through intents the app itself built. start resolves the activity class from the
 * intent's component. launch feeds start the package's launch intent, and tapRow feeds it whatever
 * intent a row click asked for. The helpers idle the main looper before views are read, so that
 * posted work such as RecyclerView layout has already run.
 */
package com.jalralia.seriesbook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// Drives the app as a user does: the launcher activity first, then the screens that taps start.

val app: Context get() = InstrumentationRegistry.getInstrumentation().targetContext

fun <T : Activity> start(intent: Intent): ActivityController<T> {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    // setup drives the activity through creation to a resumed, visible state; idling afterwards
    // runs any work those steps posted.
    return Robolectric.buildActivity(type, intent).setup().also { shadowOf(it.get().mainLooper).idle() }
}

/**
 * The package manager supplies the launch intent, so the launcher activity is whichever one the
 * manifest declares; if none is declared, the !! fails the test.
 */
fun <T : Activity> launch(): ActivityController<T> = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

fun rows(activity: Activity): List<String> {
    // Only laid-out children are read, so a list longer than the screen yields just its visible
    // rows.
    shadowOf(activity.mainLooper).idle()
    val list = activity.findViewById<RecyclerView>(R.id.sub_recycler)
    return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
}

/** Taps row [index] and starts the screen that the tap asked for. */
fun <T : Activity> tapRow(activity: Activity, index: Int): ActivityController<T> {
    rows(activity)
    activity.findViewById<RecyclerView>(R.id.sub_recycler).getChildAt(index).performClick()
    // nextStartedActivity pops the intent the click asked for; Robolectric does not start that
    // activity on its own, so start builds it here.
    return start(shadowOf(activity).nextStartedActivity)
}

val prefs get() = app.getSharedPreferences("theme", Context.MODE_PRIVATE)

fun theme(name: String) = prefs.edit().putString("theme", name).commit()
