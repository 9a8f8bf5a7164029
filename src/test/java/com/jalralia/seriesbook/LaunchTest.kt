/*
 * Checks the first screen the launcher opens: SubActivity is expected to list three sections in
 * this order, with a subtitle giving their total count.
 */
package com.jalralia.seriesbook

import android.widget.TextView
import com.jalralia.seriesbook.activity.SubActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsTheSectionsOfCategoryZeroWithTheirCountInBengali() {
        val sub = launch<SubActivity>().get()
        assertEquals(listOf("*গোয়েন্দা সিরিজ*", "ভূতের গল্প", "ভ্রমণ কাহিনি"), rows(sub))
        // The trailing space is part of the expected subtitle text.
        assertEquals("মোট কন্টেন্ট ৩ টি ", sub.findViewById<TextView>(R.id.tool_subtitle).text.toString())
    }
}
