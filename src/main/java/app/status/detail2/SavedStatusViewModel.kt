/*
 * A view model with nothing to load; its load does nothing.
 */
package app.status.detail2

import app.ui.base.BaseViewModel

class SavedStatusViewModel : BaseViewModel() {
    override fun load() {

    }
}
