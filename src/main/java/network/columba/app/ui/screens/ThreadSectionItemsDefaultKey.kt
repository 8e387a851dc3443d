package network.columba.app.ui.screens

import network.columba.app.ui.model.ThreadRowUi

/**
 * Default content type for section rows: none (`null`).
 */
internal val ThreadSectionItemsDefaultContentType: (ThreadRowUi) -> Any? = { null }
