/*
 * Runs as one Robolectric test with native graphics, so the capture holds pixels that were really
 * drawn. The empty compose rule hosts no activity of its own. It attaches to the activity that
 * ActivityScenario launches, waits for Compose to settle, then compresses the root node's image to
 * PNG at full quality.
 */
package com.daldatix.app.android

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would (SekApplication from the manifest, then MainActivity) and saves a
 * picture of its screen to target/screen.png. README's run command runs it. Each system property
 * "extra.NAME" becomes the launch intent's extra NAME ("true" and "false" as booleans).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        System.getProperties()
            .stringPropertyNames()
            .filter { it.startsWith("extra.") }
            .forEach { key ->
                val value = System.getProperty(key)
                val name = key.removePrefix("extra.")
                // Only the exact lowercase strings become booleans: -Dextra.demo=true gives a
                // boolean extra, while True or 1 stays a string.
                if (value == "true" || value == "false") intent.putExtra(name, value.toBoolean())
                else intent.putExtra(name, value)
            }
        ActivityScenario.launch<MainActivity>(intent).use {
            // Without this wait, the capture could show a frame taken before composition settled.
            compose.waitForIdle()
            // The path is relative to the working directory, and the target folder must already
            // exist or opening the stream throws.
            val file = File("target/screen.png")
            file.outputStream().use {
                compose
                    .onRoot()
                    .captureToImage()
                    .asAndroidBitmap()
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("Saved the screen to ${file.absolutePath}")
        }
    }
}
