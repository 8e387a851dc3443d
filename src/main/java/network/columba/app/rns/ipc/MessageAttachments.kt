package network.columba.app.rns.ipc

import android.os.ParcelFileDescriptor
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Image and file attachments of an outgoing message. They travel through a pipe rather than in
 * the binder transaction, whose size is limited.
 */
internal class MessageAttachments(
    val imageData: ByteArray?,
    val imageFormat: String?,
    val files: List<Pair<String, ByteArray>>?,
) {
    /**
     * The read end of a pipe that a writer thread fills with these attachments, or null when there
     * are none. The caller closes the returned descriptor after handing it to the binder.
     */
    fun openPipe(): ParcelFileDescriptor? {
        if (imageData == null && files.isNullOrEmpty()) return null
        val (readEnd, writeEnd) = ParcelFileDescriptor.createPipe()
        thread(name = "MessageAttachments") {
            try {
                DataOutputStream(ParcelFileDescriptor.AutoCloseOutputStream(writeEnd).buffered()).use { out ->
                    out.writeNullableBytes(imageData)
                    out.writeBoolean(imageFormat != null)
                    imageFormat?.let(out::writeUTF)
                    out.writeInt(files?.size ?: -1)
                    files?.forEach { (name, bytes) ->
                        out.writeUTF(name)
                        out.writeNullableBytes(bytes)
                    }
                }
            } catch (e: IOException) {
                // The reading side closed the pipe early; nothing is left to receive the rest.
            }
        }
        return readEnd
    }

    companion object {
        /** Reads what [openPipe] wrote, closing [pipe]; null reads as no attachments. */
        fun read(pipe: ParcelFileDescriptor?): MessageAttachments {
            if (pipe == null) return MessageAttachments(null, null, null)
            return DataInputStream(ParcelFileDescriptor.AutoCloseInputStream(pipe).buffered()).use { input ->
                val image = input.readNullableBytes()
                val format = if (input.readBoolean()) input.readUTF() else null
                val count = input.readInt()
                val files = if (count < 0) null else List(count) { input.readUTF() to input.readNullableBytes()!! }
                MessageAttachments(image, format, files)
            }
        }

        private fun DataOutputStream.writeNullableBytes(bytes: ByteArray?) {
            writeInt(bytes?.size ?: -1)
            bytes?.let(::write)
        }

        private fun DataInputStream.readNullableBytes(): ByteArray? {
            val size = readInt()
            return if (size < 0) null else ByteArray(size).also(::readFully)
        }
    }
}
