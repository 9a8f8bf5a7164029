/*
 * Walks the reading path a user takes: from the launcher's sections to one section's entries, then
 * to one entry's text, using the helpers in Screens. Each test rebuilds that path from the
 * launcher and taps row 0 at each step, so the same section and entry are opened every time.
 * Reading settings and the scroll offset are expected to land in the preferences file that prefs
 * reads, and a later opening of the same entry is expected to restore them from there.
 */
package com.jalralia.seriesbook

import android.util.TypedValue
import android.view.View
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import com.jalralia.seriesbook.activity.DetailActivity
import com.jalralia.seriesbook.activity.FinalActivity
import com.jalralia.seriesbook.activity.SubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ReadingFlowTest {
    /**
     * Row 0 of the launcher list is expected to pass id 1 and its raw name as the extras of the
     * FinalActivity intent.
     */
    private fun openSection() = tapRow<FinalActivity>(launch<SubActivity>().get(), 0).get()
    private fun openEntry() = tapRow<DetailActivity>(openSection(), 0)
    private fun title(screen: android.app.Activity) = screen.findViewById<TextView>(R.id.tool_title).text.toString()
    /**
     * TextView.textSize reports pixels, so expected sizes in sp are converted with the test
     * device's display metrics before comparing.
     */
    private fun sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, app.resources.displayMetrics)

    @Test
    fun tappingASectionListsItsEntriesUnderItsTitleWithoutStars() {
        val final = openSection()
        assertEquals(1, final.intent.getIntExtra("id", 0))
        assertEquals("*গোয়েন্দা সিরিজ*", final.intent.getStringExtra("title"))
        // The title extra keeps its asterisks; only the toolbar text is expected without them.
        assertEquals("গোয়েন্দা সিরিজ", title(final))
        assertEquals(listOf("#প্রথম পর্ব", "#দ্বিতীয় পর্ব"), rows(final))
        assertEquals(View.GONE, final.findViewById<View>(R.id.tool_subtitle).visibility)
        assertEquals(View.GONE, final.findViewById<View>(R.id.search).visibility)
    }

    @Test
    fun tappingAnEntryShowsItsTextUnderItsTitleWithoutHashes() {
        val detail = openEntry().get()
        assertEquals("প্রথম পর্ব", title(detail))
        assertTrue(detail.findViewById<TextView>(R.id.text).text.startsWith("1. রাত গভীর হয়"))
    }

    @Test
    fun readingSettingsChangeTheTextAreKeptForTheNextOpenAndReset() {
        val detail = openEntry().get()
        val menu = detail.findViewById<View>(R.id.menu)
        val text = detail.findViewById<TextView>(R.id.text)
        // The settings panel starts hidden, and each click on btn flips its visibility.
        assertEquals(View.GONE, menu.visibility)
        detail.findViewById<View>(R.id.btn).performClick()
        assertEquals(View.VISIBLE, menu.visibility)
        detail.findViewById<View>(R.id.btn).performClick()
        assertEquals(View.GONE, menu.visibility)

        detail.findViewById<SeekBar>(R.id.font).progress = 22
        detail.findViewById<SeekBar>(R.id.line).progress = 15
        // Font progress maps straight to sp. Line progress 15 gives multiplier 1.5, so it reads as
        // tenths, and 6 dp of extra spacing is expected alongside it.
        assertEquals(sp(22f), text.textSize, 0.01f)
        assertEquals(1.5f, text.lineSpacingMultiplier, 0.001f)
        assertEquals(6f * app.resources.displayMetrics.density, text.lineSpacingExtra, 0.01f)

        // A fresh DetailActivity is expected to read the saved values back into both seek bars and
        // the text styling.
        val again = openEntry().get()
        assertEquals(22, again.findViewById<SeekBar>(R.id.font).progress)
        assertEquals(15, again.findViewById<SeekBar>(R.id.line).progress)
        assertEquals(sp(22f), again.findViewById<TextView>(R.id.text).textSize, 0.01f)
        assertEquals(1.5f, again.findViewById<TextView>(R.id.text).lineSpacingMultiplier, 0.001f)

        again.findViewById<View>(R.id.reset).performClick()
        // Reset returns font to 15 and line to 10, which is multiplier 1, and is expected to write
        // both values to prefs as well.
        assertEquals(15, again.findViewById<SeekBar>(R.id.font).progress)
        assertEquals(10, again.findViewById<SeekBar>(R.id.line).progress)
        assertEquals(sp(15f), again.findViewById<TextView>(R.id.text).textSize, 0.01f)
        assertEquals(1f, again.findViewById<TextView>(R.id.text).lineSpacingMultiplier, 0.001f)
        assertEquals(15, prefs.getInt("font", 0))
        assertEquals(10, prefs.getInt("line", 0))
    }

    @Test
    fun leavingSavesTheScrollOffsetAndOpeningTheRecordAgainScrollsBack() {
        val first: ActivityController<DetailActivity> = openEntry()
        first.get().findViewById<ScrollView>(R.id.scroll).scrollTo(0, 120)
        // Runs the work posted on the main looper before the screen is paused, stopped and
        // destroyed.
        shadowOf(first.get().mainLooper).idle()
        first.pause().stop().destroy()
        // Leaving is expected to store the offset in prefs under the key "1", and opening the same
        // entry again is expected to scroll back to it.
        assertEquals(120, prefs.getInt("1", 0))

        val again = openEntry().get()
        assertEquals(120, again.findViewById<ScrollView>(R.id.scroll).scrollY)
    }
}
