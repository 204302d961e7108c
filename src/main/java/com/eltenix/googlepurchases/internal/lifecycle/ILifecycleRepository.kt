/*
 * Lets a caller subscribe an ILifecycle listener to billing activity events.
 */
package com.eltenix.googlepurchases.internal.lifecycle

internal interface ILifecycleRepository {
    fun addLifeCycleListener(lifecycle: ILifecycle)
}
