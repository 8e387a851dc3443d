/*
 * Passes a live IRnsTelephony interface between processes over Binder, by reference to its binder
 * and not as copied data. A sender calls onTelephony through a Proxy, which writes that
 * interface's binder and sends it one-way. The receiving Stub.onTransact verifies the token, reads
 * the binder back and rebuilds an IRnsTelephony with IRnsTelephony.Stub.asInterface. Calls on the
 * rebuilt interface reach the object the sender held.
 */
package network.columba.app.rns.ipc.callback;

/** IPC callback that hands over the telephony binder. */
public interface IRnsTelephonyCallback extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsTelephonyCallback {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Lets asInterface return this very object to a caller in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an network.columba.app.rns.ipc.callback.IRnsTelephonyCallback
     * interface, generating a proxy if needed.
     */
    public static IRnsTelephonyCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The direct cast is taken only for a local object of this type; remote binders get a Proxy.
      if (((iin != null) && (iin instanceof IRnsTelephonyCallback))) {
        return ((IRnsTelephonyCallback) iin);
      }
      return new IRnsTelephonyCallback.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(
        int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      // enforceInterface rejects a user-range call whose leading token names another interface.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
          && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onTelephony:
          {
            network.columba.app.rns.ipc.IRnsTelephony _arg0;
            // A null binder becomes a null telephony argument; a local binder yields the object
            // itself, and a remote one yields a proxy.
            _arg0 = network.columba.app.rns.ipc.IRnsTelephony.Stub.asInterface(data.readStrongBinder());
            this.onTelephony(_arg0);
            return true;
          }
        default:
          {
            // Codes other than onTelephony's go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    private static class Proxy implements IRnsTelephonyCallback {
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
      public void onTelephony(network.columba.app.rns.ipc.IRnsTelephony telephony) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the binder of telephony travels, or a null binder if telephony is null, so no
          // state is copied.
          _data.writeStrongInterface(telephony);
          // One-way, so the reporting side does not block on the receiver.
          mRemote.transact(Stub.TRANSACTION_onTelephony, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          // Recycling in finally releases the Parcel even if transact throws.
          _data.recycle();
        }
      }
    }

    /** Codes follow declaration order and must match on both ends. */
    static final int TRANSACTION_onTelephony = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsTelephonyCallback {
    /**
     * Default's onTelephony does nothing, and its asBinder returns null.
     */
    @Override
    public void onTelephony(network.columba.app.rns.ipc.IRnsTelephony telephony) throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.callback.IRnsTelephonyCallback";

  /** Called with the telephony interface. */
  public void onTelephony(network.columba.app.rns.ipc.IRnsTelephony telephony) throws android.os.RemoteException;
}
