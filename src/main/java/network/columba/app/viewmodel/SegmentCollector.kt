/*
 * Stores each selected chats segment by its enum name in the saved state handle, so the choice
 * survives process recreation.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Segment collector of [ChatsViewModel]. */
class SegmentCollector(
    private val viewModel: ChatsViewModel,
) : FlowCollector<ChatsSegment> {
    override suspend fun emit(value: ChatsSegment) {
        viewModel.savedStateHandle["chats_selected_segment"] = value.name
    }
}
