package app.inject.module

import app.ui.base.BaseActivity

/**
 * Holds the activity that the activity component is built for.
 */
class ActivityHolder(val activity: BaseActivity<*>)
