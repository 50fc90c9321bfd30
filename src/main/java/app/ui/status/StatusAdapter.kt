/*
 * Binds a flat list of status items to a grid, with a thumbnail cell for each status and a header
 * row for each section. getItemViewType maps the item type to 2 or 1, onCreateViewHolder picks the
 * layout from that code, and onBindViewHolder fills the matching holder. The list object is shared
 * with the fragment, which refills it and calls notifyDataSetChanged. Taps on thumbnail cells go
 * back to the fragment through clickListener as adapter positions.
 */
package app.ui.status

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.status.statusFileFor
import app.status.item.StatusItem
import com.bumptech.glide.Glide
import com.lanvedor.statussaver.R

class StatusAdapter(
    private val appContext: Context,
    val statusItemList: ArrayList<StatusItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 100 dp converted to pixels with the system display density. At density 3.0 this is 300 px,
     * the size Glide decodes each thumbnail to.
     */
    private val thumbnailSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 100f, Resources.getSystem().displayMetrics
    )
    /**
     * Must be set before any thumbnail is tapped, since handleClick reads it without a check. The
     * fragment sets it in setupView.
     */
    lateinit var clickListener: OnStatusClickListener

    override fun getItemCount(): Int {
        return statusItemList.size
    }

    // View types: 2 = status thumbnail, 1 = section header
    override fun getItemViewType(position: Int): Int {
        // The fragment's span lookup treats type 1 as full width, so these codes must stay in step
        // with it.
        return when(statusItemList[position].itemType) {
            StatusItem.ItemType.STATUS -> 2
            StatusItem.ItemType.SECTION -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 2) {
            val viewHolder = holder as StatusViewHolder
            val statusItem = statusItemList[position]
            // The file is resolved from the stored file name, so only the name travels with the
            // item.
            val file = statusFileFor(appContext, statusItem.fileName)
            Glide.with(viewHolder.itemView.context)
                .load(file)
                .placeholder(R.drawable.placeholder)
                .override(thumbnailSize.toInt(), thumbnailSize.toInt())
                .dontAnimate()
                .into(viewHolder.thumbnail)
            viewHolder.retentionTime.text = statusItem.retentionTime
            // Set on every bind, because recycled holders would otherwise keep the previous item's
            // overlay state.
            viewHolder.playIcon.visibility = if (statusItem.isVideoFile) View.VISIBLE else View.GONE
        }
        else {
            val viewHolder = holder as SectionViewHolder
            val statusItem = statusItemList[position]
            viewHolder.headerText.text = statusItem.sectionName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.custom_gridview_item, parent, false
            )
            StatusViewHolder(view)
        }
        else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.section_header, parent, false
            )
            SectionViewHolder(view)
        }
    }

    inner class StatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_status_thumbnail)
        val retentionTime: TextView = itemView.findViewById(R.id.tv_retention_time)
        val playIcon: ImageView = itemView.findViewById(R.id.iv_play_thumbnail)

        init {
            itemView.setOnClickListener(this::handleClick)
        }

        private fun handleClick(view: View) {
            // The fragment turns this position into an item of its latest status list.
            clickListener.onStatusClick(this.adapterPosition)
        }
    }

    /**
     * Header rows get no click listener, so only status cells report taps.
     */
    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(R.id.sectionHeaderTextView)
    }

    interface OnStatusClickListener {
        fun onStatusClick(position: Int)
    }

}
