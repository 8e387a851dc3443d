package network.columba.app.data.db.dao

/**
 * Number of stored announces of one node type.
 */
data class NodeTypeCount(
    val nodeType: String,
    val count: Int,
)
