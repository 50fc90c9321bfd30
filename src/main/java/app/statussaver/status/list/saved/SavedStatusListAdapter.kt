/*
 * Shows saved status files as a thumbnail grid. Each bound row loads its file through Glide as a
 * fixed-size, non-animated image, and shows a play icon when the file name maps to a video MIME
 * type. The adapter holds the file list, but callers fill it and must notify the adapter
 * afterwards. Clicks are reported to clickListener by adapter position, so the listener must be
 * set before any tap.
 */
package app.statussaver.status.list.saved

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifOptions
import com.lanvedor.statussaver.R
import java.io.File
import java.net.URLConnection

class SavedStatusListAdapter(val statusFileList: ArrayList<File>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }

    lateinit var clickListener: OnItemClickListener
    /**
     * Converts 100 dp to pixels with the system display metrics. At density 2.0 this gives 200 px,
     * and the float is truncated by toInt when used.
     */
    var thumbnailSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 100f, Resources.getSystem().displayMetrics
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.single_view_saved_status, parent, false)
        return SavedStatusViewHolder(view)
    }

    override fun getItemCount(): Int {
        return statusFileList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: SavedStatusViewHolder = holder as SavedStatusViewHolder
        val statusFile: File = statusFileList[position]
        Glide.with(viewHolder.itemView.context).load(statusFile).error(R.drawable.no_media)
            .override(thumbnailSize.toInt(), thumbnailSize.toInt()).set(GifOptions.DISABLE_ANIMATION, true)
            .into(viewHolder.thumbnailImage)
        // The guess uses only the file name's extension. An unknown extension returns null, which
        // hides the icon.
        val mimeType = URLConnection.guessContentTypeFromName(statusFile.path)
        if (mimeType != null && mimeType.contains("video")) {
            viewHolder.playIcon.visibility = View.VISIBLE
        } else {
            viewHolder.playIcon.visibility = View.GONE
        }
    }

    inner class SavedStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailImage: ImageView = itemView.findViewById(R.id.iv_status_thumbnail)
        val playIcon: ImageView = itemView.findViewById(R.id.iv_play_thumbnail)

        init {
            itemView.setOnClickListener { handleItemClick(this, it) }
        }

        private fun handleItemClick(viewHolder: SavedStatusViewHolder, view: View) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) while a change is pending, and that
            // value is passed on unchanged.
            clickListener.onItemClick(viewHolder.adapterPosition)
        }
    }
}
