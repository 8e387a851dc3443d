/*
 * Delivers announce events to a listener over Binder. A sender obtains the listener through
 * asInterface and calls onAnnounce; Proxy packs the event into a one-way transaction, and
 * Stub.onTransact unpacks it before invoking the listener's own onAnnounce. In-process listeners
 * are called directly, without a Parcel. A presence marker written ahead of the event lets the
 * receiver restore a null event as null.
 */
package network.columba.app.rns.ipc.callback;

/** IPC callback for received announces. */
public interface IRnsAnnounceCallback extends android.os.IInterface {
  /** Local-side IPC binding stub. */
  public abstract static class Stub extends android.os.Binder implements IRnsAnnounceCallback {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an
     * network.columba.app.rns.ipc.callback.IRnsAnnounceCallback interface, generating a proxy if
     * needed.
     */
    public static IRnsAnnounceCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // A matching local interface means the listener shares this process, so it is returned as is
      // and calls skip marshalling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IRnsAnnounceCallback))) {
        return ((IRnsAnnounceCallback) iin);
      }
      return new IRnsAnnounceCallback.Stub.Proxy(obj);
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
        // A parcel whose token is not this callback's DESCRIPTOR is rejected here, before the
        // event is read.
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onAnnounce:
          {
            network.columba.app.rns.api.model.AnnounceEvent _arg0;
            // The event is read as a marker int followed, when the marker is nonzero, by an
            // AnnounceEvent built through its CREATOR; a zero marker delivers null to onAnnounce.
            _arg0 =
                _Parcel.readTypedObject(
                    data, network.columba.app.rns.api.model.AnnounceEvent.CREATOR);
            this.onAnnounce(_arg0);
            return true;
          }
        default:
          {
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    private static class Proxy implements IRnsAnnounceCallback {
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
      public void onAnnounce(network.columba.app.rns.api.model.AnnounceEvent event)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, event, 0);
          // The call is one-way, so the sender does not wait for onAnnounce to run, and any
          // failure inside the listener is not reported back to it.
          mRemote.transact(Stub.TRANSACTION_onAnnounce, _data, null, (Stub.FLAG_ONEWAY));
        } finally {
          _data.recycle();
        }
      }
    }

    /**
     * The only call code is FIRST_CALL_TRANSACTION itself, which is 1; Stub and Proxy must agree
     * on it.
     */
    static final int TRANSACTION_onAnnounce = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  /** @noinspection VisibilityModifier*/
  class Default implements IRnsAnnounceCallback {
    /**
     * The Default listener discards every event it is given.
     */
    @Override
    public void onAnnounce(network.columba.app.rns.api.model.AnnounceEvent event)
        throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  /** @noinspection VisibilityModifier*/
  class _Parcel {

    private static <T> T readTypedObject(
        android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
      // A zero marker yields null without reading further, which matches the single 0 written for
      // a null event.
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

  java.lang.String DESCRIPTOR =
      "network.columba.app.rns.ipc.callback.IRnsAnnounceCallback";

  /**
   * Called when an announce is received.
   *
   * @param event The announce event
   */
  public void onAnnounce(network.columba.app.rns.api.model.AnnounceEvent event)
      throws android.os.RemoteException;
}
