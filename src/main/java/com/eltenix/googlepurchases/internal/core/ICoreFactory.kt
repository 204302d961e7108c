/*
 * Declares the dependencies that Core hands, as one CoreFactory, to both PurchaseLogic and
 * PurchaseRestoreLogic: a lifecycle repository, a purchase-update handler, and separate billing
 * repositories for tracking and for restore.
 */
package com.eltenix.googlepurchases.internal.core

import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingProducts
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepositoryRestore
import com.eltenix.googlepurchases.internal.lifecycle.ILifecycleRepository

internal interface ICoreFactory {

    val lifeCycle: ILifecycleRepository

    val billingProducts: IGoogleBillingProducts

    val billingRepository: IGoogleBillingRepository

    val billingRepositoryRestore: IGoogleBillingRepositoryRestore
}
