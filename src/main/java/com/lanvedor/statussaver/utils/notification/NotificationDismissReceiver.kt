package com.lanvedor.statussaver.utils.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.events.EventManager
import com.lanvedor.statussaver.background.DailyWorker

class NotificationDismissReceiver : BroadcastReceiver() {
    /**
     * Tracks when the save status notification gets dismissed.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.extras != null) {
            val bundle = intent.extras
            // 3001 is the id of the save status notification
            if (bundle!!.getInt("notification_id") == DailyWorker.WARNING_NOTIFICATION_ID) {
                EventManager.trackEvent("save_status_notification_dismissed")
            }
        }
    }
}
