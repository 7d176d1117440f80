/*
 * Turns a per-dinner key function into an index-based key lookup; indexes outside items throw.
 */
package com.daldatix.app.feature.home

import com.daldatix.app.domain.models.Dinner

internal class DinnerListItemKey(
    private val key: (Dinner) -> Any?,
    private val items: List<Dinner>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
