/*
 * Entry point that starts purchase tracking.
 */
package com.eltenix.googlepurchases.internal.logic

internal interface IPurchaseLogic {
    fun startSDK()
}
