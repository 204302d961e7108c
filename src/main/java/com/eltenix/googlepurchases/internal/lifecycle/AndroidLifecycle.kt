/*
 * Watches every activity in the app through the Application lifecycle callbacks and passes only
 * the creation and destruction of the billing library's proxy activity to each registered
 * ILifecycle listener. Registration happens in the constructor, so an event that occurs before a
 * listener is added is not delivered to it.
 */
package com.eltenix.googlepurchases.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

internal class AndroidLifecycle(val context: Context) : Application.ActivityLifecycleCallbacks {

    /**
     * Replaced with a new copy on each add, so a notification loop that is already running keeps
     * iterating the previous list; a listener added twice is notified twice.
     */
    private var lifecycles: List<ILifecycle> = emptyList()

    /**
     * The cast throws ClassCastException if the application context is not an Application.
     */
    init {
        (context.applicationContext as Application)
            .registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // localClassName keeps the package prefix for activities outside the app's own package,
        // which is why the fully qualified name is compared here.
        if (billingActivityClassName == activity.localClassName) lifecycles.forEach { it.onBillingActivityCreated() }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (billingActivityClassName == activity.localClassName) lifecycles.forEach { it.onBillingActivityDestroy() }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    fun setLifecycleListener(lifecycle: ILifecycle) {
        lifecycles = lifecycles.toMutableList().apply { add(lifecycle) }
    }

    companion object {
        const val billingActivityClassName = "com.android.billingclient.api.ProxyBillingActivity"
    }
}
