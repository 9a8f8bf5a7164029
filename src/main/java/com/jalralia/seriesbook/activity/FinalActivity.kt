/*
 * Shows the entries of one sub-category from the local category database in a vertical list. The
 * list can be filtered by a search box in the toolbar. onCreate applies the stored theme, then
 * builds the ad banner and the toolbar, and loads the list. Every search query change sets
 * searchQuery and calls loadCategories again, which rebuilds the shared categories list and
 * installs a new adapter. ToolbarClickListener handles the back, share and search-open taps and
 * works on this activity's toolbar views.
 */
package com.jalralia.seriesbook.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.jalralia.seriesbook.R

import app.shared.core.catalog.Category
import app.shared.core.catalog.CategoryAdapter
import app.shared.core.database.CategoryDbHelper

class FinalActivity : AppCompatActivity() {
    companion object {
        const val initialValue: Int = 0
    }

    /**
     * An empty query turns filtering off, so loadCategories keeps every row of the sub-category.
     */
    private var searchQuery = ""
    private var categories = ArrayList<Category>()
    private lateinit var dbHelper: CategoryDbHelper
    private lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored "theme" value defaults to "green", and any value not listed here leaves the
        // manifest theme. setTheme has to run before setContentView so that the inflated views
        // pick up the theme's attributes.
        when (this.getSharedPreferences("theme", MODE_PRIVATE)?.getString("theme", "green")) {
            "green" -> this.setTheme(R.style.AppTheme_GREEN)
            "black" -> {
                this.setTheme(R.style.AppTheme_Black)
                Log.i("123321", "changed theme to black")
            }
            "white" -> this.setTheme(R.style.AppTheme_White)
            "cream" -> this.setTheme(R.style.AppTheme_AMBER)
        }
        setContentView(R.layout.activity_sub)
        // This second pass needs the inflated layout: the green theme gets a light grey root
        // background, and the white and cream themes get dark status bar icons.
        when (this.getSharedPreferences("theme", MODE_PRIVATE)?.getString("theme", "green")) {
            "green" -> {
                findViewById<ConstraintLayout>(R.id.consL).setBackgroundColor(Color.parseColor("#e0e0e0"))
            }
            "white" -> {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            "cream" -> {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }


        // loading banner

        adView = AdView(this, getString(R.string.bannerFb), AdSize.BANNER_HEIGHT_50)
        // Add the ad view to our layout.
        findViewById<LinearLayout>(R.id.banner_container_final).addView(adView)
        // The banner is freed in onDestroy.
        adView.loadAd()

        // toolbar section

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = toolbar.findViewById<TextView>(R.id.tool_title)
        // The "title" extra must be present, or !! throws here; asterisks are stripped, so
        // "*Drama*" shows as "Drama".
        toolbarTitle.text = intent.getStringExtra("title")!!.replace("*", "")
        val toolbarSubHeader = toolbar.findViewById<TextView>(R.id.tool_subtitle)
        // This subtitle is hidden at start, but closing the search makes it visible again.
        toolbarSubHeader.visibility = View.GONE
        categories = ArrayList()

        //search

        val searchView = toolbar.findViewById<SearchView>(R.id.search)
        // The search view starts hidden, so its listeners below only act once something shows it.
        searchView.visibility = View.GONE

        // adding functional listeners
        toolbar.findViewById<ImageView>(R.id.back)
            .setOnClickListener(ToolbarClickListener(0, this))
        toolbar.findViewById<ImageView>(R.id.share)
            .setOnClickListener(ToolbarClickListener(1, this))
        val searchButton: ImageView =
            searchView.findViewById(androidx.appcompat.R.id.search_button)
        val searchClear: ImageView =
            searchView.findViewById(androidx.appcompat.R.id.search_close_btn)
        searchButton.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_baseline_search_24
            )
        )

        searchClear.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_baseline_close_24
            )
        )
        // Kind 2 hides the title and subtitle when the search field expands, which leaves the
        // toolbar to the query box.
        val searchOnClickListener = ToolbarClickListener(2, this)
        searchView.setOnSearchClickListener(searchOnClickListener)
        // This restores the title and subtitle. Returning false lets SearchView carry out its own
        // clear-and-collapse behaviour.
        searchView.setOnCloseListener(SearchView.OnCloseListener {
            val toolbarTitle = findViewById<Toolbar>(R.id.toolbar)
                .findViewById<TextView>(R.id.tool_title)
            toolbarTitle.visibility = View.VISIBLE
            val toolbarSubHeader = findViewById<Toolbar>(R.id.toolbar)
                .findViewById<TextView>(R.id.tool_subtitle)
            toolbarSubHeader.visibility = View.VISIBLE
            invalidateOptionsMenu()
            false
        })
        searchView
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    searchQuery = query
                    loadCategories()
                    return true
                }

                // Each keystroke rereads the database, so the list filters live as the user types.
                override fun onQueryTextChange(newText: String): Boolean {
                    searchQuery = newText
                    loadCategories()
                    return true
                }

            })

        findViewById<RecyclerView>(R.id.sub_recycler)?.layoutManager = LinearLayoutManager(
            this@FinalActivity,
            LinearLayoutManager.VERTICAL,
            false
        )
        // The first load runs with an empty query and so shows the whole sub-category.
        loadCategories()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    /**
     * Rebuilds categories from the FinalCategory rows whose subid equals the "id" extra (0 if it
     * is missing). Column 0 becomes the id and column 2 the shown text, while the query is matched
     * against column 3. Any exception is logged and the list is left as it was at that point.
     */
    private fun loadCategories() {
        try {
            categories.clear()
            // A new helper is opened on each call and closed in the finally block, including on
            // the early return.
            dbHelper = CategoryDbHelper(this)
            dbHelper.createDatabase()
            val db = dbHelper.writableDatabase
            val cursor =
                db.rawQuery(
                    "Select * from FinalCategory where subid=" + intent.getIntExtra(
                        "id",
                        0
                    ), null
                )

            if (cursor.moveToFirst()) {
                do {
                    // The match is a case-sensitive substring test: the query "ab" matches
                    // "Cabin", but "AB" does not.
                    if (searchQuery.isEmpty()) {
                        categories.add(
                            Category(
                                cursor.getInt(0),
                                "",
                                cursor.getString(2),
                                ""
                            )
                        )
                    } else if (cursor.getString(3).contains(
                            searchQuery
                        )
                    ) {
                        categories.add(
                            Category(
                                cursor.getInt(0),
                                "",
                                cursor.getString(2),
                                ""
                            )
                        )
                    }

                } while (cursor.moveToNext())
                cursor.close()
            } else {
                cursor.close()
                Log.i("123321", "sub  no data available")
                return
            }
            findViewById<RecyclerView>(R.id.sub_recycler)?.adapter =
                CategoryAdapter(categories)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("123321", "32:${e.message}")
        } finally {
            dbHelper.close()
        }
    }

}
