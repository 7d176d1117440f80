/*
 * Checks that resource ids from the app, planning and design-system modules resolve at run time to
 * the expected strings, a font and both launcher icons. A plain Application replaces the app's
 * own, so the app's start-up does not run before the lookups.
 */
package com.daldatix.app.android

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.daldatix.app.designsystem.R as DesignR
import com.daldatix.app.feature.planning.R as PlanningR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun committedIdsResolveToTheWrittenStringsFontsAndIcons() {
        assertEquals(
            "Dinner updates",
            context.getString(R.string.notification_channel_dinner_updates),
        )
        // The 3 fills the string's placeholder, so this template must take one integer format
        // argument.
        assertEquals(
            "3 pages captured",
            context.getString(PlanningR.string.planning_scan_pages_captured, 3),
        )
        assertEquals("Retry", context.getString(PlanningR.string.action_retry))
        assertNotNull(context.resources.getFont(DesignR.font.baloo2_bold))
        assertNotNull(context.getDrawable(R.mipmap.ic_launcher))
        assertNotNull(context.getDrawable(R.mipmap.ic_launcher_round))
    }
}
