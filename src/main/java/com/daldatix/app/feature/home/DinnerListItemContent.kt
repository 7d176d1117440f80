/*
 * Builds a lazy-list item lambda that renders the dinner at each index as a DinnerRow with the
 * shared copy and click callback.
 */
package com.daldatix.app.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.daldatix.app.domain.models.Dinner

internal fun dinnerListItemContent(
    items: List<Dinner>,
    copy: HomeCopy,
    onDinnerClick: (String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    DinnerRow(
        items[index],
        copy,
        onDinnerClick,
    )
}
