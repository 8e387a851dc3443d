/*
 * Carries seven telemetry commands across a Binder boundary: sending a location report, requesting
 * a peer's telemetry, switching collector mode, storing this device's telemetry, setting which
 * requesters are allowed, and registering or unregistering a location observer. A client obtains
 * an implementation from asInterface. That returns the service object directly when it lives in
 * the same process, and otherwise wraps the binder in Proxy. Proxy flattens each call's arguments
 * into a Parcel under a numbered transaction code, and Stub.onTransact on the serving side reads
 * them back in the same order and calls the matching abstract method. Every call is one-way, so no
 * reply comes back. Outcomes travel through the IRnsResultCallback or
 * IRnsLocationTelemetryCallback binder passed with the arguments.
 */
package network.columba.app.rns.ipc;

/** IPC interface for sending, requesting and observing telemetry. */
public interface IRnsTelemetry extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsTelemetry {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registering this object under DESCRIPTOR makes queryLocalInterface on it return the object
      // itself, which is how asInterface recognises an in-process service and skips marshalling.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an network.columba.app.rns.ipc.IRnsTelemetry interface, generating
     * a proxy if needed.
     */
    public static IRnsTelemetry asInterface(android.os.IBinder obj) {
      // A null binder yields null rather than a proxy, so callers must check the result before
      // calling through it.
      if ((obj == null)) {
        return null;
      }
      // A matching local interface means caller and service share a process, so methods are then
      // invoked directly on the object and no Parcel is built.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IRnsTelemetry))) {
        return ((IRnsTelemetry) iin);
      }
      // Any other binder is treated as remote, and each call builds a new Proxy, so two calls with
      // the same binder give two distinct wrapper objects.
      return new IRnsTelemetry.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(
        int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      // The token check covers only the application call range, so system codes such as
      // INTERFACE_TRANSACTION are handled without it; a parcel whose token is not DESCRIPTOR is
      // rejected by enforceInterface with an exception.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
          && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      // Answering a descriptor query with the interface name lets a caller learn which interface
      // this binder implements.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Each case must read its fields in exactly the order and with exactly the types its Proxy
      // method wrote them, because a single mismatch shifts every later read and corrupts the
      // remaining arguments.
      switch (code) {
        case TRANSACTION_sendLocationTelemetry:
          {
            // The layout for this call is the byte array, then location, destination and
            // appearance, each as an int presence marker followed by the object only when the
            // marker is nonzero, then the callback binder.
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.api.model.LocationTelemetry _arg1;
            _arg1 =
                _Parcel.readTypedObject(
                    data, network.columba.app.rns.api.model.LocationTelemetry.CREATOR);
            network.columba.app.rns.api.model.Identity _arg2;
            _arg2 =
                _Parcel.readTypedObject(data, network.columba.app.rns.api.model.Identity.CREATOR);
            network.columba.app.rns.api.model.IconAppearance _arg3;
            _arg3 =
                _Parcel.readTypedObject(
                    data, network.columba.app.rns.api.model.IconAppearance.CREATOR);
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg4;
            // The callback arrives as a raw binder and is turned back into an IRnsResultCallback
            // through that interface's own asInterface, so a null binder gives a null callback.
            _arg4 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            // No reply parcel is written and true is returned at once; the implementation reports
            // its outcome later through the callback in _arg4.
            this.sendLocationTelemetry(_arg0, _arg1, _arg2, _arg3, _arg4);
            return true;
          }
        case TRANSACTION_sendTelemetryRequest:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.api.model.Identity _arg1;
            _arg1 =
                _Parcel.readTypedObject(data, network.columba.app.rns.api.model.Identity.CREATOR);
            long _arg2;
            _arg2 = data.readLong();
            boolean _arg3;
            // Booleans travel as ints and any nonzero value reads as true, so the 1 and 0 written
            // by the proxy for true and false map back exactly.
            _arg3 = (0 != data.readInt());
            boolean _arg4;
            _arg4 = (0 != data.readInt());
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg5;
            _arg5 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.sendTelemetryRequest(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
            return true;
          }
        case TRANSACTION_setTelemetryCollectorMode:
          {
            boolean _arg0;
            _arg0 = (0 != data.readInt());
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.setTelemetryCollectorMode(_arg0, _arg1);
            return true;
          }
        case TRANSACTION_storeOwnTelemetry:
          {
            java.lang.String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.api.model.IconAppearance _arg1;
            _arg1 =
                _Parcel.readTypedObject(
                    data, network.columba.app.rns.api.model.IconAppearance.CREATOR);
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg2;
            _arg2 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.storeOwnTelemetry(_arg0, _arg1, _arg2);
            return true;
          }
        case TRANSACTION_setTelemetryAllowedRequesters:
          {
            java.lang.String[] _arg0;
            // The array of allowed requester hashes is rebuilt here together with its length,
            // matching the writeStringArray call in the proxy.
            _arg0 = data.createStringArray();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.setTelemetryAllowedRequesters(_arg0, _arg1);
            return true;
          }
        case TRANSACTION_registerTelemetryObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback _arg0;
            // Because asInterface builds a new Proxy for a remote binder on each call, the
            // observer passed to unregister is a different Proxy object from the one passed to
            // register; only their asBinder values tie them to the same client.
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.registerTelemetryObserver(_arg0);
            return true;
          }
        case TRANSACTION_unregisterTelemetryObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.unregisterTelemetryObserver(_arg0);
            return true;
          }
        default:
          {
            // Codes that match none of the seven cases, including unknown ones, fall through to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    /**
     * Client-side implementation for a remote service. Every method packs its arguments and sends
     * them to mRemote without waiting for the service to run the call.
     */
    private static class Proxy implements IRnsTelemetry {
      /**
       * This is the remote binder that receives every call; it is set once, in the constructor.
       */
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        // Returning the wrapped binder lets the proxy be written into another Parcel or passed
        // back to asInterface.
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void sendLocationTelemetry(
          byte[] packedTelemetry,
          network.columba.app.rns.api.model.LocationTelemetry location,
          network.columba.app.rns.api.model.Identity destination,
          network.columba.app.rns.api.model.IconAppearance appearance,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        // A pooled Parcel is borrowed for the call. The finally block returns it with recycle even
        // when transact throws, and the Parcel must not be touched after that.
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          // The interface token is written first because enforceInterface on the receiving side
          // checks it before any argument is read.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(packedTelemetry);
          _Parcel.writeTypedObject(_data, location, 0);
          _Parcel.writeTypedObject(_data, destination, 0);
          _Parcel.writeTypedObject(_data, appearance, 0);
          _data.writeStrongInterface(callback);
          // FLAG_ONEWAY together with a null reply makes transact return without waiting for the
          // service, so no result or remote exception reaches the caller here; the outcome comes
          // back only through callback.
          mRemote.transact(Stub.TRANSACTION_sendLocationTelemetry, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void sendTelemetryRequest(
          byte[] destinationHash,
          network.columba.app.rns.api.model.Identity identity,
          long timebase,
          boolean isCollectorRequest,
          boolean stream,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // For a request with isCollectorRequest false and stream true, the parcel holds the
          // token, the hash bytes, the identity marker and body, the long timebase, then 0 and 1,
          // then the callback binder.
          _data.writeByteArray(destinationHash);
          _Parcel.writeTypedObject(_data, identity, 0);
          _data.writeLong(timebase);
          _data.writeInt(((isCollectorRequest) ? (1) : (0)));
          _data.writeInt(((stream) ? (1) : (0)));
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_sendTelemetryRequest, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void setTelemetryCollectorMode(
          boolean enabled, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((enabled) ? (1) : (0)));
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_setTelemetryCollectorMode, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void storeOwnTelemetry(
          java.lang.String ownHashHex,
          network.columba.app.rns.api.model.IconAppearance iconAppearance,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(ownHashHex);
          _Parcel.writeTypedObject(_data, iconAppearance, 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_storeOwnTelemetry, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void setTelemetryAllowedRequesters(
          java.lang.String[] allowedHashesHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStringArray(allowedHashesHex);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_setTelemetryAllowedRequesters, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void registerTelemetryObserver(
          network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the observer's binder is sent, and the service side rebuilds it as an
          // IRnsLocationTelemetryCallback that it can call later.
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_registerTelemetryObserver, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void unregisterTelemetryObserver(
          network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_unregisterTelemetryObserver, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }
    }

    /**
     * Codes are FIRST_CALL_TRANSACTION plus the method's index. With FIRST_CALL_TRANSACTION equal
     * to 1, they run from 1 for sendLocationTelemetry to 7 for unregisterTelemetryObserver. Both
     * ends must use the same numbering, because a shifted code routes a call into the wrong case.
     */
    static final int TRANSACTION_sendLocationTelemetry =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_sendTelemetryRequest =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setTelemetryCollectorMode =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_storeOwnTelemetry =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setTelemetryAllowedRequesters =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_registerTelemetryObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_unregisterTelemetryObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsTelemetry {
    /**
     * Every method of Default returns without doing anything, so no callback it is given is ever
     * invoked.
     */
    @Override
    public void sendLocationTelemetry(
        byte[] packedTelemetry,
        network.columba.app.rns.api.model.LocationTelemetry location,
        network.columba.app.rns.api.model.Identity destination,
        network.columba.app.rns.api.model.IconAppearance appearance,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    @Override
    public void sendTelemetryRequest(
        byte[] destinationHash,
        network.columba.app.rns.api.model.Identity identity,
        long timebase,
        boolean isCollectorRequest,
        boolean stream,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    @Override
    public void setTelemetryCollectorMode(
        boolean enabled, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    @Override
    public void storeOwnTelemetry(
        java.lang.String ownHashHex,
        network.columba.app.rns.api.model.IconAppearance iconAppearance,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    @Override
    public void setTelemetryAllowedRequesters(
        java.lang.String[] allowedHashesHex,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    @Override
    public void registerTelemetryObserver(
        network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback callback)
        throws android.os.RemoteException {}

    @Override
    public void unregisterTelemetryObserver(
        network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback callback)
        throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      // Without a binder, a Default instance cannot be written into a Parcel as an interface or
      // reached from another process.
      return null;
    }
  }

  /** @noinspection VisibilityModifier*/
  class _Parcel {

    /**
     * An int presence marker is read first, and the object is built from the bytes that follow
     * only when the marker is nonzero; a zero marker gives null and consumes nothing further.
     */
    private static <T> T readTypedObject(
        android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
      return ((0 != parcel.readInt()) ? c.createFromParcel(parcel) : null);
    }

    private static <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T t, int parcelableFlags) {
      // A value is written as 1 followed by the object's fields, and null as a lone 0, so
      // readTypedObject can restore null exactly; the two helpers must always be used as a pair
      // for the same argument.
      if ((t != null)) {
        parcel.writeInt(1);
        t.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }

  /**
   * This interface name is the token written into every call parcel and the answer to
   * INTERFACE_TRANSACTION, so client and service must use exactly the same string.
   */
  java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.IRnsTelemetry";

  /**
   * Send a location telemetry message.
   *
   * @param packedTelemetry pre-packed telemetry payload
   * @param location location telemetry data
   * @param destination destination identity
   * @param appearance appearance to send, or null
   * @param callback result callback
   */
  public void sendLocationTelemetry(
          byte[] packedTelemetry,
          network.columba.app.rns.api.model.LocationTelemetry location,
          network.columba.app.rns.api.model.Identity destination,
          network.columba.app.rns.api.model.IconAppearance appearance,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /**
   * Send a telemetry request to a peer.
   *
   * @param destinationHash destination hash
   * @param identity destination identity
   * @param timebase request timebase
   * @param isCollectorRequest whether this is a collector request
   * @param stream whether to request streaming updates
   * @param callback result callback
   */
  public void sendTelemetryRequest(
          byte[] destinationHash,
          network.columba.app.rns.api.model.Identity identity,
          long timebase,
          boolean isCollectorRequest,
          boolean stream,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /**
   * Enable or disable telemetry collector mode.
   *
   * @param enabled whether collector mode should be enabled
   * @param callback result callback
   */
  public void setTelemetryCollectorMode(
          boolean enabled, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /**
   * Store our own telemetry for sharing.
   *
   * @param ownHashHex this device's identity hash as hex
   * @param iconAppearance optional appearance, or null
   * @param callback result callback
   */
  public void storeOwnTelemetry(
          java.lang.String ownHashHex,
          network.columba.app.rns.api.model.IconAppearance iconAppearance,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /**
   * Set the list of identities allowed to retrieve our telemetry.
   *
   * @param allowedHashesHex list of allowed identity hashes as hex
   * @param callback result callback
   */
  public void setTelemetryAllowedRequesters(
          java.lang.String[] allowedHashesHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /**
   * Register an observer for received location telemetry.
   *
   * @param callback the observer callback to register
   */
  public void registerTelemetryObserver(
          network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback callback)
      throws android.os.RemoteException;

  /**
   * Unregister a previously registered telemetry observer.
   *
   * @param callback the observer callback to remove
   */
  public void unregisterTelemetryObserver(
          network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback callback)
      throws android.os.RemoteException;
}
