/*
 * Callbacks for the creation and destruction of the billing proxy activity.
 */
package com.eltenix.googlepurchases.internal.lifecycle

internal interface ILifecycle {
    fun onBillingActivityCreated()

    fun onBillingActivityDestroy()
}
