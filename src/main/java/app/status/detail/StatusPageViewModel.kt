/*
 * StatusDetailFragment obtains it through StatusPageViewModelFactory, scoped to its holder's
 * fragment.
 */
package app.status.detail

import app.ui.base.BaseViewModel

/**
 * The view model of one recent status page; it loads nothing.
 */
class StatusPageViewModel : BaseViewModel() {
    override fun load() {}
}
