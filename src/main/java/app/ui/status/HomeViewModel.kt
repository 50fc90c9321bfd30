/*
 * Created one per call by HomeViewModelFactory; it keeps no fields.
 */
package app.ui.status

import app.ui.base.BaseViewModel

/**
 * load() does nothing, so this holder never fetches data.
 */
class HomeViewModel: BaseViewModel() {
    override fun load() {}
}
