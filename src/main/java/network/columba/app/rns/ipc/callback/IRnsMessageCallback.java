/*
 * Passes each received message to a listener in another process as a one-way Binder call. A sender
 * holding the result of Stub.asInterface either calls the listener directly in its own process or
 * goes through Proxy. Proxy puts the token, a presence marker and the message into a Parcel.
 * Stub.onTransact on the far side checks the token, reads the message back with the same _Parcel
 * rules and hands it to onMessage.
 */
package network.columba.app.rns.ipc.callback;

/** IPC callback that emits received LXMF messages. */
public interface IRnsMessageCallback extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsMessageCallback {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // This registration is what queryLocalInterface finds in asInterface for same-process
      // callers.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an network.columba.app.rns.ipc.callback.IRnsMessageCallback
     * interface, generating a proxy if needed.
     */
    public static IRnsMessageCallback asInterface(android.os.IBinder obj) {
      // A null binder gives null, not a Proxy, so callers must check the result before use.
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IRnsMessageCallback))) {
        return ((IRnsMessageCallback) iin);
      }
      return new IRnsMessageCallback.Stub.Proxy(obj);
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
        // Rejects any call whose token is not DESCRIPTOR with SecurityException; the descriptor
        // query below is answered without this check.
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onMessage:
          {
            network.columba.app.rns.api.model.ReceivedMessage _arg0;
            // Reads the marker before the message; if the sender passed null, onMessage receives
            // null.
            _arg0 = _Parcel.readTypedObject(data, network.columba.app.rns.api.model.ReceivedMessage.CREATOR);
            this.onMessage(_arg0);
            return true;
          }
        default:
          {
            // Unknown codes fall through to Binder, which returns false for codes it does not
            // handle.
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    private static class Proxy implements IRnsMessageCallback {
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
      public void onMessage(network.columba.app.rns.api.model.ReceivedMessage message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // For a message the parcel gets int 1 and then the message's own fields; for null it
          // gets only int 0, which readTypedObject turns back into null.
          _Parcel.writeTypedObject(_data, message, 0);
          // One-way, so the reporting side does not block on the receiver.
          mRemote.transact(Stub.TRANSACTION_onMessage, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }
    }

    /** Codes follow declaration order and must match on both ends. */
    static final int TRANSACTION_onMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsMessageCallback {
    /**
     * Drops every message; its asBinder is null because no binder stands behind it.
     */
    @Override
    public void onMessage(network.columba.app.rns.api.model.ReceivedMessage message) throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  /** @noinspection VisibilityModifier*/
  class _Parcel {

    private static <T> T readTypedObject(
        android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
      return ((0 != parcel.readInt()) ? c.createFromParcel(parcel) : null);
    }

    private static <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T t, int parcelableFlags) {
      if ((t != null)) {
        parcel.writeInt(1);
        t.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }

  java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.callback.IRnsMessageCallback";

  /** Called for each received message. */
  public void onMessage(network.columba.app.rns.api.model.ReceivedMessage message) throws android.os.RemoteException;
}
