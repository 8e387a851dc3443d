/*
 * Defines the binder contract through which a client asks the backend for its core, LXMF,
 * telephony, telemetry, transport-admin and capabilities handles, and registers or removes a
 * capabilities observer. Every call is one-way: the proxy sends only the callback binder, with
 * FLAG_ONEWAY and no reply parcel. On the serving side, onTransact unpacks that binder and calls
 * the matching method, so any answer has to come back through the callback. The serving side
 * extends Stub, Proxy wraps a remote binder for the client, and asInterface chooses between the
 * two; Default implements every method as a no-op.
 */
package network.columba.app.rns.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import network.columba.app.rns.ipc.callback.IRnsCapabilitiesCallback;
import network.columba.app.rns.ipc.callback.IRnsCoreCallback;
import network.columba.app.rns.ipc.callback.IRnsLxmfCallback;
import network.columba.app.rns.ipc.callback.IRnsTelemetryCallback;
import network.columba.app.rns.ipc.callback.IRnsTelephonyCallback;
import network.columba.app.rns.ipc.callback.IRnsTransportAdminCallback;

public interface IRnsBackend extends IInterface {
    /**
     * Interface token written at the start of each request and checked by onTransact; it is also
     * the answer to a descriptor query, so both sides must use exactly this string.
     */
    String DESCRIPTOR = "network.columba.app.rns.ipc.IRnsBackend";

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IRnsBackend {
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 to 7. Proxy and onTransact share these
         * constants, so a peer that numbers the methods differently would have its calls
         * dispatched to the wrong method.
         */
        static final int TRANSACTION_getCore = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getLxmf = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getTelephony = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getTelemetry = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getTransportAdmin = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCapabilities = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_registerCapabilitiesObserver = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_unregisterCapabilitiesObserver = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Attaching under DESCRIPTOR makes queryLocalInterface on this binder return the
            // object itself, which is how asInterface avoids a proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an network.columba.app.rns.ipc.IRnsBackend interface,
         * generating a proxy if needed.
         */
        public static IRnsBackend asInterface(IBinder obj) {
            // A null binder gives a null interface, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder belongs to this
            // process; the implementation is then called directly, with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRnsBackend))) {
                return ((IRnsBackend) iin);
            }
            // Otherwise the binder is remote, and each call is marshalled into a Parcel by a new
            // Proxy.
            return new IRnsBackend.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the serving side for each incoming transaction and returns true for every code
         * it handles; nothing is written to reply for method calls, since all of them are one-way.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only application call codes carry the interface token, and enforceInterface throws
            // SecurityException if the token read from data is not DESCRIPTOR; system codes such
            // as INTERFACE_TRANSACTION skip this check.
            if ((code >= FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            // Answers a descriptor query by writing DESCRIPTOR into the reply.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_getCore: {
                    // Each case reads the one strong binder the proxy wrote and wraps it with that
                    // callback type's asInterface before calling the method. The reads must mirror
                    // the proxy's writes exactly.
                    IRnsCoreCallback _cb;
                    _cb = IRnsCoreCallback.Stub.asInterface(data.readStrongBinder());
                    this.getCore(_cb);
                    return true;
                }
                case TRANSACTION_getLxmf: {
                    IRnsLxmfCallback _cb;
                    _cb = IRnsLxmfCallback.Stub.asInterface(data.readStrongBinder());
                    this.getLxmf(_cb);
                    return true;
                }
                case TRANSACTION_getTelephony: {
                    IRnsTelephonyCallback _cb;
                    _cb = IRnsTelephonyCallback.Stub.asInterface(data.readStrongBinder());
                    this.getTelephony(_cb);
                    return true;
                }
                case TRANSACTION_getTelemetry: {
                    IRnsTelemetryCallback _cb;
                    _cb = IRnsTelemetryCallback.Stub.asInterface(data.readStrongBinder());
                    this.getTelemetry(_cb);
                    return true;
                }
                case TRANSACTION_getTransportAdmin: {
                    IRnsTransportAdminCallback _cb;
                    _cb = IRnsTransportAdminCallback.Stub.asInterface(data.readStrongBinder());
                    this.getTransportAdmin(_cb);
                    return true;
                }
                case TRANSACTION_getCapabilities: {
                    IRnsCapabilitiesCallback _cb;
                    _cb = IRnsCapabilitiesCallback.Stub.asInterface(data.readStrongBinder());
                    this.getCapabilities(_cb);
                    return true;
                }
                case TRANSACTION_registerCapabilitiesObserver: {
                    // The observer is read the same way as for a one-shot request; matching a
                    // later removal to this registration is left to the implementation.
                    IRnsCapabilitiesCallback _cb;
                    _cb = IRnsCapabilitiesCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCapabilitiesObserver(_cb);
                    return true;
                }
                case TRANSACTION_unregisterCapabilitiesObserver: {
                    IRnsCapabilitiesCallback _cb;
                    _cb = IRnsCapabilitiesCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCapabilitiesObserver(_cb);
                    return true;
                }
                default: {
                    // Codes not listed fall through to Binder.onTransact, which handles the
                    // remaining system codes and returns false for anything it does not recognise.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRnsBackend {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same descriptor that the stub enforces.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override public void getCore(IRnsCoreCallback _cb) throws RemoteException {
                // Parcel.obtain takes a parcel from the platform pool; the finally block recycles
                // it even when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before the callback binder.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder so that the serving process can call back into
                    // this one; a null callback is written as a null binder.
                    _data.writeStrongInterface(_cb);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for
                    // getCore to run. The result arrives later through the callback, and
                    // exceptions thrown by the implementation do not reach this caller.
                    mRemote.transact(TRANSACTION_getCore, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void getLxmf(IRnsLxmfCallback _cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(_cb);
                    // Same one-way pattern as getCore, under the getLxmf code.
                    mRemote.transact(TRANSACTION_getLxmf, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void getTelephony(IRnsTelephonyCallback _cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(_cb);
                    // One-way request; the telephony handle arrives only through the callback.
                    mRemote.transact(TRANSACTION_getTelephony, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void getTelemetry(IRnsTelemetryCallback _cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(_cb);
                    // One-way request; the telemetry handle arrives only through the callback.
                    mRemote.transact(TRANSACTION_getTelemetry, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void getTransportAdmin(IRnsTransportAdminCallback _cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(_cb);
                    // One-way request; the transport-admin handle arrives only through the
                    // callback.
                    mRemote.transact(TRANSACTION_getTransportAdmin, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void getCapabilities(IRnsCapabilitiesCallback _cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(_cb);
                    // One-way request for the current capabilities, delivered through the
                    // callback.
                    mRemote.transact(TRANSACTION_getCapabilities, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void registerCapabilitiesObserver(IRnsCapabilitiesCallback _cb)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(_cb);
                    // Registration is one-way as well, so the observer may not be registered yet
                    // when transact returns.
                    mRemote.transact(TRANSACTION_registerCapabilitiesObserver, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void unregisterCapabilitiesObserver(IRnsCapabilitiesCallback _cb)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(_cb);
                    // Removal is processed asynchronously, so a notification already in flight may
                    // still reach the observer after this returns.
                    mRemote.transact(TRANSACTION_unregisterCapabilitiesObserver, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * None of these methods returns a value, matching the one-way transactions: each result goes
     * to the callback it is given.
     */
    void getCore(IRnsCoreCallback callback) throws RemoteException;
    void getLxmf(IRnsLxmfCallback callback) throws RemoteException;
    void getTelephony(IRnsTelephonyCallback callback) throws RemoteException;
    void getTelemetry(IRnsTelemetryCallback callback) throws RemoteException;
    void getTransportAdmin(IRnsTransportAdminCallback callback) throws RemoteException;
    void getCapabilities(IRnsCapabilitiesCallback callback) throws RemoteException;
    void registerCapabilitiesObserver(IRnsCapabilitiesCallback callback) throws RemoteException;
    void unregisterCapabilitiesObserver(IRnsCapabilitiesCallback callback) throws RemoteException;

    /** Default implementation for IRnsBackend. */
    class Default implements IRnsBackend {
        /**
         * Does nothing and never invokes the callback, so a caller that waits on it gets no
         * answer.
         */
        @Override public void getCore(IRnsCoreCallback callback) throws RemoteException {}
        @Override public void getLxmf(IRnsLxmfCallback callback) throws RemoteException {}
        @Override public void getTelephony(IRnsTelephonyCallback callback) throws RemoteException {}
        @Override public void getTelemetry(IRnsTelemetryCallback callback) throws RemoteException {}
        @Override public void getTransportAdmin(IRnsTransportAdminCallback callback)
                throws RemoteException {}
        @Override public void getCapabilities(IRnsCapabilitiesCallback callback)
                throws RemoteException {}
        @Override public void registerCapabilitiesObserver(IRnsCapabilitiesCallback callback)
                throws RemoteException {}
        @Override public void unregisterCapabilitiesObserver(IRnsCapabilitiesCallback callback)
                throws RemoteException {}
        /**
         * Returns null because Default is not backed by any binder.
         */
        @Override public IBinder asBinder() { return null; }
    }
}
