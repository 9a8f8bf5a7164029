package app.shared.core.catalog

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalralia.seriesbook.R
import com.jalralia.seriesbook.activity.DetailActivity
import com.jalralia.seriesbook.activity.FinalActivity
import com.jalralia.seriesbook.activity.SubActivity

/**
 * Shows each category's name. A tap opens the next screen with the row's id and name: a section
 * of SubActivity opens its entries, an entry of FinalActivity opens its text.
 */
class CategoryAdapter(private val categories: ArrayList<Category>) : RecyclerView.Adapter<CategoryAdapter.Holder>() {

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false) as TextView)

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = categories[position]
        holder.name.text = category.name
        holder.name.setOnClickListener {
            val next = if (it.context is SubActivity) FinalActivity::class.java else DetailActivity::class.java
            it.context.startActivity(Intent(it.context, next).putExtra("id", category.id).putExtra("title", category.name))
        }
    }
}
