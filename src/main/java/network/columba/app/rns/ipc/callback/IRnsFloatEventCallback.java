/*
 * Streams float values from one process to another over Binder, one value per call to onFloat. The
 * receiver extends Stub. The sender obtains the interface through Stub.asInterface, getting the
 * object itself in-process or a Proxy that writes the descriptor token and the raw float. Because
 * the Proxy's calls are one-way, the sender never waits, and Binder delivers one-way calls to the
 * same binder object one at a time. onTransact verifies the token, reads the float and calls
 * onFloat. Default drops every value.
 */
package network.columba.app.rns.ipc.callback;

/** IPC callback that emits float updates. */
public interface IRnsFloatEventCallback extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsFloatEventCallback {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // This attaches the local object under DESCRIPTOR so that a same-process asInterface finds
      // it instead of building a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an network.columba.app.rns.ipc.callback.IRnsFloatEventCallback
     * interface, generating a proxy if needed.
     */
    public static IRnsFloatEventCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A local match bypasses Binder entirely, so onFloat then runs on the caller's thread.
      if (((iin != null) && (iin instanceof IRnsFloatEventCallback))) {
        return ((IRnsFloatEventCallback) iin);
      }
      return new IRnsFloatEventCallback.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(
        int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
          && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        // Rejects a parcel whose leading token is not this descriptor, by throwing before anything
        // is read.
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onFloat:
          {
            float _arg0;
            // Floats carry no presence flag, so 0 and NaN are delivered as ordinary values.
            _arg0 = data.readFloat();
            this.onFloat(_arg0);
            return true;
          }
        default:
          {
            // Leaves any code that is not TRANSACTION_onFloat to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    private static class Proxy implements IRnsFloatEventCallback {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onFloat(float value) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // This single float after the token is exactly what onTransact reads back.
          _data.writeFloat(value);
          // One-way, so the reporting side does not block on the receiver.
          mRemote.transact(Stub.TRANSACTION_onFloat, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          // Returns the Parcel to its pool even on failure.
          _data.recycle();
        }
      }
    }

    /** Codes follow declaration order and must match on both ends. */
    static final int TRANSACTION_onFloat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsFloatEventCallback {
    @Override
    public void onFloat(float value) throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  /**
   * Acts as the key in attachInterface and as the token checked on every call, so both ends must
   * share this exact string.
   */
  java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.callback.IRnsFloatEventCallback";

  /** Called with each new value. */
  public void onFloat(float value) throws android.os.RemoteException;
}
