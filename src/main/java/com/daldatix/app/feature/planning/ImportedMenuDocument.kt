/*
 * Pairs the images taken from one imported menu document with a source label.
 */
package com.daldatix.app.feature.planning

import com.daldatix.app.domain.models.ScannedImage

data class ImportedMenuDocument(val images: List<ScannedImage>, val sourceLabel: String)
