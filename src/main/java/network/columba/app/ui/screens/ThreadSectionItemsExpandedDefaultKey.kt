package network.columba.app.ui.screens

import network.columba.app.ui.model.ThreadRowUi

/**
 * Default content type for rows of the expandable section: none (`null`).
 */
internal val ThreadSectionItemsExpandedDefaultContentType: (ThreadRowUi) -> Any? = { null }
