package app.inject.module

import app.ui.base.BaseFragment

/**
 * Holds the fragment that the fragment component is built for.
 */
class FragmentHolder(val fragment: BaseFragment<*>)
