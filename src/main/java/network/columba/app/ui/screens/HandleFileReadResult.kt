/*
 * Applies the outcome of reading a picked file. A successful read adds the attachment to the view
 * model. A file that is too large, or a read error, shows a toast instead. The processing flag is
 * cleared in every case.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import network.columba.app.R
import network.columba.app.util.FileUtils
import network.columba.app.viewmodel.MessagingViewModel

internal fun handleFileReadResult(
    result: FileUtils.FileReadResult,
    viewModel: MessagingViewModel,
    context: Context,
) {
    when (result) {
        is FileUtils.FileReadResult.Success -> {
            viewModel.addFileAttachment(result.attachment)
        }

        is FileUtils.FileReadResult.FileTooLarge -> {
            // Both sizes are cut down to whole kilobytes by integer division, so 2,100,000 bytes
            // shows as 2050 KB rather than 2050.78.
            val maxKB = result.maxSize / 1024
            val actualKB = result.actualSize / 1024L
            Toast
                .makeText(
                    context,
                    context.getString(R.string.messaging_file_too_large, actualKB, maxKB),
                    Toast.LENGTH_LONG,
                ).show()
        }

        is FileUtils.FileReadResult.Error -> {
            Toast
                .makeText(
                    context,
                    context.getString(R.string.messaging_attach_failed, result.message.resolve(context)),
                    Toast.LENGTH_SHORT,
                ).show()
        }
    }
    // This sits after the when, so every branch clears the flag, failed reads included.
    viewModel.setProcessingFile(false)
}
