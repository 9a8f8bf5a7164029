package com.jalralia.seriesbook.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.shared.core.catalog.Category
import app.shared.core.catalog.CategoryAdapter
import app.shared.core.database.CategoryDbHelper

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.jalralia.seriesbook.R

class SubActivity : AppCompatActivity() {
    // Caches looked-up views by id
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Builds the map on first use, then returns the stored view for id. When findViewById gives
     * null, that null is stored, but the null check treats it as a miss, so a missing view is
     * looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        val viewCache = this.viewCache ?: HashMap<Int, View>().also { this.viewCache = it }
        var cached = viewCache[id]
        if (cached == null) {
            cached = findViewById(id)
            viewCache[id] = cached
        }
        return cached
    }



    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Current search text, read by loadSubCategories. An empty string means no filter.
     */
    var query: String = ""
    lateinit var bannerAd : AdView
    /**
     * Backing list handed to CategoryAdapter. Each load clears and refills it.
     */
    lateinit var category: ArrayList<Category>
    lateinit var dbHelper: CategoryDbHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setTheme only affects views inflated after it, so it must run before setContentView. A
        // missing key falls back to "green". A value outside the four cases keeps the activity's
        // default theme.
        val pref1 = getSharedPreferences("theme", Context.MODE_PRIVATE)
        pref1?.getString("theme", "green")?.let {
            when (it) {
                "green" -> {
                    setTheme(R.style.AppTheme_GREEN)
                }

                "cream" -> {
                    setTheme(R.style.AppTheme_AMBER)

                }

                "white" -> {
                    setTheme(R.style.AppTheme_White)
                }

                "black" -> {
                    setTheme(R.style.AppTheme_Black)
                    Log.i("123321","changed theme to black")

                }
            }

        }
        setContentView(R.layout.activity_sub)

        // Second pass over the same preference, done after inflation so that consL and toolbar
        // exist to be recoloured.
        val pref = getSharedPreferences("theme", Context.MODE_PRIVATE)
        pref?.getString("theme", "green")?.let {
            when (it) {
                "green" -> {
                    val layout =findCachedView(R.id.consL) as ConstraintLayout
                    layout.setBackgroundColor(Color.parseColor("#e0e0e0"))
                }

                "cream" -> {
                    (findCachedView(R.id.toolbar) as Toolbar).setBackgroundColor(Color.parseColor("#fff3e0"))
                    val layout =findCachedView(R.id.consL) as ConstraintLayout
                    layout.setBackgroundColor(Color.parseColor("#ffe0b2"))
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }

                "white" -> {
                    val layout =findCachedView(R.id.consL) as ConstraintLayout
                    layout.setBackgroundColor(Color.parseColor("#92E4E3E3"))
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }

                "black" -> {
                    (findCachedView(R.id.toolbar) as Toolbar).setBackgroundColor(Color.parseColor("#424242"))
                    val layout =findCachedView(R.id.consL) as ConstraintLayout
                    layout.setBackgroundColor(Color.parseColor("#000000"))
                }
            }

        }
        // The ad's placement id comes from a string resource. The view is added to its container
        // before loading and is released in onDestroy.
        bannerAd =AdView(this@SubActivity, getString(R.string.bannerFb), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container_final)
        adContainer.addView(bannerAd)
        bannerAd.loadAd()
        (findCachedView(R.id.toolbar) as Toolbar).findViewById<ImageView>(R.id.share).setOnClickListener(ClickHandler(0, this))
        (findCachedView(R.id.toolbar) as Toolbar).findViewById<ImageView>(R.id.back).setOnClickListener(ClickHandler(1, this))
        (findCachedView(R.id.toolbar) as Toolbar).findViewById<TextView>(R.id.tool_title).text = intent.getStringExtra("title")

        val dbh = CategoryDbHelper(this)

        // A missing "id" extra becomes 0. This counts every row of the category, not the filtered
        // list, so the subtitle does not change while searching.
        val countQuery = "Select * from SubCategory where catid=" + intent.getIntExtra("id", 0)
        val db = dbh.readableDatabase
        val cursor = db.rawQuery(countQuery, null)
        val rowCount = cursor.count
        cursor.close()
        Log.i("123321", "60:" + rowCount)

        dbh.close()
        // Show the count in Bengali digits
        val bengaliCount = ("" + rowCount).replace("0", "০").replace("1", "১").replace("2", "২").replace("3", "৩").replace("4", "৪").replace("5", "৫").replace("6", "৬").replace("7", "৭").replace("8", "৮").replace("9", "৯")
        (findCachedView(R.id.toolbar) as Toolbar).findViewById<TextView>(R.id.tool_subtitle).text = "মোট কন্টেন্ট " + bengaliCount + " টি "
        category = arrayListOf<Category>()
        // The search and close icons are inner ImageViews of the SearchView, reached by
        // appcompat's own ids so they can be swapped for the app's drawables.
        val searchBtn = (findCachedView(R.id.toolbar) as Toolbar).findViewById<SearchView>(R.id.search).findViewById<ImageView>(androidx.appcompat.R.id.search_button)
        val closeBtn = (findCachedView(R.id.toolbar) as Toolbar).findViewById<SearchView>(R.id.search).findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        searchBtn.setImageDrawable(ContextCompat.getDrawable(this@SubActivity, R.drawable.ic_baseline_search_24))
        closeBtn.setImageDrawable(ContextCompat.getDrawable(this@SubActivity, R.drawable.ic_baseline_close_24))
        (findCachedView(R.id.toolbar) as Toolbar).findViewById<SearchView>(R.id.search).setOnSearchClickListener(ClickHandler(2, this))
        (findCachedView(R.id.toolbar) as Toolbar).findViewById<SearchView>(R.id.search).setOnCloseListener(object : SearchView.OnCloseListener {
            // Shows again the title and subtitle that ClickHandler index 2 hid. Returning false
            // lets the SearchView run its default close behaviour.
            override fun onClose(): Boolean {
                (findCachedView(R.id.toolbar) as Toolbar).findViewById<TextView>(R.id.tool_title).visibility = View.VISIBLE
                (findCachedView(R.id.toolbar) as Toolbar).findViewById<TextView>(R.id.tool_subtitle).visibility = View.VISIBLE
                invalidateOptionsMenu()
                return false
            }
        })
        (findCachedView(R.id.toolbar) as Toolbar).findViewById<SearchView>(R.id.search).setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Every keystroke triggers a full reload from the database.
            override fun onQueryTextChange(newText: String): Boolean {
                query = newText
                loadSubCategories()
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // The parameter shadows the field, so the activity has to be named explicitly to
                // store the text.
                this@SubActivity.query = query
                loadSubCategories()


                return true
            }
        })

        (findCachedView(R.id.sub_recycler) as RecyclerView?)?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        // First load with an empty query, so all rows of the category are shown.
        loadSubCategories()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        bannerAd.destroy()
        super.onDestroy()
    }


    /**
     * index picks the action: 0 shares a store link, 1 goes back, 2 hides the toolbar title and
     * subtitle while the search field opens. target is cast to Activity, ComponentActivity or
     * SubActivity by case, so it must be of the matching type or the click throws
     * ClassCastException.
     */
    class ClickHandler(private val index: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    try {
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "text/plain"
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name")
                        val shareMessage = "\n                    \nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=com.jalralia.seriesbook\n                    \n                    \n                    "
                        // trimIndent drops the blank first and last lines and the shared leading
                        // spaces, leaving the message with its link.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.trimIndent())
                        (target as Activity).startActivity(Intent.createChooser(shareIntent, "choose one"))
                    } catch (e:Exception){

                    }
                }

                1 -> (target as ComponentActivity).onBackPressedDispatcher.onBackPressed()
                2 -> {
                    ((target as SubActivity).findCachedView(R.id.toolbar) as Toolbar).findViewById<TextView>(R.id.tool_title).visibility = View.GONE
                    (target.findCachedView(R.id.toolbar) as Toolbar).findViewById<TextView>(R.id.tool_subtitle).visibility = View.GONE
                }
            }
        }

    }

    /**
     * Creates a new helper on each call, then runs createDatabase before opening the database.
     * Rows of the current category are read in order. If the query returns no rows, the list is
     * cleared but the adapter is not replaced, so the recycler keeps whatever it showed before.
     */
    fun loadSubCategories() {
        category.clear()

        dbHelper = CategoryDbHelper(this)
        try {
            dbHelper.createDatabase()
            val db = dbHelper.writableDatabase
            val selectAll = "Select * from SubCategory where catid=" + intent.getIntExtra("id", 0)
            val cursor = db.rawQuery(selectAll, null)
            if (cursor.moveToFirst()) {
                do {
                    // Each row becomes a Category built from column 0 and column 2. With a
                    // non-empty query, the row is added only if column 3 contains the text as a
                    // case-sensitive substring. For example, a query of "ab" matches "xaby" but
                    // not "AB".
                    if (query.length == 0) {
                        category.add(Category(cursor.getInt(0), "", cursor.getString(2), ""))
                    } else {
                        // Inside a do-while, continue jumps to the moveToNext condition, so
                        // skipping a row still moves on to the next one.
                        if (cursor.getString(3).contains(query)) category.add(Category(cursor.getInt(0), "", cursor.getString(2), ""))
                        else continue
                    }

                } while (cursor.moveToNext())
                (findCachedView(R.id.sub_recycler) as RecyclerView?)?.adapter = CategoryAdapter(category)


            } else Log.i("123321", "sub  no data available")
            cursor.close()


        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.i("123321", "32:" + e.message)

        } finally {
            // Runs on success, on the empty case and after an exception, so every call closes the
            // helper it opened.
            dbHelper.close()
        }
    }
}
