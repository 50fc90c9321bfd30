package app.status.detail

import app.ui.base.BaseViewModel

/**
 * The view model of one recent status page; it loads nothing.
 */
class PlaceholderStatusFragment : BaseViewModel() {
    override fun load() {}
}
