/*
 * Reports whether a hash belongs to a contact; a null hash emits false once.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.flowOf

internal fun MessagingViewModel.contactFlowFor(destinationHash: String?) =
    destinationHash?.let(contactRepository::hasContactFlow) ?: flowOf(false)
