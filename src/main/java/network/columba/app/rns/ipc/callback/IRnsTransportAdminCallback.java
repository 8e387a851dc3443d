/*
 * Defines the binder callback through which one process hands another a live IRnsTransportAdmin
 * handle. On the sending side, asInterface wraps a remote binder in a Proxy, which writes the
 * interface token and the admin binder into a parcel and sends it one-way. On the receiving side,
 * Stub.onTransact checks the token, turns the binder back into an IRnsTransportAdmin and calls
 * onTransportAdmin. Both ends must agree on DESCRIPTOR and the transaction code.
 */
package network.columba.app.rns.ipc.callback;

/** IPC callback that hands over the transport admin binder. */
public interface IRnsTransportAdminCallback extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsTransportAdminCallback {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an network.columba.app.rns.ipc.callback.IRnsTransportAdminCallback
     * interface, generating a proxy if needed.
     */
    public static IRnsTransportAdminCallback asInterface(android.os.IBinder obj) {
      // A null binder yields null rather than a proxy wrapping nothing.
      if ((obj == null)) {
        return null;
      }
      // When the binder lives in this process, queryLocalInterface returns the Stub itself, so the
      // call runs directly without parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IRnsTransportAdminCallback))) {
        return ((IRnsTransportAdminCallback) iin);
      }
      return new IRnsTransportAdminCallback.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(
        int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      // Only user call codes carry the token the proxy writes, so system codes skip
      // enforceInterface, which throws on a mismatched descriptor.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
          && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onTransportAdmin:
          {
            network.columba.app.rns.ipc.IRnsTransportAdmin _arg0;
            // The received binder is wrapped again, so the receiver gets a local object or a
            // proxy; a null binder gives a null argument.
            _arg0 = network.columba.app.rns.ipc.IRnsTransportAdmin.Stub.asInterface(data.readStrongBinder());
            this.onTransportAdmin(_arg0);
            // No reply is written because the sender uses FLAG_ONEWAY and passes no reply parcel.
            return true;
          }
        default:
          {
            // Unknown codes go to Binder's default handling, which returns false for them.
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    private static class Proxy implements IRnsTransportAdminCallback {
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
      public void onTransportAdmin(network.columba.app.rns.ipc.IRnsTransportAdmin transportAdmin) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The admin is written as a binder, so the receiver gets a handle to the same object,
          // not a copy.
          _data.writeStrongInterface(transportAdmin);
          // One-way, so the reporting side does not block on the receiver.
          mRemote.transact(Stub.TRANSACTION_onTransportAdmin, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          // Recycling in finally returns the parcel to the pool even when transact throws.
          _data.recycle();
        }
      }
    }

    /** Codes follow declaration order and must match on both ends. */
    static final int TRANSACTION_onTransportAdmin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsTransportAdminCallback {
    @Override
    public void onTransportAdmin(network.columba.app.rns.ipc.IRnsTransportAdmin transportAdmin) throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      // Default has no binder and ignores every call.
      return null;
    }
  }

  java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.callback.IRnsTransportAdminCallback";

  /** Called with the transport admin interface. */
  public void onTransportAdmin(network.columba.app.rns.ipc.IRnsTransportAdmin transportAdmin) throws android.os.RemoteException;
}
