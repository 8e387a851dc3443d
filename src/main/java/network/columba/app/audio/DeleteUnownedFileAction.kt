/*
 * Deletes the file held in the shared ref, or returns null when no file is held.
 */
package network.columba.app.audio

import java.io.File
import kotlin.jvm.internal.Ref

internal class DeleteUnownedFileAction(
    private val unownedFile: Ref.ObjectRef<File?>,
) {
    suspend operator fun invoke(): Boolean? {
        return unownedFile.element?.delete()
    }
}
