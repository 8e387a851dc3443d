package network.columba.app.rns.api.model

/**
 * Kind of an announcing node; the announce table stores the constant name.
 */
enum class NodeType {
    PEER,
    NODE,
    PROPAGATION_NODE,
    PHONE,
}
