package network.columba.app.rns.api.util

import network.columba.app.domain.model.SignatureStatus

/**
 * Translates LXMF signature-validation fields into the domain
 * [SignatureStatus].
 *
 * A validated signature is VERIFIED; otherwise reason code `1` maps to
 * SOURCE_UNKNOWN, `2` to INVALID, and anything else to UNVERIFIED.
 */
fun lxmfSignatureStatus(
    signatureValidated: Boolean?,
    unverifiedReason: Int?,
): SignatureStatus =
    when {
        // Checked first, so a validated signature wins over any reason code; null inputs fall
        // through to UNVERIFIED.
        signatureValidated == true -> SignatureStatus.VERIFIED
        unverifiedReason == 1 -> SignatureStatus.SOURCE_UNKNOWN
        unverifiedReason == 2 -> SignatureStatus.INVALID
        else -> SignatureStatus.UNVERIFIED
    }
