// Stand-in for CameraX's camera-core use cases: the camera is a device, and here it photographs
// the image file that the system property "camera.image" names, so the app's capture code and all
// that follows run on that picture. With no such file, a capture fails as a real one would.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.util.concurrent.Executor

abstract class UseCase internal constructor()

class CameraSelector private constructor() {
    companion object {
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested(image: File?)
    }

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        // The provider is called at once with the picture file, unlike CameraX, which hands it a
        // SurfaceRequest when the camera needs a surface.
        surfaceProvider?.onSurfaceRequested(CameraDevice.image())
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}

class ImageCapture private constructor() : UseCase() {
    /** Set while bound to a lifecycle; an unbound use case can't take pictures. */
    internal var bound = false

    fun takePicture(
        options: OutputFileOptions,
        executor: Executor,
        callback: OnImageSavedCallback,
    ) {
        val result = runCatching {
            check(bound) { "Not bound to a valid Camera" }
            val source =
                CameraDevice.image()
                    ?: error("The camera has no picture: set camera.image to an image file")
            val bitmap = BitmapFactory.decodeFile(source.path) ?: error("Can't read ${source.path}")
            options.file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
        executor.execute {
            result.fold(
                { callback.onImageSaved(OutputFileResults()) },
                { callback.onError(ImageCaptureException(it.message)) },
            )
        }
    }

    class Builder {
        /**
         * The mode is ignored here, unlike CameraX, where it sets how later captures trade speed
         * for quality.
         */
        fun setCaptureMode(captureMode: Int): Builder = this

        fun build(): ImageCapture = ImageCapture()
    }

    class OutputFileOptions private constructor(internal val file: File) {
        class Builder(private val file: File) {
            fun build(): OutputFileOptions = OutputFileOptions(file)
        }
    }

    class OutputFileResults internal constructor()

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)

        fun onError(exception: ImageCaptureException)
    }

    companion object {
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
    }
}

class ImageCaptureException(message: String?) : Exception(message)

/** The picture the camera sees: the file named by the system property camera.image. */
internal object CameraDevice {
    fun image(): File? = System.getProperty("camera.image")?.let(::File)?.takeIf(File::isFile)
}
