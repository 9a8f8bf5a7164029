// Stand-in for the ad network's SDK, which this project does not have: only the members that the
// app calls. Banners stay empty and interstitials show nothing; a load succeeds at once and is
// reported to the listener that the load config carries. destroy only marks the ad as released.
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

enum class AdSize { BANNER_HEIGHT_50 }

class AdView(context: Context, val placementId: String, val adSize: AdSize) : FrameLayout(context) {
    var isLoaded = false
        private set

    var isDestroyed = false
        private set

    fun loadAd() {
        isLoaded = true
    }

    fun destroy() {
        isDestroyed = true
    }
}

interface InterstitialAdListener {
    fun onAdLoaded()
}

class InterstitialAd(context: Context, val placementId: String) {
    var isShown = false
        private set

    var isDestroyed = false
        private set

    class LoadAdConfig(val listener: InterstitialAdListener?)

    class LoadConfigBuilder {
        private var listener: InterstitialAdListener? = null
        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }
        fun build() = LoadAdConfig(listener)
    }

    fun buildLoadAdConfig() = LoadConfigBuilder()

    fun loadAd(config: LoadAdConfig) {
        config.listener?.onAdLoaded()
    }

    fun show() {
        isShown = true
    }

    fun destroy() {
        isDestroyed = true
    }
}
