/*
 * Defines the errors a Reticulum backend reports and writes them into a Parcel by hand.
 * writeToParcel puts one integer tag from the companion constants, then that subtype's fields;
 * createFromParcel reads the tag, picks the subtype and reads the same fields in the same order,
 * so writer and reader must change together. BackendNotReady and CallManagerNotInitialized are
 * objects with no fields: only their tag travels, and the reader returns the same singleton.
 */
package network.columba.app.rns.api

import android.os.Parcel
import android.os.Parcelable

/**
 * Error reported by a Reticulum backend, carried across the binder by the callbacks' onError.
 *
 * The parcel form is a type tag followed by the subtype's fields; the one [CREATOR] on the base
 * reads any subtype back.
 */
sealed class RnsError : Parcelable {
    data object BackendNotReady : RnsError()

    data class Generic(
        val message: String,
        val stackTraceText: String? = null,
    ) : RnsError()

    data class IdentityNotFound(
        val hashHex: String,
    ) : RnsError()

    data class TimeoutExceeded(
        val timeoutMs: Long,
        val operation: String,
    ) : RnsError()

    data class FeatureUnsupported(
        val feature: String,
    ) : RnsError()

    data class CallStateInvalid(
        val expected: String,
        val actual: String,
    ) : RnsError()

    data object CallManagerNotInitialized : RnsError()

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // The when must cover every subtype, so a new subtype fails to compile until it gets a
        // branch here; the reader has no such check and needs its tag added by hand.
        when (this) {
            BackendNotReady -> dest.writeInt(TAG_BACKEND_NOT_READY)
            is Generic -> {
                dest.writeInt(TAG_GENERIC)
                dest.writeString(message)
                // stackTraceText may be null; readString gives the null back, which is why the
                // reader does not assert on it.
                dest.writeString(stackTraceText)
            }
            is IdentityNotFound -> {
                dest.writeInt(TAG_IDENTITY_NOT_FOUND)
                dest.writeString(hashHex)
            }
            is TimeoutExceeded -> {
                dest.writeInt(TAG_TIMEOUT)
                // timeoutMs is written before operation and the reader reads in that order;
                // swapping either side misreads both fields.
                dest.writeLong(timeoutMs)
                dest.writeString(operation)
            }
            is FeatureUnsupported -> {
                dest.writeInt(TAG_FEATURE_UNSUPPORTED)
                dest.writeString(feature)
            }
            is CallStateInvalid -> {
                dest.writeInt(TAG_CALL_STATE_INVALID)
                dest.writeString(expected)
                dest.writeString(actual)
            }
            CallManagerNotInitialized -> dest.writeInt(TAG_CALL_MANAGER_NOT_INITIALIZED)
        }
    }

    companion object {
        /**
         * Each subtype needs a distinct number here; two subtypes on one number would both decode
         * as whichever branch the reader lists first.
         */
        private const val TAG_BACKEND_NOT_READY = 0
        private const val TAG_GENERIC = 1
        private const val TAG_IDENTITY_NOT_FOUND = 2
        private const val TAG_TIMEOUT = 3
        private const val TAG_FEATURE_UNSUPPORTED = 4
        private const val TAG_CALL_STATE_INVALID = 5
        private const val TAG_CALL_MANAGER_NOT_INITIALIZED = 6

        @JvmField
        val CREATOR: Parcelable.Creator<RnsError> =
            object : Parcelable.Creator<RnsError> {
                // A tag outside 0 to 6 throws IllegalArgumentException, and the !! on a non-null
                // string field throws when that slot arrives as null.
                override fun createFromParcel(parcel: Parcel): RnsError =
                    when (val tag = parcel.readInt()) {
                        TAG_BACKEND_NOT_READY -> BackendNotReady
                        TAG_GENERIC -> Generic(parcel.readString()!!, parcel.readString())
                        TAG_IDENTITY_NOT_FOUND -> IdentityNotFound(parcel.readString()!!)
                        TAG_TIMEOUT -> TimeoutExceeded(parcel.readLong(), parcel.readString()!!)
                        TAG_FEATURE_UNSUPPORTED -> FeatureUnsupported(parcel.readString()!!)
                        TAG_CALL_STATE_INVALID -> CallStateInvalid(parcel.readString()!!, parcel.readString()!!)
                        TAG_CALL_MANAGER_NOT_INITIALIZED -> CallManagerNotInitialized
                        else -> throw IllegalArgumentException("Unknown RnsError tag $tag")
                    }

                override fun newArray(size: Int): Array<RnsError?> = arrayOfNulls(size)
            }
    }
}
