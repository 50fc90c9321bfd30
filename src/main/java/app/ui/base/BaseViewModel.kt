package app.ui.base

import app.common.status.Resource
import d.o.p
import d.o.w

abstract class BaseViewModel : w() {

    /**
     * BaseActivity passes these Int values to getString, so they must be string ids.
     */
    val errorResource = p<Resource<Int>>()
    val errorMessage = p<Resource<String>>()

    abstract fun load()
}
