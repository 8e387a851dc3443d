package network.columba.app.rns.ipc.callback;

/** IPC callback that emits updates of an int value that may be absent. */
public interface IRnsNullableIntEventCallback extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsNullableIntEventCallback {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registers under DESCRIPTOR so a same-process asInterface returns this object directly.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an network.columba.app.rns.ipc.callback.IRnsNullableIntEventCallback
     * interface, generating a proxy if needed.
     */
    public static IRnsNullableIntEventCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IRnsNullableIntEventCallback))) {
        return ((IRnsNullableIntEventCallback) iin);
      }
      return new IRnsNullableIntEventCallback.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(
        int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      // Only call-range codes carry the interface token.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
          && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onInt:
          {
            int _arg0;
            _arg0 = data.readInt();
            boolean _arg1;
            _arg1 = (0 != data.readInt());
            this.onInt(_arg0, _arg1);
            return true;
          }
        default:
          {
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    private static class Proxy implements IRnsNullableIntEventCallback {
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
      public void onInt(int value, boolean hasValue) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(value);
          _data.writeInt(((hasValue) ? (1) : (0)));
          // One-way, so the reporting side does not block on the receiver.
          mRemote.transact(Stub.TRANSACTION_onInt, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }
    }

    /** Codes follow declaration order and must match on both ends. */
    static final int TRANSACTION_onInt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsNullableIntEventCallback {
    @Override
    public void onInt(int value, boolean hasValue) throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  /**
   * Must match on both ends, because it is the token checked before each call.
   */
  java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.callback.IRnsNullableIntEventCallback";

  /** Called with each new value; value is meaningful only when hasValue is true. */
  public void onInt(int value, boolean hasValue) throws android.os.RemoteException;
}
