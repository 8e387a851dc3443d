package network.reticulum.link

/** Returns a diagnostic message when the link request was not sent, or null when it was sent. */
internal fun linkRequestSendFailure(
    sent: Boolean,
    linkId: String,
    destination: String
): String? =
    if (sent) null
    else "Link request $linkId to $destination was NOT sent: no interface accepted it. A link request is not retried, so this link cannot be established and will time out."
