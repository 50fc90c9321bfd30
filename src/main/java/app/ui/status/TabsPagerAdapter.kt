/*
 * Supplies the pages of the status tab bar. getItem turns each entry of statusTabList, a string
 * resource id, into a new recent or saved list fragment. getPageTitle picks titles by position
 * alone, naming the first two pages and returning null after them.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package app.ui.status

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.statussaver.status.list.recent.StatusListFragment
import app.statussaver.status.list.saved.SavedStatusListFragment
import com.lanvedor.statussaver.MyApplication
import com.lanvedor.statussaver.R

class TabsPagerAdapter(
    private val statusTabList: ArrayList<Int>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = statusTabList.size

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> {
                return MyApplication.appResources.getString(R.string.recent_status)
            }

            1 -> {
                return MyApplication.appResources.getString(R.string.saved_status)
            }
            else -> return null
        }
    }

    override fun getItem(position: Int): Fragment {
        return when(statusTabList[position]) {
            R.string.recent_status -> {
                val args = Bundle()
                StatusListFragment().apply { arguments = args }
            }

            R.string.saved_status -> {
                val args = Bundle()
                SavedStatusListFragment().apply { arguments = args }
            }
            else -> {
                val args = Bundle()
                StatusListFragment().apply { arguments = args }
            }
        }
    }

}
