/*
 * Two-valued confidence level: HIGH or LOW, with no intermediate grade.
 */
package com.daldatix.app.domain.models

enum class RowConfidence {
    HIGH,
    LOW,
}
