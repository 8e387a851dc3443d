/*
 * Each check trims its input and returns either a typed Success or an Error carrying an
 * InputErrorReason. The checks cover ports, hosts and interface names.
 */
package network.columba.app.util.validation

/** Validates user-entered network settings; each check returns the trimmed value or why it was refused. */
object InputValidator {
    /** Longest interface name accepted, in characters. */
    private const val MAX_INTERFACE_NAME_LENGTH = 64

    /**
     * Matches a single DNS label of 1 to 63 characters: letters, digits and inner hyphens, with no
     * hyphen at either end.
     */
    private val HOSTNAME_LABEL = Regex("^[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?$")
    private val IPV4 = Regex("^\\d{1,3}(\\.\\d{1,3}){3}$")

    fun validatePort(raw: String): ValidationResult<Int> {
        // "80 " gives 80. "abc" gives PORT_NOT_NUMBER, and "0" or "70000" gives PORT_RANGE.
        val port = raw.trim().toIntOrNull() ?: return ValidationResult.Error(InputErrorReason.PORT_NOT_NUMBER)
        return if (port in 1..65535) ValidationResult.Success(port) else ValidationResult.Error(InputErrorReason.PORT_RANGE)
    }

    /** Accepts an IPv4 address, an IPv6 address (with colons) or a DNS host name. */
    fun validateHostname(raw: String): ValidationResult<String> {
        val host = raw.trim()
        return when {
            host.isEmpty() -> ValidationResult.Error(InputErrorReason.HOSTNAME_EMPTY)
            IPV4.matches(host) ->
                if (host.split('.').all { it.toInt() <= 255 }) {
                    ValidationResult.Success(host)
                } else {
                    ValidationResult.Error(InputErrorReason.IP_INVALID)
                }
            ':' in host ->
                if (host.all { it.isLetterOrDigit() || it == ':' || it == '.' || it == '%' }) {
                    ValidationResult.Success(host)
                } else {
                    ValidationResult.Error(InputErrorReason.IP_INVALID)
                }
            // A trailing dot is dropped before splitting, so "example.com." passes. An empty
            // label, as in "a..b", fails the label regex.
            host.length <= 253 && host.trimEnd('.').split('.').all { HOSTNAME_LABEL.matches(it) } ->
                ValidationResult.Success(host)
            else -> ValidationResult.Error(InputErrorReason.HOSTNAME_INVALID)
        }
    }

    fun validateInterfaceName(raw: String): ValidationResult<String> {
        val name = raw.trim()
        return when {
            name.isEmpty() -> ValidationResult.Error(InputErrorReason.INTERFACE_NAME_EMPTY)
            name.length > MAX_INTERFACE_NAME_LENGTH -> ValidationResult.Error(InputErrorReason.INTERFACE_NAME_TOO_LONG)
            else -> ValidationResult.Success(name)
        }
    }
}
