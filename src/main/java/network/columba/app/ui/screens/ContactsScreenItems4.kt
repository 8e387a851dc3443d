/*
 * Renders one row of a Compose lazy contacts list. The list calls invoke with a row index, and the
 * row either recomposes or is skipped depending on whether the scope or the index changed. When it
 * runs, it fetches the contact at that index and reuses or rebuilds five remembered zero-argument
 * actions that close over the contact and the screen's callbacks, view model and dialog states. It
 * then passes them, with the timestamp tick, to ContactListItemWithMenu. The remember blocks read
 * successive composer slots, so their number and order must stay the same between compositions.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import network.columba.app.data.model.EnrichedContact
import network.columba.app.viewmodel.ContactsViewModel
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel

/**
 * Item content of the contacts list: renders one [EnrichedContact] with its remembered actions.
 */
class ContactsScreenItems4(
    private val items: List<EnrichedContact>,
    private val timestampTick: Long,
    private val onStartChat: Function2<*, *, *>,
    private val onContactClick: Function2<*, *, *>,
    private val effectivePendingSharedText: String?,
    private val hasPendingSharedImages: Boolean,
    private val sharedTextViewModel: SharedTextViewModel,
    private val sharedImageViewModel: SharedImageViewModel,
    private val viewModel: ContactsViewModel,
    private val onViewPeerDetails: Function1<*, *>,
    private val pendingContactToShow: MutableState<*>,
    private val showPendingContactSheet: MutableState<*>,
    private val editNicknameContactHash: MutableState<*>,
    private val editNicknameCurrentValue: MutableState<*>,
    private val showEditNicknameDialog: MutableState<*>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 0x06 of changed describe scope and bits 0x30 describe index. When a field is zero,
        // the composer is asked and 4 or 32 (changed) or 2 or 16 (unchanged) is recorded. Example:
        // changed 0 with a new scope and the same index gives dirty 4 or 16 = 20.
        if (changed and 6 == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }

        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }

        // Skipping needs dirty and 0x93 to equal 146, which means bits 0x02, 0x10 and 0x80 are set
        // and force bit 0x01 is clear. Dirty 20 masks to 16, so that row recomposes.
        if (composer.shouldExecute(dirty and 0x93 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }

            // Any index outside items throws IndexOutOfBoundsException.
            val contact = items[index]
            // Must be closed by endReplaceGroup below. Its key is distinct from the one in
            // ContactsScreenItems8, so rows of the two lists do not share group identity.
            composer.startReplaceGroup(-370222974)
            sourceInformation(
                composer,
                "CN(contact)*604@32849L1530,624@34435L48,625@34542L305,630@34905L46,631@35004L52,601@32648L2447:ContactsScreen.kt#lhulkf"
            )
            val timestamp = timestampTick
            val startChat = onStartChat
            val contactClick = onContactClick

            // Click action: re-created when the contact, the pending share or the callbacks change
            sourceInformationMarkerStart(composer, 1789178156, "CC(remember):ContactsScreen.kt#9igjgp")
            // Non-short-circuit or makes every check run, because each call also records its
            // argument in a slot and a skipped call would shift the slots that later calls read.
            // changedInstance compares by identity, so a new but equal EnrichedContact still
            // rebuilds the action.
            val inputsChanged = composer.changedInstance(contact) or
                    composer.changed(effectivePendingSharedText) or
                    composer.changed(hasPendingSharedImages) or
                    composer.changedInstance(sharedTextViewModel) or
                    composer.changedInstance(sharedImageViewModel)
            val clickChanged = composer.changed(startChat) or inputsChanged or composer.changed(contactClick)
            var clickValue = composer.rememberedValue()
            // Composer.Empty means this slot was never written, as on a row's first composition,
            // so the action is built even when no input reported a change.
            if (clickChanged || clickValue === Composer.Empty) {
                clickValue = `ContactsScreenKt$ContactsScreen$13$3$1$3$1$1`(
                    contact,
                    effectivePendingSharedText,
                    hasPendingSharedImages,
                    sharedTextViewModel,
                    sharedImageViewModel,
                    onStartChat,
                    onContactClick,
                    pendingContactToShow,
                    showPendingContactSheet,
                )
                composer.updateRememberedValue(clickValue)
            }
            // The cast holds only because this slot is always filled by the block above;
            // reordering the remember blocks would break that pairing.
            val clickAction = clickValue as Function0<*>
            sourceInformationMarkerEnd(composer)

            val contactsViewModel = viewModel
            sourceInformationMarkerStart(composer, 1789227426, "CC(remember):ContactsScreen.kt#9igjgp")
            // Rebuilt when the view model or contact instance changes; the action becomes the
            // fourth argument of ContactListItemWithMenu.
            val firstViewModelChanged = composer.changedInstance(contactsViewModel) or composer.changedInstance(contact)
            var firstViewModelValue = composer.rememberedValue()
            if (firstViewModelChanged || firstViewModelValue === Composer.Empty) {
                firstViewModelValue = `ContactsScreenKt$ContactsScreen$13$3$1$3$2$1`(viewModel, contact)
                composer.updateRememberedValue(firstViewModelValue)
            }
            val firstViewModelAction = firstViewModelValue as Function0<*>
            sourceInformationMarkerEnd(composer)

            sourceInformationMarkerStart(composer, 1789231107, "CC(remember):ContactsScreen.kt#9igjgp")
            val contactChanged = composer.changedInstance(contact)
            var editNicknameValue = composer.rememberedValue()
            // Keyed on the contact alone: the three nickname states are captured when the action
            // is built and kept while the contact instance stays the same.
            if (contactChanged || editNicknameValue === Composer.Empty) {
                editNicknameValue = `ContactsScreenKt$ContactsScreen$13$3$1$3$3$1`(
                    contact,
                    editNicknameContactHash,
                    editNicknameCurrentValue,
                    showEditNicknameDialog,
                )
                composer.updateRememberedValue(editNicknameValue)
            }
            val editNicknameAction = editNicknameValue as Function0<*>
            sourceInformationMarkerEnd(composer)

            val viewPeerDetails = onViewPeerDetails
            sourceInformationMarkerStart(composer, 1789242464, "CC(remember):ContactsScreen.kt#9igjgp")
            val peerDetailsChanged = composer.changed(viewPeerDetails) or composer.changedInstance(contact)
            var peerDetailsValue = composer.rememberedValue()
            if (peerDetailsChanged || peerDetailsValue === Composer.Empty) {
                peerDetailsValue = `ContactsScreenKt$ContactsScreen$13$3$1$3$4$1`(onViewPeerDetails, contact)
                composer.updateRememberedValue(peerDetailsValue)
            }
            val viewPeerDetailsAction = peerDetailsValue as Function0<*>
            sourceInformationMarkerEnd(composer)

            val otherContactsViewModel = viewModel
            sourceInformationMarkerStart(composer, 1789245638, "CC(remember):ContactsScreen.kt#9igjgp")
            // Same keys as the first view-model action, but with its own slot and lambda; it
            // becomes the seventh argument.
            val secondViewModelChanged = composer.changedInstance(otherContactsViewModel) or composer.changedInstance(contact)
            var secondViewModelValue = composer.rememberedValue()
            if (secondViewModelChanged || secondViewModelValue === Composer.Empty) {
                secondViewModelValue = `ContactsScreenKt$ContactsScreen$13$3$1$3$5$1`(viewModel, contact)
                composer.updateRememberedValue(secondViewModelValue)
            }
            val secondViewModelAction = secondViewModelValue as Function0<*>
            sourceInformationMarkerEnd(composer)

            // The trailing 0 gives the callee no stability bits, so it checks each argument
            // itself. The timestamp is not a remember key and is passed anew on every run.
            ContactsScreenKt.ContactListItemWithMenu(
                contact,
                timestamp,
                clickAction,
                firstViewModelAction,
                editNicknameAction,
                viewPeerDetailsAction,
                secondViewModelAction,
                composer,
                0,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing relevant changed, so the composer jumps past this group and keeps the row
            // already emitted.
            composer.skipToGroupEnd()
        }
    }
}
