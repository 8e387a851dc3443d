/*
 * Defines the two contacts tabs, each holding a string resource id for its display name.
 */
package network.columba.app.ui.screens

import network.columba.app.R

enum class ContactsTab(
    val displayNameRes: Int,
) {
    MY_CONTACTS(displayNameRes = R.string.contacts_tab_my_contacts_title),
    NETWORK(displayNameRes = R.string.settings_network_title),
    ;
}
