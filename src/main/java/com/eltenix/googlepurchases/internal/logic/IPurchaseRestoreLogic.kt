/*
 * Entry point that triggers restoring past purchases.
 */
package com.eltenix.googlepurchases.internal.logic

internal interface IPurchaseRestoreLogic {
    fun productsRestore()
}
