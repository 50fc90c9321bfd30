/*
 * Sets up the application when the process starts: it stores the app's resources for static
 * access, builds the dependency component, and registers for process lifecycle events. It then
 * points `PreferenceUtils` at the app's private preferences and schedules the recurring background
 * worker. The order in `onCreate` matters because `DailyWorker` reads `applicationComponent` and
 * `PreferenceUtils` when it runs, so both are set before the work is enqueued.
 */
package com.lanvedor.statussaver

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.common.viewmodel.AppInitializer
import app.inject.component.AppComponent
import app.inject.component.AppComponentBase
import app.inject.module.ApplicationHolder
import app.common.status.StatusFlags
import com.lanvedor.statussaver.background.DailyWorker
import app.common.preferences.PreferenceUtils
import java.util.concurrent.TimeUnit

/**
 * The app observes process lifecycle events so that `StatusFlags.appInForeground` follows whether
 * any activity is visible.
 */
class MyApplication : MultiDexApplication(), LifecycleObserver {

  /**
   * Holds the resources captured in `onCreate`; reading it earlier throws because it is
   * `lateinit`.
   */
  companion object {
    /**
     * Lets Java callers use it as a static member of `MyApplication`.
     */
    @JvmStatic
    lateinit var appResources: Resources
  }

  private fun initComponent()
  {
    // Built here so that `applicationComponent` holds a value before any worker asks it for a
    // repository.
    applicationComponent = AppComponent.builder().applicationHolder(ApplicationHolder(this)).build()
    applicationComponent.inject(this)
  }

  override fun onCreate()
  {
    super.onCreate()
    appResources = this.resources
    AppInitializer.init(applicationContext)

    initComponent()
    // The application itself is the observer, so the two handlers below toggle the shared
    // foreground flag.
    ProcessLifecycleOwner.get()
            .lifecycle
            .addObserver(this)

    // This always resolves to "<packageName>_preferences", for example
    // com.lanvedor.statussaver_preferences.
    val preferenceFile = packageName + "_preferences"
    PreferenceUtils.preferences = getSharedPreferences(preferenceFile, Context.MODE_PRIVATE)

    // This runs last, after the component and preferences it relies on are ready.
    scheduleDailyWork()
  }

  private fun scheduleDailyWork()
  {
    // The job repeats roughly every 20 hours and has no constraints, so it does not wait for
    // charging or network.
    val dailyWork = PeriodicWorkRequest.Builder(DailyWorker::class.java, 20, TimeUnit.HOURS)
            .addTag(DailyWorker.WORKER_TAG)
            .setConstraints(Constraints.NONE)
            .build()

    val workManager = WorkManager.getInstance(this)
    // `REPLACE` swaps out any queued job with the same unique name on every launch, which restarts
    // the 20-hour period.
    workManager.enqueueUniquePeriodicWork(DailyWorker.WORKER_TAG, ExistingPeriodicWorkPolicy.REPLACE, dailyWork)
  }

  /**
   * Accessing this before `initComponent` runs throws `UninitializedPropertyAccessException`.
   */
  lateinit var applicationComponent: AppComponentBase

  /**
   * `DailyWorker` reads `StatusFlags.appInForeground` and skips its notification while the app is in
   * the foreground.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onAppBackgrounded()
  {
    StatusFlags.appInForeground = false
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onAppForegrounded()
  {
    // `ON_START` fires when the first activity of the process becomes visible.
    StatusFlags.appInForeground = true
  }
}
