package network.columba.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import network.columba.app.R
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.service.ConversationLinkManager

/**
 * Dialog for selecting image quality.
 *
 * @param recommendedPreset The recommended preset based on link speed
 * @param linkState Current link connection state
 * @param transferTimeEstimates Map of preset to estimated transfer time string
 * @param onSelect Called with the selected quality preset when user confirms
 * @param onDismiss Called when user cancels
 * @param imageCount Number of images to send (1 for single image)
 */
@Composable
fun ImageQualitySelectionDialog(
    recommendedPreset: ImageCompressionPreset,
    linkState: ConversationLinkManager.LinkState?,
    transferTimeEstimates: Map<ImageCompressionPreset, String?>,
    onSelect: (ImageCompressionPreset) -> Unit,
    onDismiss: () -> Unit,
    imageCount: Int = 1,
) {
    // This list order is the order shown in the dialog, independent of how the enum is declared.
    val options =
        listOf(
            ImageCompressionPreset.LOW,
            ImageCompressionPreset.MEDIUM,
            ImageCompressionPreset.HIGH,
            ImageCompressionPreset.ORIGINAL,
        ).map { preset ->
            QualityOption(
                value = preset,
                displayName = stringResource(preset.displayNameRes),
                description = stringResource(preset.descriptionRes),
            )
        }

    val sendImagesText =
        if (imageCount > 1) {
            // The count is passed twice: once to pick the plural form, once as the format
            // argument. Any count of 1 or less, including 0, uses the single-image texts.
            pluralStringResource(R.plurals.image_quality_send_images, imageCount, imageCount)
        } else {
            stringResource(R.string.image_quality_choose_title)
        }

    val confirmText =
        if (imageCount > 1) {
            pluralStringResource(R.plurals.image_quality_send_images, imageCount, imageCount)
        } else {
            stringResource(R.string.image_quality_send)
        }

    // The recommended preset is also the initial selection.
    QualitySelectionDialog(
        title = sendImagesText,
        options = options,
        recommendedPreset = recommendedPreset,
        defaultPreset = recommendedPreset,
        linkState = linkState,
        transferTimeEstimates =
            if (imageCount > 1) {
                // For several images each estimate is per image, so it gets the "each" suffix.
                // Null estimates stay null.
                transferTimeEstimates.mapValues { (_, estimate) -> estimate?.let { stringResource(R.string.image_quality_each_suffix, it) } }
            } else {
                transferTimeEstimates
            },
        confirmButtonText = confirmText,
        onSelect = onSelect,
        onDismiss = onDismiss,
    )
}
