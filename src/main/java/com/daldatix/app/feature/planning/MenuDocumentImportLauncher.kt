package com.daldatix.app.feature.planning

interface MenuDocumentImportLauncher {
    /**
     * Reports the result through a callback: onImported with the document, onError without
     * details.
     */
    fun launch(onImported: (ImportedMenuDocument) -> Unit, onError: () -> Unit)
}
