/*
 * Normalises a typed destination hash by trimming and lowercasing it, then classifies it as valid
 * or as one of three error reasons, checked in a fixed order. messageResource maps a reason to its
 * string resource, and the Error's args fill that string's placeholders.
 */
package network.columba.app.util

import network.columba.app.R

/** Checks a pasted or typed destination hash: 32 hex characters, case and surrounding spaces aside. */
object DestinationHashValidator {
    const val HASH_LENGTH = 32

    enum class HashErrorReason { EMPTY, INVALID_CHARACTERS, WRONG_LENGTH }

    sealed class ValidationResult {
        data class Valid(
            val normalizedHash: String,
        ) : ValidationResult()

        /** [args] fill the placeholders of the reason's message. */
        data class Error(
            val reason: HashErrorReason,
            val args: List<Any> = emptyList(),
        ) : ValidationResult()
    }

    fun validate(input: String): ValidationResult {
        val hash = input.trim().lowercase()
        return when {
            hash.isEmpty() -> ValidationResult.Error(HashErrorReason.EMPTY)
            // Characters are checked before length, so "xyz" reports INVALID_CHARACTERS rather
            // than WRONG_LENGTH.
            !hash.all { it in '0'..'9' || it in 'a'..'f' } -> ValidationResult.Error(HashErrorReason.INVALID_CHARACTERS)
            // args are the expected and the actual length: a 30-character hex string gives [32,
            // 30].
            hash.length != HASH_LENGTH -> ValidationResult.Error(HashErrorReason.WRONG_LENGTH, listOf(HASH_LENGTH, hash.length))
            else -> ValidationResult.Valid(hash)
        }
    }

    /** "n/32" for the trimmed input. */
    fun getCharacterCount(input: String): String = "${input.trim().length}/$HASH_LENGTH"
}

fun DestinationHashValidator.HashErrorReason.messageResource(): Int =
    when (this) {
        DestinationHashValidator.HashErrorReason.EMPTY -> R.string.hash_error_empty
        DestinationHashValidator.HashErrorReason.INVALID_CHARACTERS -> R.string.hash_error_invalid_characters
        DestinationHashValidator.HashErrorReason.WRONG_LENGTH -> R.string.hash_error_wrong_length
    }
