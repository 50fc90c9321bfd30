/*
 * Instances come from StatusDetailViewModelFactory, one per call, and hold no state.
 */
package app.status.detail

import app.ui.base.BaseViewModel

/**
 * StatusDetailActivity's view model; it loads nothing.
 */
class StatusDetailViewModel : BaseViewModel() {
    override fun load() {}
}
