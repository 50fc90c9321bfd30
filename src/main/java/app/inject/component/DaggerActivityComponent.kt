/*
 * A hand-written builder that gathers the app component and an ActivityHolder and wraps them in
 * ActivityComponentImpl, which only stores them.
 */
package app.inject.component

import app.inject.module.ActivityHolder

object DaggerActivityComponent {
    fun builder() = Builder()

    class Builder {
        private lateinit var appComponentBase: AppComponentBase
        private lateinit var activityHolder: ActivityHolder

        fun appComponentBase(appComponentBase: AppComponentBase) = apply { this.appComponentBase = appComponentBase }

        fun activityHolder(activityHolder: ActivityHolder) = apply { this.activityHolder = activityHolder }

        // Both setters must run first; reading an unset lateinit field here throws
        // UninitializedPropertyAccessException.
        fun build(): AppComponent = ActivityComponentImpl(appComponentBase, activityHolder)
    }
}

class ActivityComponentImpl(val appComponentBase: AppComponentBase, val activityHolder: ActivityHolder) : AppComponent
