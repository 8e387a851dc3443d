/*
 * Defines the cross-process contract for Nomadnet page requests, request status, download
 * progress, link identification and the status and progress observers. A caller gets an
 * IRnsNomadnet through Stub.asInterface, and each call is written into a Parcel by Proxy, sent as
 * a one-way Binder transaction, then read back in Stub.onTransact and passed to the service's own
 * implementation. No call returns a value; every result or event is delivered later through the
 * callback object passed with the call. The transaction codes and the order of fields written by
 * Proxy must match what Stub reads.
 */
package network.columba.app.rns.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import network.columba.app.rns.ipc.callback.IRnsBoolCallback;
import network.columba.app.rns.ipc.callback.IRnsFloatCallback;
import network.columba.app.rns.ipc.callback.IRnsFloatEventCallback;
import network.columba.app.rns.ipc.callback.IRnsResultCallback;
import network.columba.app.rns.ipc.callback.IRnsStringCallback;
import network.columba.app.rns.ipc.callback.IRnsStringEventCallback;

public interface IRnsNomadnet extends IInterface {
  /**
   * Interface token that each Proxy call writes first and Stub checks. It is also the key for
   * queryLocalInterface and the answer to INTERFACE_TRANSACTION.
   */
  String DESCRIPTOR = "network.columba.app.rns.ipc.IRnsNomadnet";

  /**
   * Returns at once; the page outcome arrives later through callback. The order of the arguments
   * is the order in which they are written to and read from the Parcel.
   */
  void requestNomadnetPage(String destinationHash, String path, String data, float timeoutSeconds, IRnsResultCallback callback) throws RemoteException;

  void cancelNomadnetPageRequest(IRnsResultCallback callback) throws RemoteException;

  void getNomadnetRequestStatus(IRnsStringCallback callback) throws RemoteException;

  void getNomadnetDownloadProgress(IRnsFloatCallback callback) throws RemoteException;

  void identifyNomadnetLink(String destinationHash, IRnsBoolCallback callback) throws RemoteException;

  void registerRequestStatusObserver(IRnsStringEventCallback callback) throws RemoteException;

  void unregisterRequestStatusObserver(IRnsStringEventCallback callback) throws RemoteException;

  void registerDownloadProgressObserver(IRnsFloatEventCallback callback) throws RemoteException;

  void unregisterDownloadProgressObserver(IRnsFloatEventCallback callback) throws RemoteException;


  /**
   * Service-side base class: a subclass implements the interface methods, and onTransact turns
   * incoming transactions into calls to them.
   */
  abstract class Stub extends Binder implements IRnsNomadnet {
    /**
     * Codes 1 to 9 lie inside FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION, so onTransact
     * enforces the interface token for each of them. Both processes must agree on every number, or
     * calls go to the wrong method.
     */
    static final int TRANSACTION_requestNomadnetPage = 1;
    static final int TRANSACTION_cancelNomadnetPageRequest = 2;
    static final int TRANSACTION_getNomadnetRequestStatus = 3;
    static final int TRANSACTION_getNomadnetDownloadProgress = 4;
    static final int TRANSACTION_identifyNomadnetLink = 5;
    static final int TRANSACTION_registerRequestStatusObserver = 6;
    static final int TRANSACTION_unregisterRequestStatusObserver = 7;
    static final int TRANSACTION_registerDownloadProgressObserver = 8;
    static final int TRANSACTION_unregisterDownloadProgressObserver = 9;


    public Stub() {
      // Registering this object under DESCRIPTOR lets queryLocalInterface hand it back directly to
      // callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A binder from the same process that already implements
     * IRnsNomadnet is returned as it is, with no Parcel round trip, and any other binder is
     * wrapped in a Proxy.
     */
    public static IRnsNomadnet asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      } else {
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        return (IRnsNomadnet) (iin != null && iin instanceof IRnsNomadnet ? (IRnsNomadnet)iin : new Proxy(obj));
      }
    }

