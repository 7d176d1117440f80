/*
 * Declares the two commit modes a menu review can take, SCANNED and IMPORTED.
 */
package com.daldatix.app.feature.planning

enum class MenuReviewCommitMode {
    SCANNED,
    IMPORTED,
}
