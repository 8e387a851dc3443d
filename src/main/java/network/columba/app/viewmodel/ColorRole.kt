/*
 * Enumerates the three color roles: primary, secondary and tertiary.
 */
package network.columba.app.viewmodel

enum class ColorRole { PRIMARY, SECONDARY, TERTIARY }
