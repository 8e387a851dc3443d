package network.columba.app.migration

import java.io.File

/**
 * Migration preview paired with the file holding its data.
 */
class PreviewWithData(
    val preview: MigrationPreview,
    val file: File,
)
