/*
 * Pushes boolean state updates to a listener over Binder through a single one-way call, onBool.
 * Proxy sends the value as an int, and Stub.onTransact turns it back into a boolean before calling
 * the listener. A listener in the same process is called directly. Since the only argument is a
 * primitive, no presence-marker helper is needed.
 */
package network.columba.app.rns.ipc.callback;

/** IPC callback that emits boolean state updates. */
public interface IRnsBoolEventCallback extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsBoolEventCallback {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an
     * network.columba.app.rns.ipc.callback.IRnsBoolEventCallback interface, generating a proxy if
     * needed.
     */
    public static IRnsBoolEventCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A matching local interface means the listener shares this process, so it is returned as is
      // and no Parcel is built.
      if (((iin != null) && (iin instanceof IRnsBoolEventCallback))) {
        return ((IRnsBoolEventCallback) iin);
      }
      return new IRnsBoolEventCallback.Stub.Proxy(obj);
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
        // A parcel carrying another interface's token is rejected here, before the value is read.
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onBool:
          {
            boolean _arg0;
            // Any nonzero int reads as true, so the 1 or 0 sent by the proxy maps back exactly.
            _arg0 = (0 != data.readInt());
            this.onBool(_arg0);
            return true;
          }
        default:
          {
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    private static class Proxy implements IRnsBoolEventCallback {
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
      public void onBool(boolean value) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((value) ? (1) : (0)));
          // The update is one-way: the sender does not wait for the listener, and updates are not
          // acknowledged.
          mRemote.transact(Stub.TRANSACTION_onBool, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }
    }

    /**
     * The only call code is FIRST_CALL_TRANSACTION, which is 1.
     */
    static final int TRANSACTION_onBool = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsBoolEventCallback {
    /**
     * The Default listener ignores every update.
     */
    @Override
    public void onBool(boolean value) throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      // With a null binder, a Default listener cannot be sent to another process.
      return null;
    }
  }

  java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.callback.IRnsBoolEventCallback";

  /**
   * Called when a boolean event is emitted.
   *
   * @param value The boolean value
   */
  public void onBool(boolean value) throws android.os.RemoteException;
}
