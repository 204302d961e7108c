/*
 * Stand-in for the analytics library's DTDLogLevel, the host library this module reports to (not
 * served here).
 */
package com.eltenix.analytics.external

enum class DTDLogLevel {
    Debug,
    Error
}
