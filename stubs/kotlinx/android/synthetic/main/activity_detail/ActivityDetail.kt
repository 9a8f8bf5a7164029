// Stand-in for the synthetic view properties that the retired Kotlin Android Extensions plugin
// made for layout activity_detail: each finds its view by id.
package kotlinx.android.synthetic.main.activity_detail

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jalralia.seriesbook.R

val Activity.scroll: ScrollView get() = findViewById(R.id.scroll)
val Activity.toolbar2: Toolbar get() = findViewById(R.id.toolbar2)
val Activity.text: TextView get() = findViewById(R.id.text)
val Activity.font: SeekBar get() = findViewById(R.id.font)
val Activity.line: SeekBar get() = findViewById(R.id.line)
val Activity.reset: Button get() = findViewById(R.id.reset)
val Activity.menu: View get() = findViewById(R.id.menu)
val Activity.btn: Button get() = findViewById(R.id.btn)
