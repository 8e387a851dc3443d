package network.columba.app.rns.host.flasher

import java.io.InputStream
import java.util.zip.ZipInputStream

/** The files of a firmware zip by name without folders; the stream is closed. */
internal fun InputStream.readZipEntries(): Map<String, ByteArray> {
    val files = mutableMapOf<String, ByteArray>()
    ZipInputStream(this).use { input ->
        generateSequence { input.nextEntry }
            .filterNot { it.isDirectory }
            .forEach { files[it.name.substringAfterLast('/')] = input.readBytes() }
    }
    return files
}
