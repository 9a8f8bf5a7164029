/*
 * Shows one text record from the Details table, chosen by the "id" intent extra, with a theme and
 * text styling read from the "theme" preferences file. onCreate applies the saved theme before
 * inflating the layout, loads the ads, restores font size and line spacing into the text view and
 * its two seek bars, then queries the record and schedules a scroll restore. A scroll listener
 * keeps scrollPosition current, and onDestroy stores it under the record id so the same record
 * reopens where the reader left off. ButtonListener handles back, reset and menu toggling by an
 * integer mode, and every setting shares the single preferences file.
 */
package com.jalralia.seriesbook.activity

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import app.core.shared.ads.InterstitialLoadListener
import app.shared.core.database.CategoryDbHelper
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.jalralia.seriesbook.R
import kotlinx.android.synthetic.main.activity_detail.*
import kotlinx.android.synthetic.main.activity_detail.view.*

class DetailActivity : AppCompatActivity() {
    // Key for the saved scroll position; stays 0 if the query returns no rows or fails, so the
    // position is then stored under "0".
    var recordId = 0
 var scrollPosition = 0
    // Kept in step with menu visibility, which onCreate sets to GONE; mode 2 of ButtonListener
    // flips both together.
    var menuHidden: Boolean = true
    // Shared by both seek bars and the reset button; if it is null, changes show on screen but are
    // not saved.
    var prefsEditor: SharedPreferences.Editor? = null
    var bannerAd: AdView? = null
    var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shared: SharedPreferences? =
            this@DetailActivity.getSharedPreferences("theme", MODE_PRIVATE)
        if (shared!= null) {
            // The theme has to be set before setContentView so the views inflate with it; a stored
            // value other than the four listed keeps the manifest theme.
            when (shared.getString("theme", "green")) {
                "cream" -> setTheme(R.style.AppTheme_AMBER)
                "green" -> setTheme(R.style.AppTheme_GREEN)
                "white" -> setTheme(R.style.AppTheme_White)
                "black" -> setTheme(R.style.AppTheme_Black)
            }
        }
        setContentView(R.layout.activity_detail)
        val settings: SharedPreferences? =
            this@DetailActivity.getSharedPreferences("theme", MODE_PRIVATE)
        if (settings!= null) {
            // Cream and white are light backgrounds, so the status bar is switched to dark icons.
            if (settings.getString("theme", "green") == "cream" || settings.getString(
                    "theme",
                    "green"
                ) == "white"
            ) {
                val decorView = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // Updated on every scroll because onDestroy only reads this field and not the view.
        scroll.viewTreeObserver.addOnScrollChangedListener {
           scrollPosition=  scroll.scrollY
        }



        val title= intent.getStringExtra("title")
        interstitialAd = InterstitialAd(this, getString(R.string.interstitialFB))
        val interstitialAdConfig = interstitialAd!!.buildLoadAdConfig()
            .withAdListener(InterstitialLoadListener(this))
            .build()

        interstitialAd!!.loadAd(interstitialAdConfig)

        bannerAd = AdView(this, getString(R.string.bannerFb), AdSize.BANNER_HEIGHT_50)
        findViewById<LinearLayout>(R.id.banner_container_details).addView(bannerAd)
        bannerAd!!.loadAd()

        toolbar2.back.setOnClickListener(ButtonListener(0,this))


        // A missing "title" extra makes the !! throw before the record is loaded.
        toolbar2.tool_title.text = title!!.replace("#","")
        prefsEditor = getSharedPreferences("theme", MODE_PRIVATE)?.edit()

        if (settings != null) {
            // The float overload of setTextSize uses sp units, and the default of 15 matches the
            // value the reset button restores.
            text.setTextSize(settings.getInt("font", 15).toFloat())
            font.progress = settings.getInt("font", 15)
        }



        if (settings != null) {
            // Spacing is 6dp extra plus a multiplier of progress/10, so progress 10 gives 1.0 and
            // progress 15 gives 1.5.
            text.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    this.resources.displayMetrics
                ), settings.getInt("line", 10).toFloat() / 10
            )
            line.progress = settings.getInt("line", 10)
        }

