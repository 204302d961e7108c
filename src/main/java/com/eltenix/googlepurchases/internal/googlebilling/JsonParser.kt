/*
 * Picks a purchase's product type from its JSON: SUBS when the object contains the autoRenewing
 * key, otherwise INAPP, and null when the text cannot be parsed as a JSON object.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.eltenix.googlepurchases.internal.utils.BillingLogs
import org.json.JSONObject

class JsonParser {
    companion object {
        private var autoRenewingKey = "autoRenewing"
        fun prepareProductType(json: String): String? =
            try {
                // Only presence counts: {"autoRenewing":false} still gives SUBS.
                if (JSONObject(json).has(autoRenewingKey)) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
            } catch (e: Exception) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                null
            } catch (e: NoClassDefFoundError) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                null
            }
    }
}
