/*
 * Defines a binder contract through which a client process drives a messaging service: sending
 * messages and reactions, registering observers, querying identity and propagation-node state, and
 * adjusting two settings. Stub.asInterface returns the service object itself when it lives in the
 * caller's process, and otherwise wraps the remote binder in Proxy. Proxy writes each call's
 * arguments into a Parcel in a fixed order and sends it one-way under a numbered code.
 * Stub.onTransact reads the fields back in that same order and invokes the matching method. Every
 * call is one-way and void, so results come back only through the callback objects passed in.
 */
package network.columba.app.rns.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every method returns void and Proxy sends each one one-way, so a caller never waits for the
 * service to finish. Anything the service reports must go through the callback argument, and the
 * two methods with no callback (setConversationActive and setIncomingMessageSizeLimit) report
 * nothing back.
 */
public interface IRnsLxmf extends android.os.IInterface {
    /**
     * Interface token written at the head of each call Parcel and checked by Stub.onTransact. It
     * is also the key under which Stub registers itself so that queryLocalInterface can find a
     * same-process implementation, so client and service must use the identical string.
     */
    public static final java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.IRnsLxmf";

    /**
     * Helpers for nullable Parcelable values. Each value is encoded as an int presence flag
     * followed, only when the flag is 1, by the object's own fields.
     */
    class _Parcel {