        reset.setOnClickListener(ButtonListener(1,this))
        menu.visibility= View.GONE;
        btn.setOnClickListener(ButtonListener(2,this))

        font.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                text.setTextSize(progress.toFloat())
                // Each seek bar change is saved right away with apply, which writes
                // asynchronously.
                prefsEditor?.putInt("font",progress)
                prefsEditor?.apply()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        line.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                text.setLineSpacing(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        6f,
                        resources.displayMetrics
                    ), progress.toFloat() / 10
                )
                prefsEditor?.putInt("line",progress)
                prefsEditor?.apply()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        } )
        if (settings!= null) {
            // The check uses contains rather than equality, and it makes the text black for the
            // white, cream and green themes, while the black theme keeps the style's text color.
            if (settings.getString("theme", "green")!!.contains("white") || settings.getString(
                    "theme",
                    "green"
                )!!.contains("cream") || settings.getString("theme", "green")!!.contains("green")
            ) {
                text.setTextColor(Color.BLACK)
            }
        }

        val db = CategoryDbHelper(this)
        try {
            db.createDatabase()
            // A missing "id" extra falls back to 0 and is concatenated straight into the SQL.
            val c = db.writableDatabase.rawQuery(
                "Select * from Details where finalid=" + intent.getIntExtra("id", 0),
                null
            )

            if (c.moveToFirst()) {
                do {
                    // Column 0 is read as the record id and column 2 as the body; if several rows
                    // match, the last one wins.
                    recordId = c.getInt(0)
                    text.setText(c.getString(2))
                    if (settings!= null) {
                        // restore the saved scroll position once the layout is done
                        scroll.post(object :Runnable{
                            override fun run() {
                                // This runs after layout, so it reads recordId as left by the
                                // loop, which is the last row's id.
                                scroll.scrollTo(0,settings.getInt(recordId.toString(),0))
                            }
                        })

                    }
                    if (settings!= null) Log.i("123321", "124:${settings.getInt(recordId.toString(),0)}")

                } while (c.moveToNext())
            }
            c.close()

        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("123321", "32:${e.message}")
        } finally {
            // The helper is closed in every case; a failed query is only logged, leaving the text
            // empty.
            db.close()
        }

    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        val settings: SharedPreferences? =
            this@DetailActivity.getSharedPreferences("theme", MODE_PRIVATE)
        val prefsEditor:  SharedPreferences.Editor? =  settings?.edit()
        if (prefsEditor != null) {
            // Overwrites the previous position for this record, which the next onCreate for the
            // same id reads back.
            prefsEditor.putInt(recordId.toString(),scrollPosition)
            prefsEditor.apply()

        }
        // Both ads are destroyed before super.onDestroy; they are null-safe because onCreate may
        // not have reached their creation.
        bannerAd?.destroy()
        interstitialAd?.destroy()
        super.onDestroy()
        Log.i("123321","distroy")
    }

    // mode 0: back, 1: reset text settings, 2: toggle the settings menu
    class ButtonListener(val mode:Int, val target:Any) : View.OnClickListener{
        override fun onClick(view: View?) {
                when (mode){
                    // Mode 0 goes through the back dispatcher instead of calling finish directly.
                    0 -> (target as DetailActivity).onBackPressedDispatcher.onBackPressed()
                    1 -> {
                        (target as DetailActivity).font.progress = 15
                        target.line.progress = 10
                        target.text.setTextSize(15f)
                        // Any target that is not a DetailActivity fails with a ClassCastException
                        // at this cast.
                        target.prefsEditor?.putInt("font",15)?.apply()
                        target.text.setLineSpacing(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                6f,
                                target.resources.displayMetrics
                            ), 1f
                        )
                        target.prefsEditor?.putInt("line",10)?.apply()
                    }
                    2 -> {
                       val m = (target as DetailActivity)
                        // The toggle relies on menuHidden matching the real visibility, which
                        // holds only while nothing else changes the menu.
                        if(m.menuHidden){
                          m.menu.visibility=View.VISIBLE
                            m.menuHidden=false
                        }else {
                            m.menu.visibility=View.GONE
                            m.menuHidden=true
                        }
                    }

                    else -> throw NullPointerException()
                }
        }
    }

    companion object {
      const val defaultOption=0
    }

}
