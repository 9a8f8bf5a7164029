package app.shared.core.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The bundled database. It is built from the assets script seriesbook.sql the first time it is
 * opened, whichever call opens it first.
 */
class CategoryDbHelper(private val context: Context) : SQLiteOpenHelper(context, "seriesbook.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // execSQL runs one statement at a time; the script ends each with ";" at the end of a line.
        context.assets.open("seriesbook.sql").bufferedReader().use { it.readText() }
            .split(";\n").filter { it.isNotBlank() }.forEach { db.execSQL(it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** Opens the database, so that it is built from the script when it is not there yet. */
    fun createDatabase() {
        readableDatabase
    }
}
