/*
 * Feeds StatusDetailFragment pages to a ViewPager, putting each item into the fragment's arguments
 * under the key that setupView reads.
 */
package app.status.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.status.item.StatusItem

/**
 * One page per recent status; statusItemList must be set before the pager asks for the count.
 */
class StatusPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    lateinit var statusItemList: ArrayList<StatusItem>

    /**
     * Returns a fresh fragment on every call. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * visible page is resumed, and the fragment's view counting and its player rely on that.
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putParcelable("status_item", statusItemList[position])
        val fragment = StatusDetailFragment()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Read live from the list, so a replaced list appears only after notifyDataSetChanged.
     */
    override fun getCount(): Int = statusItemList.size
}
