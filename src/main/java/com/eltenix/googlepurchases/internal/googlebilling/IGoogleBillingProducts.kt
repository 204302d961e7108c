/*
 * Purchase-update listener that also accepts IQueryProductDetailsParams listeners through
 * addQueryProductDetailsListener.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.PurchasesUpdatedListener

internal interface IGoogleBillingProducts: PurchasesUpdatedListener {
    fun addQueryProductDetailsListener(listener: IQueryProductDetailsParams)
}
