/*
 * Suspend predicate that returns true for any non-null string and false for null.
 */
package network.columba.app.ui.screens

private class StringPresenceCheck : suspend (String?) -> Boolean {
        override suspend operator fun invoke(value: String?): Boolean = value != null
    }
