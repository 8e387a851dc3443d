/*
 * Streams string values from one process to a listener in another over Binder, one call per value.
 * A sender wraps the listener's IBinder with Stub.asInterface and calls onString through a Proxy,
 * which sends each value one-way. The listener's Stub.onTransact checks the interface token and
 * hands the value to onString. There is no error path, only the single event method.
 */
package network.columba.app.rns.ipc.callback;

/** IPC callback that emits string events. */
public interface IRnsStringEventCallback extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsStringEventCallback {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registering under DESCRIPTOR lets an in-process sender get this object back and call it
      // directly.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an network.columba.app.rns.ipc.callback.IRnsStringEventCallback
     * interface, generating a proxy if needed.
     */
    public static IRnsStringEventCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The local object is cast only if it implements this interface; otherwise calls go through
      // a Proxy.
      if (((iin != null) && (iin instanceof IRnsStringEventCallback))) {
        return ((IRnsStringEventCallback) iin);
      }
      return new IRnsStringEventCallback.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(
        int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      // enforceInterface throws when the leading token names another interface, so only matching
      // senders reach onString.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
          && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onString:
          {
            java.lang.String _arg0;
            // A null value sent by the Proxy arrives as null.
            _arg0 = data.readString();
            this.onString(_arg0);
            return true;
          }
        default:
          {
            // Codes other than onString's are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    private static class Proxy implements IRnsStringEventCallback {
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
      public void onString(java.lang.String value) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          // Written before the value because the receiver checks the token first.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(value);
          // One-way, so the reporting side does not block on the receiver.
          mRemote.transact(Stub.TRANSACTION_onString, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          // Recycled in finally, so the Parcel returns to the pool even when transact fails.
          _data.recycle();
        }
      }
    }

    /** Codes follow declaration order and must match on both ends. */
    static final int TRANSACTION_onString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsStringEventCallback {
    /**
     * Default discards every value and returns null from asBinder, leaving no binder to send
     * across processes.
     */
    @Override
    public void onString(java.lang.String value) throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.callback.IRnsStringEventCallback";

  /** Called for each emitted string. */
  public void onString(java.lang.String value) throws android.os.RemoteException;
}
