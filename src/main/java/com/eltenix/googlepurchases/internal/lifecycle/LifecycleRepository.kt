/*
 * Creating this registers an AndroidLifecycle with the application at once, and each added
 * listener is handed straight to it.
 */
package com.eltenix.googlepurchases.internal.lifecycle

import android.app.Application

internal class LifecycleRepository(applicationContext: Application) :
    ILifecycleRepository {

    private val androidLifecycle = AndroidLifecycle(applicationContext)

    override fun addLifeCycleListener(lifecycle: ILifecycle) {
        androidLifecycle.setLifecycleListener(lifecycle)
    }
}
