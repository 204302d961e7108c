/*
 * Builds the module's shared dependencies from one Context, each created on first access and
 * reused afterwards. The tracking BillingRepository gets a client whose purchase updates go to
 * billingProducts. The restore repository gets its own client from a separate factory. With
 * LazyThreadSafetyMode.PUBLICATION, concurrent first reads may run an initializer more than once,
 * but only the first result is stored and returned.
 */
package com.eltenix.googlepurchases.internal.core

import android.app.Application
import android.content.Context
import com.eltenix.googlepurchases.internal.googlebilling.BillingClientFactory
import com.eltenix.googlepurchases.internal.googlebilling.BillingClientRestoreFactory
import com.eltenix.googlepurchases.internal.googlebilling.BillingProducts
import com.eltenix.googlepurchases.internal.googlebilling.BillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.BillingRepositoryRestore
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingProducts
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepositoryRestore
import com.eltenix.googlepurchases.internal.lifecycle.ILifecycleRepository
import com.eltenix.googlepurchases.internal.lifecycle.LifecycleRepository

internal class CoreFactory(private val context: Context) : ICoreFactory {

    override val lifeCycle: ILifecycleRepository by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // The cast requires an Application and throws ClassCastException on first access for any
        // other Context; Core passes applicationContext here.
        LifecycleRepository(applicationContext = context as Application)
    }

    override val billingProducts: IGoogleBillingProducts by lazy(LazyThreadSafetyMode.PUBLICATION) {
        BillingProducts()
    }

    override val billingRepository: IGoogleBillingRepository by lazy(LazyThreadSafetyMode.PUBLICATION) {
        BillingRepository(
            billingClientFactory = BillingClientFactory(
                context = context,
                listener = billingProducts
            )
        )
    }

    override val billingRepositoryRestore: IGoogleBillingRepositoryRestore by lazy(LazyThreadSafetyMode.PUBLICATION) {
        BillingRepositoryRestore(
            billingClientFactory = BillingClientRestoreFactory(context = context)
        )
    }
}
