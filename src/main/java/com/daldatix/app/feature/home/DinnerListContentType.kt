/*
 * Turns a per-dinner content-type function into an index lookup; the index must lie inside items.
 */
package com.daldatix.app.feature.home

import com.daldatix.app.domain.models.Dinner

internal class DinnerListContentType(
    private val contentType: (Dinner) -> Any?,
    private val items: List<Dinner>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
