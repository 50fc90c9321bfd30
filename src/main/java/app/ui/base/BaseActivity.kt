/*
 * Base for activities bound to a BaseViewModel. onCreate builds a per-activity component from the
 * application component and lets the subclass inject, which must include setting viewModel. It
 * then sets the layout, attaches error observers, runs setupView and calls load, in that fixed
 * order. Errors posted by the view model appear as short toasts, either as raw text or as a string
 * resource id.
 */
package app.ui.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import app.inject.component.AppComponent
import app.inject.component.DaggerActivityComponent
import app.inject.module.ActivityHolder
import com.lanvedor.statussaver.MyApplication
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {
    /**
     * Must be assigned inside injectComponent, because onCreate reads it right after; reading a
     * lateinit before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM

    init {
        // Set on construction, before onCreate runs
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Open so subclasses can add observers; an override that skips super loses the error toasts.
     */
    open fun observeViewModel() {
        viewModel.errorMessage.observe(this) { resource ->
            val message = resource.data

            // Resources whose data is null are ignored, so no empty toast is shown.
            if (message != null) {
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            }
        }

        viewModel.errorResource.observe(this) { resource ->
            val messageResource = resource.data
            if (messageResource != null) {
                showToast(messageResource)
            }
        }

    }

    /**
     * getString throws Resources.NotFoundException for an id that names no string.
     */
    fun showToast(resource: Int) {
        val message = getString(resource)
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(null)
        val appComponent = (application as MyApplication)
            .applicationComponent
        // Injection runs before super.onCreate and every step below, so viewModel exists when
        // observeViewModel and load read it.
        injectComponent(
            DaggerActivityComponent.builder()
                .appComponentBase(appComponent)
                .activityHolder(ActivityHolder(this))
                .build()
        )
        super.onCreate(savedInstanceState)

        // The layout is inflated before setupView so its views can be found there; load comes last
        // so its results reach observers that are already attached.
        setContentView(getLayoutId())
        observeViewModel()
        setupView(savedInstanceState)
        viewModel.load()

        // Lock to portrait, except on Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Receives the built activity component; implementations must set viewModel here.
     */
    abstract fun injectComponent(activityComponent: AppComponent)
    abstract fun getLayoutId(): Int
    abstract fun setupView(savedInstanceState: Bundle?)

}
