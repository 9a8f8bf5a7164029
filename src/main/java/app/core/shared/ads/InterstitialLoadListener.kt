package app.core.shared.ads

import com.facebook.ads.InterstitialAdListener
import com.jalralia.seriesbook.activity.DetailActivity

/** Shows the reading screen's interstitial as soon as it has loaded. */
class InterstitialLoadListener(private val activity: DetailActivity) : InterstitialAdListener {
    override fun onAdLoaded() {
        activity.interstitialAd?.show()
    }
}
