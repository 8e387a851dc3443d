package network.columba.app.ui.screens

import network.columba.app.ui.model.ThreadRowUi

/**
 * Default content type for rows of a section without archived rows: none (`null`).
 */
internal val ThreadSectionItemsPlainDefaultContentType: (ThreadRowUi) -> Any? = { null }
