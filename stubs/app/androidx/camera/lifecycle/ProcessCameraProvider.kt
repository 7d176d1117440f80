// Stand-in for CameraX's ProcessCameraProvider (the camera is a device; see
// androidx.camera.core.CameraDevice): binding marks the use cases live until the lifecycle is
// destroyed or they are unbound.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    fun bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        cameraSelector: CameraSelector,
        vararg useCases: UseCase,
    ): Any? {
        check(lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            "The lifecycle is destroyed"
        }
        useCases.forEach { useCase ->
            bound += useCase
            (useCase as? ImageCapture)?.bound = true
        }
        // Returns null, unlike CameraX, which returns the Camera that the use cases were bound to.
        return null
    }

    fun unbindAll() {
        bound.forEach { (it as? ImageCapture)?.bound = false }
        bound.clear()
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }
    }
}
