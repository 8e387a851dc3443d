package network.columba.app.rns.ipc

/**
 * Keys of the fields Bundle of IRnsLxmf.sendLxmfMessageWithMethod: the message's extra LXMF
 * fields (a nested Bundle keyed by field number), the image format and the thread id.
 */
internal object LxmfSendFields {
    const val EXTRA_FIELDS = "extra_fields"
    const val IMAGE_FORMAT = "image_format"
    const val THREAD_ID = "thread_id"
}
