/*
 * Acts on one toolbar button chosen by kind. Kind 0 goes back, kind 1 opens a share chooser with a
 * fixed recommendation text, and kind 2 hides the toolbar title and subtitle when the search
 * opens. Any other kind does nothing. host is typed Any and cast inside each branch, so kinds 0
 * and 2 need a FinalActivity and kind 1 needs an Activity.
 */
package com.jalralia.seriesbook.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jalralia.seriesbook.R

class ToolbarClickListener(private val kind: Int, private val host: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> // go back
                (host as FinalActivity).onBackPressedDispatcher.onBackPressed()
            1// share
            -> try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT, "My application name"
                )
                // trimIndent drops the blank first and last lines of this text before it is sent.
                val shareMessage = ("\n                    " +
                        "\nLet me recommend you this application\n\n" +
                        "https://play.google.com/store/apps/details?id=com.jalralia.seriesbook\n                    \n                    \n                    ").trimIndent()
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                // If no app can take the chooser or it fails to start, the exception is caught and
                // the tap does nothing.
                try {
                    (host as Activity).startActivity(
                        Intent.createChooser(
                            shareIntent,
                            "choose one"
                        )
                    )
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
            }
            2 -> {
                // search toggle
                val toolbarTitle = (host as FinalActivity).findViewById<Toolbar>(R.id.toolbar)
                    .findViewById<TextView>(R.id.tool_title)
                // The matching restore happens in FinalActivity's close listener on the search
                // view.
                toolbarTitle.visibility = View.GONE
                val toolbarSubHeader = host.findViewById<Toolbar>(R.id.toolbar)
                    .findViewById<TextView>(R.id.tool_subtitle)
                toolbarSubHeader.visibility = View.GONE
            }
        }
    }
}
