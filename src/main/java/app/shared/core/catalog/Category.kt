package app.shared.core.catalog

/** One row of a list: its id and the text shown for it. */
data class Category(val id: Int, val image: String, val name: String, val search: String)
