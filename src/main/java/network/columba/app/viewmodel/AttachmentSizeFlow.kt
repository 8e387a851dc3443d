/*
 * Turns each emitted attachment list into the sum of its sizeBytes, so an empty list gives 0.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import network.columba.app.util.FileAttachment

internal fun Flow<List<FileAttachment>>.totalAttachmentSize(): Flow<Int> =
    map { attachments ->
        attachments.sumOf { it.sizeBytes }
    }
