/*
 * A builder that pairs the app component with a FragmentHolder into a FragmentComponentImpl.
 * StatusDetailFragment casts its component to that class to reach the held fragment.
 */
package app.inject.component

import androidx.recyclerview.widget.GridLayoutManager
import app.inject.module.FragmentHolder

object DaggerFragmentComponent {
    fun builder() = Builder()

    class Builder {
        private lateinit var appComponentBase: AppComponentBase
        private lateinit var fragmentHolder: FragmentHolder

        fun appComponentBase(appComponentBase: AppComponentBase) = apply { this.appComponentBase = appComponentBase }

        fun fragmentHolder(fragmentHolder: FragmentHolder) = apply { this.fragmentHolder = fragmentHolder }

        // Both setters must be called beforehand, or reading the unset lateinit field throws.
        fun build(): FragmentComponent = FragmentComponentImpl(appComponentBase, fragmentHolder)
    }
}

/**
 * The requireContext call in provideGridLayoutManager throws IllegalStateException if the held
 * fragment is not attached.
 */
class FragmentComponentImpl(val appComponentBase: AppComponentBase, val fragmentHolder: FragmentHolder) : FragmentComponent {

    /**
     * The three-column grid that both status lists use.
     */
    fun provideGridLayoutManager() = GridLayoutManager(fragmentHolder.fragment.requireContext(), 3)
}
