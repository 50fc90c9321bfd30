package com.lanvedor.statussaver.ui.status.options

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.lanvedor.statussaver.R
import app.events.EventManager
import app.inject.component.ActivityComponentImpl
import app.inject.component.AppComponent
import app.observers.StateObservable
import app.ui.base.BaseActivity
import app.common.viewmodel.ViewModelFactory
import app.ui.status.options.StatusOptionsViewModel
import kotlinx.android.synthetic.main.activity_status_options.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.net.URLConnection

/**
 * Shows recent status options, widgets like 'Save', 'set as', 'share', 're post' on recent
 * status click.
 * 1. Save - Save status through the view model
 * 2. Set As - Open chooser to set the image as e.g. wallpaper or contact photo
 * 3. Share - Open chooser to select other share apps.
 * 4. RePost - Directly open WhatsApp share screen
 *
 * @see StatusOptionsViewModel
 */
class StatusOptionsActivity : BaseActivity<StatusOptionsViewModel>() {

    override fun injectComponent(activityComponent: AppComponent) {
        with(activityComponent as ActivityComponentImpl) {
            val statusRepository = appComponentBase.getStatusRepository()
            val mediaScannerHelper = appComponentBase.getMediaScannerHelper()
            val appContext = appComponentBase.getContext()
            // The provider is keyed to the activity, so the factory runs only when no
            // StatusOptionsViewModel exists yet.
            viewModel =
                ViewModelProvider(activityHolder.activity, ViewModelFactory(StatusOptionsViewModel::class) {
                    StatusOptionsViewModel(statusRepository, mediaScannerHelper, appContext)
                })
                    .get(StatusOptionsViewModel::class.java)
        }
    }

    lateinit var statusFile: File
    override fun getLayoutId(): Int = R.layout.activity_status_options

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.saveSuccess.observe(this, Observer { isStatusSaved -> onSaveCompleted(isStatusSaved) })
    }

    override fun setupView(savedInstanceState: Bundle?) {
        // A missing or non-File "status_file" extra makes this cast throw. The click handlers read
        // the lateinit statusFile, so it must be set here first.
        statusFile = intent.getSerializableExtra("status_file") as File
        // A name with no known content type gives null, which counts as "not video". Videos hide
        // Set As because onSetAsClick always sends image/jpeg.
        if (URLConnection.guessContentTypeFromName(statusFile.name)?.startsWith("video") == true) {
            fab_set_as.visibility = View.GONE
            textViewSetAs.visibility = View.GONE
        }
        // The main button turns half a turn as it swaps to the close icon.
        fab_main.animate().rotationBy(180f)
        fab_main.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_close))

        view_overlay.setOnClickListener { v: View -> onOverlayClick(v) }
        fab_main.setOnClickListener { v -> onFabClick(v) }
    }

    private fun onOverlayClick(view: View) = onBackPressed()
    private fun onFabClick(view: View) = onBackPressed()

    private fun onSaveCompleted(isStatusSaved: Boolean) {
        // A failed save leaves the screen open. Only success notifies observers and closes it.
        if (isStatusSaved) {
            showToast(R.string.statusSavedSuccessMsg)
            // This flags a change before notifying observers.
            StateObservable.notifyChanged()
            StateObservable.notifyObservers()
            onBackPressed()
        }
    }

    /**
     * Helper method to track ui events.
     */
    fun trackEvent(event: String) {
        EventManager.trackFabClick(source = "recent_status", subOption = event)
    }

    override fun onBackPressed() {
        fab_main.animate().rotationBy(0f)
        // Every close logs option "none", so a successful save logs both "save" and "none".
        EventManager.trackFabClick(source = "recent_status", subOption = "none")
        super.onBackPressed()
    }

    /**
     * Share the recent status directly to WhatsApp, so that user can re-post
     * it without having to first save it manually.
     */
    fun onRePostClick(view: View) {

        val share = Intent().apply {
            action = Intent.ACTION_SEND
            // This limits the send to the WhatsApp package rather than every share target.
            `package` = "com.lanvedor"

            // Only two types are sent. A non-video file such as "a.png" still goes out as
            // image/jpeg.
            type = when {
                URLConnection.guessContentTypeFromName(statusFile.name)?.startsWith("video") == true -> "video/mp4"
                else -> "image/jpeg"
            }
            // The receiving app needs this grant to read the content URI.
            // FileProvider.getUriForFile throws if the file is outside the provider's configured
            // paths.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@StatusOptionsActivity, "${applicationContext.packageName}.provider", statusFile))
        }
        startActivity(Intent.createChooser(share, getString(R.string.rePostOptionText)))
        trackEvent("re_post")
    }

    /**
     * Save recent status in the background through the view model.
     */
    fun onSaveClick(view: View) {
        // The save runs off the main thread. It is cancelled if the view model is cleared, and the
        // result comes back through saveSuccess.
        viewModel.viewModelScope.launch(Dispatchers.IO, block = SaveStatusFileCoroutine(viewModel, statusFile))
        trackEvent("save")
    }

    /**
     * Open a chooser to set the status image as e.g. wallpaper or contact photo.
     */
    fun onSetAsClick(view: View) {
        val setAs = Intent().apply {
            action = Intent.ACTION_ATTACH_DATA
            addCategory(Intent.CATEGORY_DEFAULT)
            setDataAndType(FileProvider.getUriForFile(
                this@StatusOptionsActivity,
                "${applicationContext.packageName}.provider",
                statusFile
            ), "image/jpeg")
            putExtra("mimeType", "image/jpeg")
            // NEW_TASK starts the target in its own task, alongside the read grant on the URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(Intent.createChooser(setAs, getString(R.string.setAsOptionText)))
        trackEvent("set_as")
    }


    /**
     * Open a chooser to share the status with other apps.
     */
    fun onShareClick(view: View) {
        val share = Intent().apply {
            action = Intent.ACTION_SEND

            type = when {
                URLConnection.guessContentTypeFromName(statusFile.name)?.startsWith("video") == true -> "video/mp4"
                else -> "image/jpeg"
            }
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@StatusOptionsActivity, "${applicationContext.packageName}.provider", statusFile))
        }
        startActivity(Intent.createChooser(share, getString(R.string.shareOptionText)))
        trackEvent("share")
    }
}