        /**
         * Reads one value written by writeTypedObject. The Parcel carries no type tag here, so the
         * Creator must match the type that was written; a wrong Creator would misread this field
         * and every field after it.
         */
        private static <T> T readTypedObject(
                Parcel parcel,
                Parcelable.Creator<T> c
        ) {
            // A zero flag means the sender passed null and wrote nothing more for this value, so
            // the read position already points at the next argument.
            if (parcel.readInt() != 0) {
                // Hands the Parcel to the type's Creator, which must consume exactly the fields
                // that the type's writeToParcel produced.
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * Writes a nullable Parcelable as a presence flag plus payload. For example, a null
         * Identity becomes the single int 0, while a non-null one becomes 1 followed by whatever
         * its writeToParcel emits. The flags are passed unchanged to writeToParcel.
         */
        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                // Presence flag 1 tells readTypedObject that a payload follows.
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Sends message bytes to a destination string with an identity and a file attachment, either
     * of which may be null on the wire. The call does not wait, so the outcome can only reach the
     * caller through the callback.
     */
    public void sendLxmfMessage(byte[] messageBytes, java.lang.String destination, network.columba.app.rns.api.model.Identity identity, android.os.ParcelFileDescriptor attachment, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    /**
     * Extended send with twelve arguments, adding delivery method, a fallback flag, nullable title
     * and content, icon appearance, a Bundle of extra fields and image bytes. The Parcel layout
     * written in Proxy must match the read order in onTransact exactly.
     */
    public void sendLxmfMessageWithMethod(byte[] messageBytes, java.lang.String destination, network.columba.app.rns.api.model.Identity identity, network.columba.app.rns.api.model.DeliveryMethod deliveryMethod, boolean tryPropagationOnFail, android.os.ParcelFileDescriptor attachment, @androidx.annotation.Nullable java.lang.String title, @androidx.annotation.Nullable java.lang.String content, network.columba.app.rns.api.model.IconAppearance iconAppearance, android.os.Bundle fields, byte[] imageData, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    /**
     * Sends a reaction made of encoded bytes plus the emoji string, destination and identity. The
     * outcome is delivered to the callback.
     */
    public void sendReaction(byte[] emojiMessageBytes, java.lang.String destination, java.lang.String emoji, network.columba.app.rns.api.model.Identity identity, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    /**
     * Observer registration passes only the callback binder, and the service receives an object it
     * can use to call back into the client's process later. Each register call has a matching
     * unregister that takes the same callback type.
     */
    public void registerMessageObserver(network.columba.app.rns.ipc.callback.IRnsMessageCallback callback) throws android.os.RemoteException;

    public void unregisterMessageObserver(network.columba.app.rns.ipc.callback.IRnsMessageCallback callback) throws android.os.RemoteException;

    public void registerDeliveryStatusObserver(network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback callback) throws android.os.RemoteException;

    public void unregisterDeliveryStatusObserver(network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback callback) throws android.os.RemoteException;

    public void registerTransferProgressObserver(network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback callback) throws android.os.RemoteException;

    public void unregisterTransferProgressObserver(network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback callback) throws android.os.RemoteException;

    /**
     * Getter-style calls return nothing directly, because the call is one-way. The requested value
     * can only arrive later through the callback.
     */
    public void getLxmfIdentity(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    public void getLxmfDestination(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    /**
     * The hash may be null. A null array is written as length -1 and read back as null, so the
     * service sees null rather than an empty array.
     */
    public void setOutboundPropagationNode(@androidx.annotation.Nullable byte[] destinationHash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    public void getOutboundPropagationNode(network.columba.app.rns.ipc.callback.IRnsStringCallback callback) throws android.os.RemoteException;

    /**
     * maxMessages is passed through as a raw int, and neither Proxy nor Stub checks its range.
     */
    public void requestMessagesFromPropagationNode(@androidx.annotation.Nullable byte[] destinationHash, int maxMessages, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    public void getPropagationState(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    public void cancelMessageSync(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException;

    public void registerPropagationStateObserver(network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback callback) throws android.os.RemoteException;

    public void unregisterPropagationStateObserver(network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback callback) throws android.os.RemoteException;

    /**
     * This flag-only call carries no callback, so the caller gets no confirmation that the service
     * applied the value.
     */
    public void setConversationActive(boolean active) throws android.os.RemoteException;

    /**
     * limitKb is forwarded untouched, and neither Proxy nor Stub checks its range.
     */
    public void setIncomingMessageSizeLimit(int limitKb) throws android.os.RemoteException;

    /**
     * Base class for the service side. A service extends Stub and implements the interface
     * methods. The binder framework delivers each incoming call to onTransact on a binder thread,
     * and onTransact decodes the arguments and calls those methods.
     */
    public static abstract class Stub extends android.os.Binder implements network.columba.app.rns.ipc.IRnsLxmf {
        /**
         * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION, whose value is 1.
         * So sendLxmfMessage is code 1 and setIncomingMessageSizeLimit, at offset 19, is code 20.
         * Client and service must share this numbering, because inserting a method in the middle
         * shifts every later code.
         */
        static final int TRANSACTION_sendLxmfMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendLxmfMessageWithMethod = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendReaction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerMessageObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_unregisterMessageObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_registerDeliveryStatusObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_unregisterDeliveryStatusObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_registerTransferProgressObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_unregisterTransferProgressObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getLxmfIdentity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getLxmfDestination = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setOutboundPropagationNode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getOutboundPropagationNode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_requestMessagesFromPropagationNode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getPropagationState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_cancelMessageSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_registerPropagationStateObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_unregisterPropagationStateObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setConversationActive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setIncomingMessageSizeLimit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);

        /**
         * Construct the stub at attach it to the interface.
         */
        @SuppressWarnings("this-escape")
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns
            // this instance. This is what lets asInterface skip the Proxy for same-process
            // callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an network.columba.app.rns.ipc.IRnsLxmf interface,
         * generating a proxy if needed.
         */
        public static network.columba.app.rns.ipc.IRnsLxmf asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy around nothing, so callers must check
            // the result.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object registered with attachInterface only when the
            // binder lives in this process. For a remote binder it returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the service object is returned directly. Calls then become plain
            // Java calls with no Parcel step, and arguments are passed by reference instead of
            // being marshalled.
            if (((iin != null) && (iin instanceof network.columba.app.rns.ipc.IRnsLxmf))) {
                return ((network.columba.app.rns.ipc.IRnsLxmf) iin);
            }
            // Remote case: a new Proxy is created on every call here, so callers that want a
            // single instance should keep the result.
            return new Proxy(obj);
        }

        /**
         * Stub is itself the binder the framework delivers transactions to, so it returns this.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Returns true once a recognised code has been decoded and dispatched. Proxy sends every
         * call one-way, so nothing is written to reply for any interface method.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Only application call codes carry the interface token, so only they are checked.
            // Framework codes such as INTERFACE_TRANSACTION fall outside this range and skip the
            // check.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                // Reads and verifies the token written by writeInterfaceToken, throwing if the
                // Parcel was written for a different interface. Reading the token also moves past
                // it, so the arguments read next start at the right position.
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR. This is how a remote
                // caller can learn which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            // Each case reads the arguments in exactly the order Proxy wrote them. Reading one
            // field too many or too few would misalign every later value in the same Parcel.
            switch (code) {
                case TRANSACTION_sendLxmfMessage: {
                    byte[] _arg0;
                    // createByteArray reads a length and then that many bytes, and returns null
                    // for the length -1 written for a null array.
                    _arg0 = data.createByteArray();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    network.columba.app.rns.api.model.Identity _arg2;
                    // Identity and attachment arrive as presence-flagged values, and either may be
                    // null.
                    _arg2 = _Parcel.readTypedObject(data, network.columba.app.rns.api.model.Identity.CREATOR);
                    android.os.ParcelFileDescriptor _arg3;
                    _arg3 = _Parcel.readTypedObject(data, android.os.ParcelFileDescriptor.CREATOR);
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg4;
                    // The callback binder comes from the caller's process. Invoking the decoded
                    // callback sends a transaction back there.
                    _arg4 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendLxmfMessage(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                // Twelve arguments in this fixed order: message bytes, destination, identity,
                // delivery method, fallback flag, attachment, title, content, icon appearance,
                // field Bundle, image bytes, callback.
                case TRANSACTION_sendLxmfMessageWithMethod: {
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    network.columba.app.rns.api.model.Identity _arg2;
                    _arg2 = _Parcel.readTypedObject(data, network.columba.app.rns.api.model.Identity.CREATOR);
                    network.columba.app.rns.api.model.DeliveryMethod _arg3;
                    // DeliveryMethod is read with its own Creator, so its writeToParcel and
                    // Creator must agree field for field.
                    _arg3 = _Parcel.readTypedObject(data, network.columba.app.rns.api.model.DeliveryMethod.CREATOR);
                    boolean _arg4;
                    // Booleans travel as ints, and any nonzero value reads as true. Proxy writes 1
                    // for true, which reads back as 0 != 1, giving true; it writes 0 for false.
                    _arg4 = (0 != data.readInt());
                    android.os.ParcelFileDescriptor _arg5;
                    _arg5 = _Parcel.readTypedObject(data, android.os.ParcelFileDescriptor.CREATOR);
                    java.lang.String _arg6;
                    _arg6 = data.readString();
                    java.lang.String _arg7;
                    _arg7 = data.readString();
                    network.columba.app.rns.api.model.IconAppearance _arg8;
                    _arg8 = _Parcel.readTypedObject(data, network.columba.app.rns.api.model.IconAppearance.CREATOR);
                    android.os.Bundle _arg9;
                    // The Bundle uses the same presence flag, so a null Bundle reaches the service
                    // as null, not as an empty Bundle.
                    _arg9 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
                    byte[] _arg10;
                    // Image bytes are read with createByteArray, so a null array arrives as null
                    // and an empty one arrives as a zero-length array.
                    _arg10 = data.createByteArray();
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg11;
                    _arg11 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendLxmfMessageWithMethod(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10, _arg11);
                    return true;
                }
                case TRANSACTION_sendReaction: {
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    network.columba.app.rns.api.model.Identity _arg3;
                    _arg3 = _Parcel.readTypedObject(data, network.columba.app.rns.api.model.Identity.CREATOR);
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg4;
                    _arg4 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendReaction(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                // Observer cases decode only the callback binder and hand it on, and no reply is
                // written.
                case TRANSACTION_registerMessageObserver: {
                    network.columba.app.rns.ipc.callback.IRnsMessageCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerMessageObserver(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterMessageObserver: {
                    network.columba.app.rns.ipc.callback.IRnsMessageCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterMessageObserver(_arg0);
                    return true;
                }
                case TRANSACTION_registerDeliveryStatusObserver: {
                    network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerDeliveryStatusObserver(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterDeliveryStatusObserver: {
                    network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterDeliveryStatusObserver(_arg0);
                    return true;
                }
                case TRANSACTION_registerTransferProgressObserver: {
                    network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerTransferProgressObserver(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterTransferProgressObserver: {
                    network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterTransferProgressObserver(_arg0);
                    return true;
                }
                // Query cases decode only the callback. Any answer can reach the caller only
                // through it.
                case TRANSACTION_getLxmfIdentity: {
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getLxmfIdentity(_arg0);
                    return true;
                }
                case TRANSACTION_getLxmfDestination: {
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getLxmfDestination(_arg0);
                    return true;
                }
                case TRANSACTION_setOutboundPropagationNode: {
                    byte[] _arg0;
                    // A null destination hash is preserved. writeByteArray(null) writes length -1
                    // and createByteArray turns that back into null, so the service can tell null
                    // from an empty array.
                    _arg0 = data.createByteArray();
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
                    _arg1 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.setOutboundPropagationNode(_arg0, _arg1);
                    return true;
                }
                // This query takes a string-result callback type, not the general result callback
                // used by the other queries.
                case TRANSACTION_getOutboundPropagationNode: {
                    network.columba.app.rns.ipc.callback.IRnsStringCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsStringCallback.Stub.asInterface(data.readStrongBinder());
                    this.getOutboundPropagationNode(_arg0);
                    return true;
                }
                case TRANSACTION_requestMessagesFromPropagationNode: {
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    int _arg1;
                    // maxMessages arrives exactly as written, including zero or negative values.
                    _arg1 = data.readInt();
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg2;
                    _arg2 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.requestMessagesFromPropagationNode(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_getPropagationState: {
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getPropagationState(_arg0);
                    return true;
                }
                case TRANSACTION_cancelMessageSync: {
                    network.columba.app.rns.ipc.callback.IRnsResultCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.cancelMessageSync(_arg0);
                    return true;
                }
                case TRANSACTION_registerPropagationStateObserver: {
                    network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerPropagationStateObserver(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterPropagationStateObserver: {
                    network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback _arg0;
                    _arg0 = network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterPropagationStateObserver(_arg0);
                    return true;
                }
                // Neither settings case carries a callback, so the service has no channel to
                // answer on.
                case TRANSACTION_setConversationActive: {
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setConversationActive(_arg0);
                    return true;
                }
                case TRANSACTION_setIncomingMessageSizeLimit: {
                    int _arg0;
                    // limitKb arrives as the raw int the caller wrote.
                    _arg0 = data.readInt();
                    this.setIncomingMessageSizeLimit(_arg0);
                    return true;
                }
                // Codes not listed here fall through to Binder's own handling. Binder serves
                // framework codes and reports any other code as not handled.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side wrapper around a remote binder. Each method obtains a pooled Parcel, writes
         * the interface token and then the arguments in the order onTransact reads them, sends the
         * Parcel with FLAG_ONEWAY and no reply Parcel, and recycles it.
         */
        private static class Proxy implements network.columba.app.rns.ipc.IRnsLxmf {
            /**
             * The remote service binder. Every transaction goes through it, and asBinder exposes
             * it.
             */
            private android.os.IBinder mRemote;

            /**
             * Stores the binder as given, with no check here that it implements this interface.
             * The check happens on the service side, when the token is enforced.
             */
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder, not this wrapper, so the binder can be passed
                // on or compared with the one the Proxy was built from.
                return mRemote;
            }

            /**
             * Returns the DESCRIPTOR token that this Proxy writes on every call.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendLxmfMessage(byte[] messageBytes, java.lang.String destination, network.columba.app.rns.api.model.Identity identity, android.os.ParcelFileDescriptor attachment, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                // Parcel.obtain takes a Parcel from a shared pool. The finally block returns it
                // even when transact throws, so a failed call does not leak it.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The token must come first because onTransact checks it before reading any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(messageBytes);
                    _data.writeString(destination);
                    _Parcel.writeTypedObject(_data, identity, 0);
                    // With flags 0, writeToParcel does not close the caller's descriptor, so the
                    // caller keeps ownership of it. The receiving process gets its own duplicate
                    // descriptor.
                    _Parcel.writeTypedObject(_data, attachment, 0);
                    // Writes the callback's binder, or a null binder if callback is null. The
                    // service can then call back into this process.
                    _data.writeStrongInterface(callback);
                    // FLAG_ONEWAY makes transact return without waiting for the service. That is
                    // why reply is null and the method cannot return a result.
                    mRemote.transact(Stub.TRANSACTION_sendLxmfMessage, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void sendLxmfMessageWithMethod(byte[] messageBytes, java.lang.String destination, network.columba.app.rns.api.model.Identity identity, network.columba.app.rns.api.model.DeliveryMethod deliveryMethod, boolean tryPropagationOnFail, android.os.ParcelFileDescriptor attachment, @androidx.annotation.Nullable java.lang.String title, @androidx.annotation.Nullable java.lang.String content, network.columba.app.rns.api.model.IconAppearance iconAppearance, android.os.Bundle fields, byte[] imageData, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                // Writes the twelve fields below in the order the matching onTransact case reads
                // them. Adding a parameter means inserting it at the same position on both sides.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(messageBytes);
                    _data.writeString(destination);
                    _Parcel.writeTypedObject(_data, identity, 0);
                    _Parcel.writeTypedObject(_data, deliveryMethod, 0);
                    // true is written as 1 and false as 0, matching the nonzero test in
                    // onTransact.
                    _data.writeInt(((tryPropagationOnFail) ? (1) : (0)));
                    _Parcel.writeTypedObject(_data, attachment, 0);
                    _data.writeString(title);
                    _data.writeString(content);
                    _Parcel.writeTypedObject(_data, iconAppearance, 0);
                    // A null fields Bundle is sent as the single int 0, with no Bundle payload
                    // after it.
                    _Parcel.writeTypedObject(_data, fields, 0);
                    // A null imageData is written as length -1, which the service reads back as
                    // null.
                    _data.writeByteArray(imageData);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_sendLxmfMessageWithMethod, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void sendReaction(byte[] emojiMessageBytes, java.lang.String destination, java.lang.String emoji, network.columba.app.rns.api.model.Identity identity, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(emojiMessageBytes);
                    _data.writeString(destination);
                    // The emoji string goes after destination and before identity, matching the
                    // read order in onTransact's sendReaction case.
                    _data.writeString(emoji);
                    _Parcel.writeTypedObject(_data, identity, 0);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_sendReaction, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerMessageObserver(network.columba.app.rns.ipc.callback.IRnsMessageCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Registration and unregistration both send only the callback binder. Passing
                    // the same callback object to both sends the same underlying binder.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerMessageObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterMessageObserver(network.columba.app.rns.ipc.callback.IRnsMessageCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterMessageObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerDeliveryStatusObserver(network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerDeliveryStatusObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDeliveryStatusObserver(network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterDeliveryStatusObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerTransferProgressObserver(network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerTransferProgressObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterTransferProgressObserver(network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterTransferProgressObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getLxmfIdentity(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Query calls send only the callback, because the one-way transact leaves no
                    // reply to carry a value.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_getLxmfIdentity, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getLxmfDestination(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_getLxmfDestination, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setOutboundPropagationNode(@androidx.annotation.Nullable byte[] destinationHash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // destinationHash may be null. It is written as length -1 and reaches the
                    // service as null.
                    _data.writeByteArray(destinationHash);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_setOutboundPropagationNode, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getOutboundPropagationNode(network.columba.app.rns.ipc.callback.IRnsStringCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_getOutboundPropagationNode, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void requestMessagesFromPropagationNode(@androidx.annotation.Nullable byte[] destinationHash, int maxMessages, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(destinationHash);
                    // maxMessages follows the hash, matching the read order in onTransact.
                    _data.writeInt(maxMessages);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_requestMessagesFromPropagationNode, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getPropagationState(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // State and cancel requests, like the other queries, send only the callback
                    // and return at once.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_getPropagationState, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void cancelMessageSync(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_cancelMessageSync, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerPropagationStateObserver(network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerPropagationStateObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterPropagationStateObserver(network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterPropagationStateObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setConversationActive(boolean active) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is sent as 1 or 0. There is no callback and the send is one-way, so
                    // the caller learns nothing about whether the value was applied.
                    _data.writeInt(((active) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setConversationActive, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setIncomingMessageSizeLimit(int limitKb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // limitKb is written with no range check.
                    _data.writeInt(limitKb);
                    mRemote.transact(Stub.TRANSACTION_setIncomingMessageSizeLimit, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Do-nothing implementation: every method returns at once without touching its arguments or
     * calling its callback. A caller waiting on a callback from it never hears back.
     */
    public class Default implements network.columba.app.rns.ipc.IRnsLxmf {
        @Override
        public void sendLxmfMessage(byte[] messageBytes, java.lang.String destination, network.columba.app.rns.api.model.Identity identity, android.os.ParcelFileDescriptor attachment, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void sendLxmfMessageWithMethod(byte[] messageBytes, java.lang.String destination, network.columba.app.rns.api.model.Identity identity, network.columba.app.rns.api.model.DeliveryMethod deliveryMethod, boolean tryPropagationOnFail, android.os.ParcelFileDescriptor attachment, @androidx.annotation.Nullable java.lang.String title, @androidx.annotation.Nullable java.lang.String content, network.columba.app.rns.api.model.IconAppearance iconAppearance, android.os.Bundle fields, byte[] imageData, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void sendReaction(byte[] emojiMessageBytes, java.lang.String destination, java.lang.String emoji, network.columba.app.rns.api.model.Identity identity, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void registerMessageObserver(network.columba.app.rns.ipc.callback.IRnsMessageCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void unregisterMessageObserver(network.columba.app.rns.ipc.callback.IRnsMessageCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void registerDeliveryStatusObserver(network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void unregisterDeliveryStatusObserver(network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void registerTransferProgressObserver(network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void unregisterTransferProgressObserver(network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void getLxmfIdentity(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void getLxmfDestination(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void setOutboundPropagationNode(@androidx.annotation.Nullable byte[] destinationHash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void getOutboundPropagationNode(network.columba.app.rns.ipc.callback.IRnsStringCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void requestMessagesFromPropagationNode(@androidx.annotation.Nullable byte[] destinationHash, int maxMessages, network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void getPropagationState(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void cancelMessageSync(network.columba.app.rns.ipc.callback.IRnsResultCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void registerPropagationStateObserver(network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void unregisterPropagationStateObserver(network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void setConversationActive(boolean active) throws android.os.RemoteException {
        }

        @Override
        public void setIncomingMessageSizeLimit(int limitKb) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // No binder backs this object, so asBinder returns null and it cannot be sent across
            // processes.
            return null;
        }
    }
}
