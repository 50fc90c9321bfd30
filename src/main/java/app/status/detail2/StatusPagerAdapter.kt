/*
 * Gives a ViewPager one SavedStatusDetailFragment for each file in statusFileList and passes the
 * file under the key that setupView reads. Only the current page is resumed, so only it builds a
 * player.
 */
package app.status.detail2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.io.File

class StatusPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Must be assigned before the pager asks for a count or an item; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var statusFileList: ArrayList<File>

    override fun getItem(position: Int): Fragment {
        val file = statusFileList[position]
        val bundle = Bundle()
        bundle.putSerializable("status_file", file)
        val fragment = SavedStatusDetailFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return statusFileList.size
    }
}
