package com.eltenix.googlepurchases.external

import android.content.Context
import com.eltenix.googlepurchases.internal.core.Core

/**
 * Main module class.
 * Provides InApp/Subs Google purchases tracking for DTDAnalytics.
 *
 * Call
 * 1) initialize() method
 * 2) startAutoTracking() method
 *
 * Requires DTDAnalytics version 2.5.0 or higher.
 */
public object DTDGooglePurchases {
    /**
     * Only the first call takes effect; the application context of that call's context is kept.
     */
    fun initialize(context: Context) = Core.initialize(context)
    fun startAutoTracking() = Core.startAutoTracking()
}
