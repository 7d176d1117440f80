/*
 * Bundles a context, lifecycle owner, callback, preview view and camera state into a function
 * object with the shape of a DisposableEffect body, so it can stand in for a lambda.
 */
package com.daldatix.app.feature.planning

import android.content.Context
import androidx.camera.view.PreviewView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

class MenuScanBindEffect(
    private val context: Context,
    private val owner: LifecycleOwner,
    private val callback: () -> Unit,
    private val previewView: PreviewView,
    private val state: MutableState<CameraState>
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // The receiving scope is passed last, and the DisposableEffectResult that bindCameraEffect
        // returns is given back unchanged.
        return bindCameraEffect(
            context,
            owner,
            callback,
            previewView,
            state,
            scope
        )
    }
}
