/*
 * Splash screen that gets its view model from a factory and lets the user reach the home screen
 * only once storage access is settled. On Android Q and below it checks WRITE_EXTERNAL_STORAGE,
 * and on newer releases it treats the permission as granted. With the permission it starts
 * HomeActivity after 250 ms and finishes. Without it, EasyPermissions asks for both storage
 * permissions and its callbacks loop back here: a grant navigates, a denial asks again or offers
 * app settings, and the return from settings is checked again in onActivityResult.
 */
package com.lanvedor.statussaver.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import app.common.viewmodel.ViewModelFactory
import app.inject.component.ActivityComponentImpl
import app.inject.component.AppComponent
import app.inject.module.AppOpenCounterFactory
import app.session.AppOpenCounter
import app.ui.base.BaseActivity
import com.lanvedor.statussaver.R
import com.lanvedor.statussaver.ui.status.list.HomeActivity
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class SplashActivity : BaseActivity<AppOpenCounter>(), EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    override fun getLayoutId() = R.layout.activity_splash
    override fun injectComponent(activityComponent: AppComponent) {
        // The provider is keyed to the activity held by the injected component, so the view model
        // lives as long as that activity does.
        val activity = (activityComponent as ActivityComponentImpl).activityHolder.activity
        viewModel = ViewModelProvider(activity, ViewModelFactory(AppOpenCounter::class, AppOpenCounterFactory))
            .get(AppOpenCounter::class.java)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        val permissionGranted = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        else
            true
        if (permissionGranted) {
            // The same 250 ms delayed navigation is used after every path that ends with the
            // permission granted.
            Handler().postDelayed({ navigateToHome() }, 250)
        }
        else {
            requestStoragePermission()

        }
    }

    private fun navigateToHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    fun requestStoragePermission() {
        val message = getString(R.string.storage_permission_rationale)
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Request code 101 is passed back to the callbacks, but none of them branch on it.
        val options = PermissionRequest.Builder(this, 101, *perms)
            .setRationale(message)
            .setPositiveButtonText(android.R.string.ok)
            .setNegativeButtonText(android.R.string.cancel)
            .build()
        EasyPermissions.requestPermissions(options)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Handler().postDelayed({ navigateToHome() }, 250)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Ask again while the user can still be asked, otherwise point to the app settings
        if (!EasyPermissions.somePermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Reached when the write permission can no longer be asked for; the settings dialog
            // opens only if some permission in perms is permanently denied, otherwise the splash
            // just stays as it is.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                AppSettingsDialog.Builder(this).build().show()
            }
            return
        }
        // The permission can still be asked for, so the request repeats until the user grants it
        // or it can no longer be asked.
        requestStoragePermission()
    }

    override fun onRationaleAccepted(requestCode: Int) {

    }

    /**
     * The user refused the rationale, so the app leaves the splash without reaching the home
     * screen.
     */
    override fun onRationaleDenied(requestCode: Int) {
        showToast(R.string.storage_permission_denied)
        finish()
    }

    @SuppressLint("StringFormatMatches")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the settings screen only the write permission is checked again; if it is
        // still missing, nothing more is requested.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            val storageAccessPerm = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (EasyPermissions.hasPermissions(this, storageAccessPerm)) {
                Handler().postDelayed({ navigateToHome() }, 250)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, EasyPermissions never calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
