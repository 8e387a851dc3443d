/*
 * Presents any flow as a flow of strings, and the wrapping collector casts each element.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TelemetryFlowOfStrings<T>(private val unsafeTransform: Flow<T>) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    unsafeTransform.collect(TelemetryFlowOfStringsCollector<T>(collector))
  }
}
