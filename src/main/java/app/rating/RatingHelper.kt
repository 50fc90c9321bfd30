/*
 * Handles the rating prompt's callbacks: enabling Submit as the stars change, recording a
 * submitted rating, and logging a postponed one. Each choice is reported through EventManager.
 */
package app.rating

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import app.common.preferences.PreferenceUtils
import app.events.EventManager
import com.lanvedor.statussaver.R

object RatingHelper {

    /**
     * Submit stays off until the user has chosen stars.
     */
    fun onRatingBarChanged(dialog: AlertDialog, activity: Activity, ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        // A rating of 0 disables Submit and any positive value, such as 4.0, enables it, so
        // clearing the bar turns Submit off again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = rating > 0
    }

    /**
     * Stores has_rated, so Home stops prompting and hides the Rate item, then opens the store page.
     */
    fun submitRating(activity: Activity, ratingLayoutView: View, dialog: DialogInterface, which: Int) {
        val rating = ratingLayoutView.findViewById<RatingBar>(R.id.ratingBar).rating
        // The flag is written before invalidateOptionsMenu, and edit applies it to the in-memory
        // preferences at once. The menu rebuild therefore already sees has_rated as true.
        PreferenceUtils.getSharedPreferences().edit { putBoolean("has_rated", true) }
        EventManager.trackRating("submit", rating)
        activity.invalidateOptionsMenu()
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID")))
    }

    fun onLaterClicked(dialog: DialogInterface, which: Int) {
        // Reports 0 stars as "0.0" and stores no flag, so has_rated keeps its previous value.
        EventManager.trackRating("later", 0f)
        dialog.dismiss()
    }
}
