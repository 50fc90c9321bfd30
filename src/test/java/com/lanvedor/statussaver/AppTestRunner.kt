/*
 * Prepares each Robolectric sandbox before every test. It turns on content-provider installation,
 * resets WorkManager's static instances and empties FileProvider's path cache, and only then lets
 * the standard runner set up the application.
 */
package com.lanvedor.statussaver

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Starts the app as Android does: the manifest's content providers (WorkManager's and
 * lifecycle-process's initializers) are created before Application.onCreate. WorkManager's instance
 * and FileProvider's roots are kept in static fields, which outlive a test, so they are cleared
 * first.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // The setter is looked up by name on the environment's runtime class. It must run before
        // super.beforeTest, which starts the application.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.java).invoke(environment, true)
        // bootstrappedClass returns the sandbox's own copy of the class, whose static fields are
        // the ones the app code sees.
        val workManager = sandbox.bootstrappedClass<Any>(Class.forName("androidx.work.impl.WorkManagerImpl"))
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            workManager.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        (sandbox.bootstrappedClass<Any>(Class.forName("androidx.core.content.FileProvider")).getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Runs last, so every reset above is in place before the application starts.
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
