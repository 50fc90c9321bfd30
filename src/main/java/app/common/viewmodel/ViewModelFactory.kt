package app.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ViewModelFactory<MODEL : ViewModel>(
    private val kClass: KClass<MODEL>,
    private val creator: () -> Any
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This accepts MODEL or any supertype of it. The cast holds when creator returns a MODEL.
        if (modelClass.isAssignableFrom(kClass.java)) {
            @Suppress("UNCHECKED_CAST")
            return creator() as T
        }
        // Any unrelated class cannot be built by this factory.
        throw IllegalArgumentException("Unknown class name")
    }
}