    @Override public IBinder asBinder() {
      return this;
    }


    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        // Rejects a Parcel whose leading token is not DESCRIPTOR, so a transaction meant for
        // another interface never reaches the methods below.
        data.enforceInterface(DESCRIPTOR);
      }

      if (code == INTERFACE_TRANSACTION) {
        // Answers the framework's descriptor query; this code lies outside the call range, so no
        // token was enforced for it.
        reply.writeString(DESCRIPTOR);
        return true;
      }

      switch(code) {
        case TRANSACTION_requestNomadnetPage: {
          // Fields must be read in exactly the order Proxy.requestNomadnetPage writes them: hash,
          // path, data, timeout, callback.
          String destinationHash = data.readString();
          String path = data.readString();
          // Named pageData because data already names the incoming Parcel.
          String pageData = data.readString();
          float timeoutSeconds = data.readFloat();
          IRnsResultCallback callback = IRnsResultCallback.Stub.asInterface(data.readStrongBinder());
          requestNomadnetPage(destinationHash, path, pageData, timeoutSeconds, callback);
          break;
        }
        case TRANSACTION_cancelNomadnetPageRequest:
          cancelNomadnetPageRequest(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          break;
        case TRANSACTION_getNomadnetRequestStatus:
          getNomadnetRequestStatus(IRnsStringCallback.Stub.asInterface(data.readStrongBinder()));
          break;
        case TRANSACTION_getNomadnetDownloadProgress:
          getNomadnetDownloadProgress(IRnsFloatCallback.Stub.asInterface(data.readStrongBinder()));
          break;
        case TRANSACTION_identifyNomadnetLink: {
          String destinationHash = data.readString();
          IRnsBoolCallback callback = IRnsBoolCallback.Stub.asInterface(data.readStrongBinder());
          identifyNomadnetLink(destinationHash, callback);
          break;
        }
        case TRANSACTION_registerRequestStatusObserver:
          registerRequestStatusObserver(IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
          break;
        case TRANSACTION_unregisterRequestStatusObserver:
          unregisterRequestStatusObserver(IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
          break;
        case TRANSACTION_registerDownloadProgressObserver:
          registerDownloadProgressObserver(IRnsFloatEventCallback.Stub.asInterface(data.readStrongBinder()));
          break;
        case TRANSACTION_unregisterDownloadProgressObserver:
          unregisterDownloadProgressObserver(IRnsFloatEventCallback.Stub.asInterface(data.readStrongBinder()));
          break;
        // Unknown codes go to Binder's own handling and are not treated as Nomadnet calls.
        default: return super.onTransact(code, data, reply, flags);
      }
      // Every handled code reports success. Nothing is written to reply, because each call is
      // one-way and answers through its callback.
      return true;
    }


    /**
     * Client-side implementation that forwards each method to the remote binder as a Parcel
     * transaction.
     */
    public static class Proxy implements IRnsNomadnet {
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
      public void getNomadnetDownloadProgress(IRnsFloatCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          // FLAG_ONEWAY with a null reply means transact does not wait for the service, so the
          // result reaches the caller only through the callback.
          mRemote.transact(TRANSACTION_getNomadnetDownloadProgress, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          // Done in finally so the Parcel goes back to the pool even when transact throws
          // RemoteException.
          data.recycle();
        }
      }

      @Override
      public void identifyNomadnetLink(String destinationHash, IRnsBoolCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(destinationHash);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_identifyNomadnetLink, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerDownloadProgressObserver(IRnsFloatEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerDownloadProgressObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerRequestStatusObserver(IRnsStringEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerRequestStatusObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void requestNomadnetPage(String destinationHash, String path, String data, float timeoutSeconds, IRnsResultCallback callback) throws RemoteException {
        // Named parcel because the data parameter holds the page data string.
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken(DESCRIPTOR);
          parcel.writeString(destinationHash);
          parcel.writeString(path);
          parcel.writeString(data);
          parcel.writeFloat(timeoutSeconds);
          parcel.writeStrongInterface(callback);
          // The callback's binder travels last, after the float timeout, which matches the read
          // order in onTransact.
          mRemote.transact(TRANSACTION_requestNomadnetPage, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
          parcel.recycle();
        }
      }

      @Override
      public void unregisterDownloadProgressObserver(IRnsFloatEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterDownloadProgressObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterRequestStatusObserver(IRnsStringEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterRequestStatusObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void cancelNomadnetPageRequest(IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_cancelNomadnetPageRequest, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getNomadnetRequestStatus(IRnsStringCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getNomadnetRequestStatus, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }
    }
  }

  /**
   * Implementation whose methods do nothing and whose asBinder gives null.
   */
  class Default implements IRnsNomadnet {
    @Override public IBinder asBinder() { return null; }

    @Override public void requestNomadnetPage(String destinationHash, String path, String data, float timeoutSeconds, IRnsResultCallback callback) throws RemoteException {}

    @Override public void cancelNomadnetPageRequest(IRnsResultCallback callback) throws RemoteException {}

    @Override public void getNomadnetRequestStatus(IRnsStringCallback callback) throws RemoteException {}

    @Override public void getNomadnetDownloadProgress(IRnsFloatCallback callback) throws RemoteException {}

    @Override public void identifyNomadnetLink(String destinationHash, IRnsBoolCallback callback) throws RemoteException {}

    @Override public void registerRequestStatusObserver(IRnsStringEventCallback callback) throws RemoteException {}

    @Override public void unregisterRequestStatusObserver(IRnsStringEventCallback callback) throws RemoteException {}

    @Override public void registerDownloadProgressObserver(IRnsFloatEventCallback callback) throws RemoteException {}

    @Override public void unregisterDownloadProgressObserver(IRnsFloatEventCallback callback) throws RemoteException {}
  }
}
