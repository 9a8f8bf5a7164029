// Stand-in for the synthetic view properties that the retired Kotlin Android Extensions plugin
// made for the views inside layout activity_detail: each finds its view by id.
package kotlinx.android.synthetic.main.activity_detail.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalralia.seriesbook.R

val View.back: ImageView get() = findViewById(R.id.back)
val View.tool_title: TextView get() = findViewById(R.id.tool_title)
