/*
 * Checks the toolbar search, share and back controls, the four themes and the ad lifecycle on the
 * three screens, each screen reached from the launcher by tapping row 0. A theme is written to
 * prefs before the launch, so every screen built afterwards is expected to pick it up. The ad
 * checks read back the flags that the ad classes set in loadAd, show and destroy.
 */
package com.jalralia.seriesbook

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.facebook.ads.AdView
import com.jalralia.seriesbook.activity.DetailActivity
import com.jalralia.seriesbook.activity.FinalActivity
import com.jalralia.seriesbook.activity.SubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolbarThemeAdsTest {
    private fun visibility(screen: Activity, id: Int) = screen.findViewById<View>(id).visibility
    /**
     * The background is cast to ColorDrawable, so any other kind of background throws and fails
     * the test.
     */
    private fun color(view: View) = (view.background as ColorDrawable).color

    @Test
    fun searchHidesTheTitlesKeepsRowsWhoseColumnThreeContainsTheTextAndCloseShowsThemAgain() {
        val sub = launch<SubActivity>().get()
        val search = sub.findViewById<SearchView>(R.id.search)
        // Clicking the search icon expands the SearchView, which is expected to hide both toolbar
        // texts.
        search.findViewById<View>(androidx.appcompat.R.id.search_button).performClick()
        assertEquals(View.GONE, visibility(sub, R.id.tool_title))
        assertEquals(View.GONE, visibility(sub, R.id.tool_subtitle))
        // The filter is case-sensitive: "Ghost" keeps one row, "ghost" keeps none, and an empty
        // query brings back all three.
        search.setQuery("Ghost", false)
        assertEquals(listOf("ভূতের গল্প"), rows(sub))
        search.setQuery("ghost", false)
        assertEquals(emptyList<String>(), rows(sub))
        search.setQuery("", false)
        assertEquals(3, rows(sub).size)
        // The close button is expected to show both toolbar texts again.
        search.findViewById<View>(androidx.appcompat.R.id.search_close_btn).performClick()
        assertEquals(View.VISIBLE, visibility(sub, R.id.tool_title))
        assertEquals(View.VISIBLE, visibility(sub, R.id.tool_subtitle))
    }

    @Test
    fun shareOffersTheRecommendationAsPlainText() {
        val sub = launch<SubActivity>().get()
        // Runs the same checks on SubActivity and on the FinalActivity opened from it. The share
        // intent comes wrapped in a chooser under EXTRA_INTENT.
        for (screen in listOf(sub, tapRow<FinalActivity>(sub, 0).get())) {
            screen.findViewById<View>(R.id.share).performClick()
            val chooser = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("text/plain", share.type)
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=com.jalralia.seriesbook"))
        }
    }

    @Test
    fun toolbarBackFinishesEachScreen() {
        val sub = launch<SubActivity>().get()
        val final = tapRow<FinalActivity>(sub, 0).get()
        val detail = tapRow<DetailActivity>(final, 0).get()
        // Backs out from the deepest screen first, as a user would, and expects each screen to be
        // finishing after its back click.
        for (screen in listOf(detail, final, sub)) {
            screen.findViewById<View>(R.id.back).performClick()
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun eachThemePicksItsStyleAndColours() {
        // theme, the style's colorPrimary, SubActivity's background
        for ((name, primary, background) in listOf(
            Triple("green", 0xFF66BB6A, 0xFFE0E0E0), Triple("cream", 0xFFFFCA28, 0xFFFFE0B2),
            Triple("white", 0xFFFFFFFF, 0x92E4E3E3), Triple("black", 0xFF212121, 0xFF000000))) {
            // commit writes synchronously, so the launch below already sees the new theme.
            theme(name)
            val sub = launch<SubActivity>().get()
            assertEquals(name, background.toInt(), color(sub.findViewById(R.id.consL)))
            val final = tapRow<FinalActivity>(sub, 0).get()
            assertEquals(name, primary.toInt(), color(final.findViewById(R.id.toolbar)))
            val detail = tapRow<DetailActivity>(final, 0).get()
            // Only cream and white expect a light status bar, and only black expects the reading
            // text to be a colour other than black.
            val lightBar = detail.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0
            assertEquals(name, name == "cream" || name == "white", lightBar)
            assertEquals(name, name != "black", detail.findViewById<TextView>(R.id.text).currentTextColor == Color.BLACK)
        }
    }

    @Test
    fun everyScreenLoadsItsBannerAndTheReadingScreenShowsItsInterstitialAndDestroyReleasesThem() {
        val sub = launch<SubActivity>()
        val final = tapRow<FinalActivity>(sub.get(), 0)
        val detail = tapRow<DetailActivity>(final.get(), 0)
        // SubActivity and FinalActivity both hold their banner in banner_container_final, and
        // DetailActivity holds it in banner_container_details; in each case the AdView is expected
        // as the container's first child.
        val banners = listOf(sub.get() to R.id.banner_container_final, final.get() to R.id.banner_container_final,
            detail.get() to R.id.banner_container_details).map { (screen, container) ->
            screen.findViewById<LinearLayout>(container).getChildAt(0) as AdView
        }
        assertTrue(banners.all { it.isLoaded })
        // isShown is set only by show, so this checks that the load listener showed the
        // interstitial as soon as it loaded.
        val interstitial = detail.get().interstitialAd!!
        assertTrue(interstitial.isShown)
        // Tearing every screen down is expected to call destroy on each banner and on the
        // interstitial.
        for (screen in listOf(detail, final, sub)) screen.pause().stop().destroy()
        assertTrue(banners.all { it.isDestroyed } && interstitial.isDestroyed)
    }
}
