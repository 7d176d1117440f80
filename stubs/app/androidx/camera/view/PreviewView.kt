// Stand-in for CameraX's PreviewView (the camera is a device; see
// androidx.camera.core.CameraDevice):
// it shows the picture that the camera stand-in sees.
package androidx.camera.view

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.Preview

/**
 * Shows, centre-cropped, the image file its surface provider receives; null clears it.
 */
class PreviewView(context: Context) : FrameLayout(context) {
    enum class ScaleType {
        FILL_CENTER
    }

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    var scaleType: ScaleType = ScaleType.FILL_CENTER

    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { file ->
        image.setImageBitmap(file?.let { BitmapFactory.decodeFile(it.path) })
    }

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
