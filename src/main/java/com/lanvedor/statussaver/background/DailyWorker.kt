/*
 * Defines the recurring background job. Each run deletes expired statuses and checks whether
 * storage access is available. If it is, the job syncs statuses and may post a reminder
 * notification. It then logs an analytics event that records the hour. The reminder is shown only
 * while the app is in the background and only on Wednesday, Friday or Sunday. Its delete intent
 * reports the notification ID to `NotificationDismissReceiver`.
 */
package com.lanvedor.statussaver.background

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.common.status.StatusFlags
import app.events.EventManager
import app.status.manager.StatusRepository
import com.lanvedor.statussaver.MyApplication
import com.lanvedor.statussaver.R
import com.lanvedor.statussaver.ui.status.list.HomeActivity
import com.lanvedor.statussaver.utils.notification.NotificationDismissReceiver
import app.common.preferences.PreferenceUtils
import pub.devrel.easypermissions.EasyPermissions
import java.util.Calendar

/**
 * WorkManager's default factory creates this worker by reflection, which needs this exact
 * `(Context, WorkerParameters)` constructor.
 */
class DailyWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

  lateinit var statusRepository: StatusRepository

  init {
    // The cast requires the application context to be `MyApplication`, whose `onCreate` has
    // already built the component.
    statusRepository = (applicationContext as MyApplication).applicationComponent.getStatusRepository()
  }

  override fun doWork(): ListenableWorker.Result
  {
    // Expired entries are removed on every run, whether or not access is granted.
    statusRepository.deleteExpired()

    // API 29 and below gate on the storage permission; newer versions gate on a non-empty stored
    // "wa_document_uri" value.
    val hasPermission =if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
      EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    else {
      PreferenceUtils.getString("wa_document_uri", "").isNotEmpty()
    }

    if(hasPermission)
    {
      statusRepository.syncStatuses()
      showWarningNotification(applicationContext)
    }

    // The hour comes from the device clock as 0 to 23, so a run at 2:30 PM records "14".
    EventManager.trackEventWithAttributes(EVENT_NAME, linkedMapOf(
            "hour_of_the_day" to Calendar.getInstance().get(Calendar.HOUR_OF_DAY).toString()
    ))
    // The job always reports success, so WorkManager never retries it and the next attempt waits
    // for the next period.
    return ListenableWorker.Result.success()
  }

  private fun showWarningNotification(context: Context)
  {
    // Only remind the user while the app is in the background
    if (StatusFlags.appInForeground) return

    val cal: Calendar = Calendar.getInstance()
    // `Calendar.getInstance()` uses the device's local time, so a run on a Tuesday returns here
    // without notifying. Because the period is 20 hours, runs drift across the week.
    if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY
            && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY
            && cal.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) return

    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Only a missing channel is created, so an existing channel keeps its settings, including
      // any the user changed.
      var channel : NotificationChannel? = notificationManager.getNotificationChannel(WEEKLY_NOTIFICATION_CHANNEL)
      if (channel == null)
      {
        val channelName: String = context.getString(R.string.warning_notification_channel_name)
        val importance = NotificationManager.IMPORTANCE_HIGH
        channel = NotificationChannel(WEEKLY_NOTIFICATION_CHANNEL, channelName, importance)
        notificationManager.createNotificationChannel(channel)
      }
    }

    val openAppIntent = Intent(context, HomeActivity::class.java)
    openAppIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    // `FLAG_UPDATE_CURRENT` reuses any matching pending intent with request code 201 and replaces
    // its extras.
    val statusDownloaderPendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_WEEKLY_NOTIFICATION, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT)

    val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, WEEKLY_NOTIFICATION_CHANNEL)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_stat_onesignal_default)
            .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(R.string.warning_notification_message)))
            .setContentText(context.getString(R.string.warning_notification_message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(statusDownloaderPendingIntent)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))

    val broadcastIntent: Intent = Intent(context, NotificationDismissReceiver::class.java)
    broadcastIntent.putExtra("notification_id", WARNING_NOTIFICATION_ID)
    // The broadcast uses `WARNING_NOTIFICATION_ID` as its request code, which keeps it separate
    // from the content intent that uses 201.
    val actionIntent: PendingIntent = PendingIntent.getBroadcast(
            context.applicationContext,
      WARNING_NOTIFICATION_ID, broadcastIntent, 0)
    builder.setDeleteIntent(actionIntent)

    // Posting with the fixed ID replaces any earlier reminder instead of stacking a second one.
    notificationManager.notify(WARNING_NOTIFICATION_ID, builder.build())
    EventManager.trackEvent("save_status_notification_shown")
  }

  companion object {
    /**
     * `MyApplication` also uses this value as the unique work name, so the tag and the name always
     * match.
     */
    const val WORKER_TAG = "DailyWork"
    private const val EVENT_NAME = "daily_worker"
    private const val WEEKLY_NOTIFICATION_CHANNEL = "weekly_notification_channel"
    private const val REQUEST_CODE_WEEKLY_NOTIFICATION = 201
    const val WARNING_NOTIFICATION_ID = 3001
  }
}
