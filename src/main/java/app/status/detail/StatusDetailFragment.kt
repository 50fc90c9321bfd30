/*
 * Shows one recent status, either as an image loaded by Glide or as a video played by ExoPlayer,
 * and turns touches into pager moves or closing the screen. setupView reads the item and wires up
 * the views. onResume counts the view once and starts any player, and onPause releases that
 * player. The tap and swipe callbacks log a gesture event; moveBy then changes the activity's
 * ViewPager page or closes the screen once it is past the last page.
 */
package app.status.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.common.status.statusFileFor
import app.common.viewmodel.ViewModelFactory
import app.events.EventManager
import app.events.EventNames
import app.inject.component.FragmentComponentImpl
import app.inject.component.FragmentComponent
import app.inject.module.StatusPageViewModelFactory
import app.status.item.StatusItem
import app.ui.base.BaseFragment
import app.ui.swipe.SwipeTouchListener
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.lanvedor.statussaver.R
import com.lanvedor.statussaver.ui.status.options.StatusOptionsActivity
import java.io.File

/**
 * One recent status in StatusDetailActivity's pager: a tap on the right moves on, a tap on the
 * left moves back, and a swipe out closes the screen.
 */
class StatusDetailFragment : BaseFragment<StatusPageViewModel>(), SwipeTouchListener.SwipeCallback {
    /**
     * Set in setupView from the "status_item" argument and read by the later lifecycle methods, so
     * setupView must run first.
     */
    private lateinit var statusItem: StatusItem
    private lateinit var statusFile: File
    /**
     * Exists only between onResume and onPause, so a page that is not resumed holds no player.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Belongs to this fragment instance; a page that the pager rebuilds starts again at false and
     * counts once more.
     */
    private var counted = false

    override fun getLayoutId() = R.layout.fragment_status_detail

    override fun injectComponent(component: FragmentComponent) {
        // The cast fails with ClassCastException for any other component type. The view model is
        // stored on the holder's fragment, so it lives as long as that owner.
        val owner = (component as FragmentComponentImpl).fragmentHolder.fragment
        viewModel = ViewModelProvider(owner, ViewModelFactory(StatusPageViewModel::class, StatusPageViewModelFactory))
            .get(StatusPageViewModel::class.java)
    }

    override fun setupView(view: View) {
        // Both !! operators throw if the pager did not supply the parcelable under "status_item".
        statusItem = arguments!!.getParcelable("status_item")!!
        statusFile = statusFileFor(requireContext(), statusItem.fileName)
        // A video status hides the image and shows the player without playback controls; playback
        // itself starts only in onResume.
        if (statusItem.isVideoFile) {
            view.findViewById<ImageView>(R.id.imageViewStatus).visibility = View.GONE
            view.findViewById<PlayerView>(R.id.playerViewStatus).apply {
                visibility = View.VISIBLE
                useController = false
            }
        } else {
            Glide.with(requireContext()).load(statusFile).into(view.findViewById(R.id.imageViewStatus))
        }
        val container = view.findViewById<View>(R.id.statusContainer)
        container.setOnTouchListener(SwipeTouchListener(container).also { it.callback = this })
        view.findViewById<View>(R.id.fabOptions).setOnClickListener {
            // The File is passed as a Serializable extra under "status_file".
            startActivity(Intent(requireContext(), StatusOptionsActivity::class.java).putExtra("status_file", statusFile))
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the page on screen is resumed; each status shown counts once.
        if (!counted) {
            counted = true
            EventNames.statusViewedCount++
        }
        // A new player is built on every resume from the file's Uri. Setting playWhenReady before
        // prepare starts playback as soon as the media is ready.
        if (statusItem.isVideoFile) {
            player = SimpleExoPlayer.Builder(requireContext()).build().apply {
                setMediaItem(MediaItem.fromUri(Uri.fromFile(statusFile)))
                playWhenReady = true
                prepare()
            }
            requireView().findViewById<PlayerView>(R.id.playerViewStatus).player = player
        }
    }

    override fun onPause() {
        super.onPause()
        // Releasing on every pause frees the decoder once the page leaves the screen, and nulling
        // the field lets the next resume build a fresh player.
        player?.release()
        player = null
    }

    override fun onTapRight() {
        EventManager.trackGesture("tap_right")
        moveBy(1)
    }

    override fun onTapLeft() {
        EventManager.trackGesture("tap_left")
        moveBy(-1)
    }

    override fun onSwipeOut() {
        EventManager.trackGesture("swipe")
        // The end reason is recorded before the screen closes.
        EventNames.statusDetailEndReason = "swipe"
        popBackIfActivity()
    }

    override fun onSwipeStart() {}

    override fun onSwipeReset() {}

    /**
     * Moves the pager by step; past the last status the screen closes. ViewPager keeps the first
     * page for a step back from it.
     */
    private fun moveBy(step: Int) {
        // When the fragment is detached, activity is null and nothing moves.
        activity?.findViewById<ViewPager>(R.id.viewPagerStatusDetail)?.let {
            val page = it.currentItem + step
            // With 5 pages: from page 4, a step of 1 gives 5, which is not below 5, so the screen
            // closes. From page 0, a step of -1 gives -1, which is below the count and is handed
            // to the pager. adapter!! throws if the pager has no adapter.
            if (page < it.adapter!!.count) it.currentItem = page else popBackIfActivity()
        }
    }
}
