/*
 * Shows one saved status file full-screen, either as a zoomable image or as a video played by
 * ExoPlayer, with a floating menu to delete, share, re-post or set the file. setupView reads the
 * file from the arguments, picks image or video from the guessed MIME type, titles the toolbar by
 * the file's age and wires every button. The player exists only between onResume and onPause, and
 * fields carry its position and play-when-ready state across that gap. Deletion runs in the view
 * model off the main thread, and the observer then moves the enclosing ViewPager to the next page
 * or leaves the screen.
 */
package app.status.detail2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Clock
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanvedor.statussaver.R
import app.common.viewmodel.ViewModelFactory
import app.events.EventManager
import app.inject.component.FragmentComponentImpl
import app.inject.component.FragmentComponent
import app.inject.module.SavedStatusDetailViewModelFactory
import app.observers.StateObservable
import app.status.audio.AudioStateManager
import app.ui.base.BaseFragment
import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date

class SavedStatusDetailFragment : BaseFragment<SavedStatusDetailViewModel>() {
    /**
     * Set in setupView from the "status_file" argument, so it must not be read before that call.
     */
    private lateinit var statusFile: File
    /**
     * True only when the guessed MIME type contains "video"; it decides which view is shown,
     * whether the screen stays on and the set-as MIME type.
     */
    private var isVideo = false
    /**
     * Null between onPause and onResume, and null before the first resume.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Saved in onPause and restored in onResume; it starts at 0, so the first resume plays from
     * the start.
     */
    private var playbackPosition: Long = 0
    private var playWhenReady: Boolean = true
    private lateinit var audioStateManager: AudioStateManager

    override fun getLayoutId(): Int {
        return R.layout.fragment_saved_status_detail
    }

    override fun injectComponent(fragmentComponent: FragmentComponent) {
        // Throws ClassCastException unless the component is a FragmentComponentImpl;
        // ViewModelProvider hands back the instance this owner already holds, if any.
        val component = fragmentComponent as FragmentComponentImpl
        val owner = component.fragmentHolder.fragment
        val factory = ViewModelFactory(SavedStatusDetailViewModel::class, SavedStatusDetailViewModelFactory)
        viewModel = ViewModelProvider(owner, factory).get(SavedStatusDetailViewModel::class.java)
        audioStateManager = component.appComponentBase.getAudioStateManager()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The check against true also skips null; a false result, such as when the file was
        // already gone, shows nothing and stays on the page.
        viewModel.deleteResult.observe(this) { isDeleted ->
            if (isDeleted == true) {
                val msg = resources.getString(R.string.message_status_deleted)
                showToast(msg)
                StateObservable.notifyChanged()
                StateObservable.notifyObservers()
                // Move to the next status, or leave when the deleted one was the last
                activity?.findViewById<ViewPager>(R.id.viewPagerDownloadedStatus)?.let {
                    val nextPage = it.currentItem + 1
                    // Example: with 5 pages and currentItem 4, nextPage is 5, which is more than
                    // 4, so the screen is left. The adapter must be set, or the !! throws.
                    if (nextPage <= it.adapter!!.count - 1) {
                        it.currentItem = nextPage
                    } else {
                        popBackIfActivity()
                    }
                }
            }
        }
    }

