/*
 * Stand-in for the Google Play Billing Library's ProxyBillingActivity (not served here): the
 * activity that the billing flow shows, which the module watches for. It does nothing itself.
 */
package com.android.billingclient.api

import android.app.Activity

class ProxyBillingActivity : Activity()
