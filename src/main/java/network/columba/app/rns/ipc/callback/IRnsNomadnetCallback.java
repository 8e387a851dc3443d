/*
 * Defines a one-way callback through which a service hands an IRnsNomadnet binder to a client.
 * Stub turns the received binder into an IRnsNomadnet and calls onNomadnet, while Proxy writes the
 * binder into a Parcel and sends it without waiting.
 */
package network.columba.app.rns.ipc.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import network.columba.app.rns.ipc.IRnsNomadnet;

public interface IRnsNomadnetCallback extends IInterface {
  String DESCRIPTOR = "network.columba.app.rns.ipc.callback.IRnsNomadnetCallback";

  void onNomadnet(IRnsNomadnet nomadnet) throws RemoteException;

  abstract class Stub extends Binder implements IRnsNomadnetCallback {
    static final int TRANSACTION_onNomadnet = 1;


    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IRnsNomadnetCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      } else {
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The same-process object is used directly. A remote binder is wrapped so that calls go
        // through Proxy.
        return (IRnsNomadnetCallback) (iin != null && iin instanceof IRnsNomadnetCallback ? (IRnsNomadnetCallback)iin : new IRnsNomadnetCallback.Stub.Proxy(obj));
      }
    }

    @Override public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }

      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }

      switch (code) {
      case TRANSACTION_onNomadnet:
        // The binder is rebuilt as an IRnsNomadnet, which is a Proxy when it comes from another
        // process, or null if null was sent.
        IRnsNomadnet nomadnet = IRnsNomadnet.Stub.asInterface(data.readStrongBinder());
        onNomadnet(nomadnet);
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }


    public static class Proxy implements IRnsNomadnetCallback {
      private IBinder mRemote;

      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onNomadnet(IRnsNomadnet nomadnet) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(nomadnet);

          // One-way: transact returns without waiting for onNomadnet to run on the receiving side.
          mRemote.transact(TRANSACTION_onNomadnet, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }
    }
  }

  /**
   * Placeholder callback that ignores the delivered IRnsNomadnet and has no binder.
   */
  class Default implements IRnsNomadnetCallback {
    @Override public IBinder asBinder() {
      return null;
    }

    @Override
    public void onNomadnet(IRnsNomadnet nomadnet) throws RemoteException {

    }
  }
}