    override fun setupView(view: View) {
        // Throws if the fragment was created without arguments; StatusPagerAdapter.getItem always
        // puts the file under this key.
        statusFile = arguments!!.getSerializable("status_file") as File
        // guessContentTypeFromName returns null for an unknown extension, and such a file is
        // treated as an image.
        val mimeType = URLConnection.guessContentTypeFromName(statusFile.name)
        isVideo = mimeType != null && mimeType.contains("video")

        val lastModified = statusFile.lastModified()
        val date = Date(lastModified)
        val currentTimeMillis = System.currentTimeMillis()
        // Excludes a timestamp in the future and 0, which File.lastModified returns when the time
        // can't be read; both give an empty title.
        val dateText = if (lastModified <= currentTimeMillis && lastModified > 0L) {
            val age = currentTimeMillis - lastModified
            when {
                // Age is measured from now and not by calendar day. Example: a file changed 30
                // hours ago has an age of 108000000, which is not below 86400000 but is below
                // 172800000, so the title is "Yesterday".
                age < 86400000L -> "Today"
                age < 172800000L -> "Yesterday"
                else -> SimpleDateFormat("dd MMMM yyyy").format(date)
            }
        } else {
            ""
        }
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = dateText

        if (isVideo) {
            requireView().findViewById<PlayerView>(R.id.playerViewStatus).visibility = View.VISIBLE
            requireView().findViewById<PhotoView>(R.id.imageViewStatus).visibility = View.GONE
            // Keeps the display awake while a video is shown; onStop clears the flag and onResume
            // sets it again.
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            requireView().findViewById<PlayerView>(R.id.playerViewStatus).visibility = View.GONE
            requireView().findViewById<PhotoView>(R.id.imageViewStatus).visibility = View.VISIBLE
            // Glide loads the file straight into the PhotoView, which gives the image pinch-zoom.
            Glide.with(requireContext())
                .load(statusFile)
                .into(requireView().findViewById<PhotoView>(R.id.imageViewStatus))
        }

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            popBackIfActivity()
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabOptions).setOnClickListener {
            // The menu is open when the delete label is visible, so this event records a click
            // that closes the menu without choosing an action.
            if (requireView().findViewById<TextView>(R.id.textViewFabDelete).visibility == View.VISIBLE) {
                EventManager.trackFabClick("saved_status", "none")
            }
            toggleFabMenu()
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabDelete).setOnClickListener {
            val builder = MaterialAlertDialogBuilder(requireContext())
            builder.setTitle(R.string.title_delete_status)
            builder.setMessage(R.string.message_delete_status)
            // The file is deleted only on confirmation; the result arrives later through
            // deleteResult, which the observer handles.
            builder.setPositiveButton(R.string.title_delete) { _, _ ->
                viewModel.deleteFile(statusFile)
                EventManager.trackEvent("delete_status")
            }
            builder.setNegativeButton(R.string.title_cancel, null)
            builder.create().show()
            EventManager.trackFabClick("saved_status", "delete")
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabShare).setOnClickListener {
            val context = requireContext()
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            val fileType = URLConnection.guessContentTypeFromName(statusFile.name)
            // Coarse mapping: any type containing "video" becomes "video/mp4" and everything else,
            // including an unknown type, becomes "image/jpeg".
            intent.type = if (fileType != null && fileType.contains("video")) "video/mp4" else "image/jpeg"
            // Lets the receiving app read the content URI; FileProvider throws if the authority
            // does not match a declared provider or the file lies outside its configured paths.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", statusFile)
            )
            startActivity(Intent.createChooser(intent, getString(R.string.caption_share)))
            // Closes the menu, which must be open for this button to be visible.
            toggleFabMenu()
            EventManager.trackFabClick("saved_status", "share")
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabRePost).setOnClickListener {
            val context = requireContext()
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            // Restricts the intent to a single package, so the chooser offers only that app.
            intent.setPackage("com.lanvedor")
            val fileType = URLConnection.guessContentTypeFromName(statusFile.name)
            intent.type = if (fileType != null && fileType.contains("video")) "video/mp4" else "image/jpeg"
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", statusFile)
            )
            startActivity(Intent.createChooser(intent, getString(R.string.caption_re_post)))
            toggleFabMenu()
            EventManager.trackFabClick("saved_status", "re_post")
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabSetAs).setOnClickListener {
            val context = requireContext()
            val intent = Intent()
            intent.action = Intent.ACTION_ATTACH_DATA
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Reuses isVideo from setupView rather than guessing the type again as share and
            // re-post do.
            val mimeType = if (isVideo) "video/mp4" else "image/jpeg"
            intent.setDataAndType(
                FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", statusFile),
                mimeType
            )
            intent.putExtra("mimeType", mimeType)
            // Assigning flags replaces any flags set before, so both are given together here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(Intent.createChooser(intent, getString(R.string.caption_set_as)))
            toggleFabMenu()
            EventManager.trackFabClick("saved_status", "set_as")
        }
    }

    override fun onStop() {
        super.onStop()
        // Cleared whether or not the page is a video; clearing a flag that was never set has no
        // effect.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The open or closed state is not stored in a field; it is read from the delete label's
     * visibility, and all eight menu views are then set to the opposite state together.
     */
    private fun toggleFabMenu() {
        val visibility: Int
        if (requireView().findViewById<TextView>(R.id.textViewFabDelete).visibility == View.VISIBLE) {
            requireView().findViewById<FloatingActionButton>(R.id.fabOptions).animate().rotationBy(0f)
            requireView().findViewById<FloatingActionButton>(R.id.fabOptions).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_menu_white))
            visibility = View.GONE
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fabOptions).animate().rotationBy(180f)
            requireView().findViewById<FloatingActionButton>(R.id.fabOptions).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_close_white))
            visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.textViewFabDelete).visibility = visibility
        requireView().findViewById<FloatingActionButton>(R.id.fabDelete).visibility = visibility
        requireView().findViewById<TextView>(R.id.textViewFabShare).visibility = visibility
        requireView().findViewById<FloatingActionButton>(R.id.fabShare).visibility = visibility
        requireView().findViewById<TextView>(R.id.textViewFabRePost).visibility = visibility
        requireView().findViewById<FloatingActionButton>(R.id.fabRePost).visibility = visibility
        requireView().findViewById<TextView>(R.id.textViewFabSetAs).visibility = visibility
        requireView().findViewById<FloatingActionButton>(R.id.fabSetAs).visibility = visibility
    }

    /**
     * The pager resumes only its current page, so releasing the player here leaves at most the
     * visible page holding a player and audio focus.
     */
    override fun onPause() {
        super.onPause()
        if (player != null) {
            // Position and play state are read before release, since the released player can't be
            // queried; onResume restores them into the next player.
            playWhenReady = player!!.playWhenReady
            playbackPosition = player!!.currentPosition
            player!!.release()
            audioStateManager.audioManager.abandonAudioFocus(audioStateManager.audioFocusChangeListener)
        }
        // Cleared so onResume builds a fresh player.
        player = null
    }

    override fun onResume() {
        super.onResume()
        if (isVideo) activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Also reached for images; the player is then attached to the hidden PlayerView.
        if (player == null) {
            val context: Context = requireContext().applicationContext
            val renderersFactory = DefaultRenderersFactory(context)
            val trackSelector = DefaultTrackSelector(context)
            val loadControl = DefaultLoadControl()
            val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context)
            // Uses the calling thread's looper and falls back to the main looper when that thread
            // has none.
            val looper = Looper.myLooper() ?: Looper.getMainLooper()
            val analyticsCollector = AnalyticsCollector(Clock.DEFAULT)
            player = SimpleExoPlayer.Builder(
                context,
                renderersFactory,
                trackSelector,
                DefaultMediaSourceFactory(context),
                loadControl,
                bandwidthMeter,
                analyticsCollector
            ).setClock(Clock.DEFAULT).setLooper(looper).build()
            requireView().findViewById<PlayerView>(R.id.playerViewStatus).player = player
            val uri: Uri = Uri.fromFile(statusFile)
            val mediaSource: MediaSource = ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(requireContext(), "status-saver"),
                DefaultExtractorsFactory()
            ).setDrmSessionManager(DrmSessionManager.getDummyDrmSessionManager())
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                .createMediaSource(MediaItem.fromUri(uri))
            // The first resume uses the defaults, so playback starts at 0 and plays at once.
            player?.apply {
                this.playWhenReady = this@SavedStatusDetailFragment.playWhenReady
                // The seek comes before prepare, and prepare gets false for resetPosition, so
                // playback starts at the saved position instead of 0.
                seekTo(playbackPosition)
                prepare(mediaSource, false, false)
            }
        }
    }
}
