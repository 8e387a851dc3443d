/*
 * Function object that passes a set of node types unchanged to the view model's
 * updateSelectedContactTypes.
 */
package network.columba.app.ui.screens

import network.columba.app.rns.api.model.NodeType
import network.columba.app.viewmodel.ContactsViewModel

internal class UpdateSelectedContactTypesRef(
    private val viewModel: ContactsViewModel,
) : (Set<NodeType>) -> Unit {
    override fun invoke(types: Set<NodeType>) {
        viewModel.updateSelectedContactTypes(types)
    }
}
