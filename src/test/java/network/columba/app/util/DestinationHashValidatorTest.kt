/*
 * Checks that DestinationHashValidator trims surrounding whitespace and lowercases a 32-character
 * hex hash. It also names the fault for blank input, non-hex characters and wrong length.
 */
package network.columba.app.util

import network.columba.app.util.DestinationHashValidator.HashErrorReason
import network.columba.app.util.DestinationHashValidator.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Test

class DestinationHashValidatorTest {
    @Test
    fun hashesAreNormalizedAndFaultsNamed() {
        assertEquals(ValidationResult.Valid("ab".repeat(16)), DestinationHashValidator.validate("  " + "AB".repeat(16) + "\n"))
        assertEquals(ValidationResult.Error(HashErrorReason.EMPTY), DestinationHashValidator.validate("   "))
        assertEquals(ValidationResult.Error(HashErrorReason.INVALID_CHARACTERS), DestinationHashValidator.validate("zz".repeat(16)))
        // The input "ab" repeated 15 times has 30 characters, so the error carries 32 and 30.
        assertEquals(ValidationResult.Error(HashErrorReason.WRONG_LENGTH, listOf(32, 30)), DestinationHashValidator.validate("ab".repeat(15)))
    }
}
