/*
 * Defines a one-way Binder interface through which a client process tells a transport service to
 * change its settings (battery profile, interface list, discovery, autoconnect), asks it for
 * status, and subscribes or unsubscribes to event streams. Every method returns void and is sent
 * with FLAG_ONEWAY, so any answer comes back later through the callback Binder passed as an
 * argument. On the caller's side, Stub.asInterface wraps a remote IBinder in Proxy, which writes
 * the interface token, the arguments in a fixed order and a transaction code into a Parcel. On the
 * service side, Stub.onTransact checks the token, switches on the code and reads the arguments
 * back in the same order before calling the concrete implementation. Default is a do-nothing
 * implementation, and _Parcel holds the null-marker encoding shared by both sides.
 */
package network.columba.app.rns.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import network.columba.app.rns.api.model.BatteryProfile;
import network.columba.app.rns.api.model.InterfaceConfig;
import network.columba.app.rns.ipc.callback.IRnsBoolCallback;
import network.columba.app.rns.ipc.callback.IRnsIntCallback;
import network.columba.app.rns.ipc.callback.IRnsResultCallback;
import network.columba.app.rns.ipc.callback.IRnsStringCallback;
import network.columba.app.rns.ipc.callback.IRnsStringEventCallback;
import network.columba.app.rns.ipc.callback.IRnsStringListCallback;
import network.columba.app.rns.ipc.callback.IRnsUnitEventCallback;

/**
 * Each operation is asynchronous by contract: the method returns as soon as the request is queued,
 * and the caller learns the outcome only when the service invokes the callback object it passed
 * in. Observer methods keep a callback registered until the matching unregister call removes it.
 */
public interface IRnsTransportAdmin extends IInterface {
  /**
   * This is the only operation without a callback argument, so the caller never learns whether the
   * profile was applied. A null profile is still sent, encoded as a 0 marker, and reaches the
   * implementation as null.
   */
  void setBatteryProfile(BatteryProfile profile) throws RemoteException;

  /**
   * The list is sent element by element as Parcelables. A null list is encoded as a count of -1
   * rather than being rejected on the caller's side.
   */
  void reloadInterfaces(List<InterfaceConfig> configs, IRnsResultCallback callback)
      throws RemoteException;

  void setDiscoveryEnabled(boolean enabled, IRnsResultCallback callback) throws RemoteException;

  void setAutoconnectLimit(int maxEndpoints, IRnsResultCallback callback) throws RemoteException;

  void setAutoconnectIfacOnly(boolean ifacOnly, IRnsResultCallback callback)
      throws RemoteException;

  void getDiscoveredInterfaces(IRnsResultCallback callback) throws RemoteException;

  void isDiscoveryEnabled(IRnsBoolCallback callback) throws RemoteException;

  void getAutoconnectedEndpoints(IRnsStringListCallback callback) throws RemoteException;

  void isSharedInstanceAvailable(IRnsBoolCallback callback) throws RemoteException;

  void isHostingSharedInstance(IRnsBoolCallback callback) throws RemoteException;

  void getSharedInstanceAccessConfig(IRnsStringCallback callback) throws RemoteException;

  void getDebugInfo(IRnsResultCallback callback) throws RemoteException;

  void getFailedInterfaces(IRnsResultCallback callback) throws RemoteException;

  /**
   * The type string is passed through unchanged, and null is allowed on the wire. Which values are
   * meaningful is decided by the service implementation.
   */
  void getInterfaceStats(String type, IRnsResultCallback callback) throws RemoteException;

  void reconnectRNodeInterface(IRnsResultCallback callback) throws RemoteException;

  void getRNodeRssi(IRnsIntCallback callback) throws RemoteException;

  void getRNodeBattery(IRnsIntCallback callback) throws RemoteException;

  void getBleConnectionDetails(IRnsStringCallback callback) throws RemoteException;

  /**
   * Pairs with unregisterInterfaceStatusChangedObserver. Both carry a callback of the same type,
   * so the service can only match the two calls on the callback's Binder identity.
   */
  void registerInterfaceStatusChangedObserver(IRnsUnitEventCallback callback)
      throws RemoteException;

  void unregisterInterfaceStatusChangedObserver(IRnsUnitEventCallback callback)
      throws RemoteException;

  void registerBleConnectionsObserver(IRnsStringEventCallback callback) throws RemoteException;

  void unregisterBleConnectionsObserver(IRnsStringEventCallback callback) throws RemoteException;

  void registerDebugInfoObserver(IRnsStringEventCallback callback) throws RemoteException;

  void unregisterDebugInfoObserver(IRnsStringEventCallback callback) throws RemoteException;

  /**
   * Unlike the other register calls, this one carries two callbacks, while its unregister
   * counterpart below takes only the status callback. Any pairing between the two is therefore
   * kept by the service, keyed on the first one.
   */
  void registerInterfaceStatusObserver(
      IRnsStringEventCallback statusCallback, IRnsUnitEventCallback onChanged)
      throws RemoteException;

  void unregisterInterfaceStatusObserver(IRnsStringEventCallback callback) throws RemoteException;

  void registerReactionReceivedObserver(IRnsStringEventCallback callback) throws RemoteException;

  void unregisterReactionReceivedObserver(IRnsStringEventCallback callback) throws RemoteException;

  /**
   * Base class for the service-side implementation. A concrete subclass implements the interface
   * methods, and this class turns incoming Binder transactions into calls on them.
   */
  abstract class Stub extends Binder implements IRnsTransportAdmin {
    /**
     * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION, and Proxy and
     * onTransact must use the same numbering. Renumbering or inserting a code in the middle breaks
     * any peer built against the old numbering. For example, a caller sending offset 5 expecting
     * getDiscoveredInterfaces would reach whatever now sits at 5. New operations are safest
     * appended after offset 27.
     */
    static final int TRANSACTION_setBatteryProfile = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_reloadInterfaces = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setDiscoveryEnabled = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_setAutoconnectLimit = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setAutoconnectIfacOnly = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getDiscoveredInterfaces = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_isDiscoveryEnabled = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getAutoconnectedEndpoints = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_isSharedInstanceAvailable = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_isHostingSharedInstance = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getSharedInstanceAccessConfig =
        (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_getDebugInfo = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getFailedInterfaces = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_getInterfaceStats = (IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_reconnectRNodeInterface = (IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_getRNodeRssi = (IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_getRNodeBattery = (IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_getBleConnectionDetails = (IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_registerInterfaceStatusChangedObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_unregisterInterfaceStatusChangedObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_registerBleConnectionsObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_unregisterBleConnectionsObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_registerDebugInfoObserver = (IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_unregisterDebugInfoObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_registerInterfaceStatusObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_unregisterInterfaceStatusObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_registerReactionReceivedObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_unregisterReactionReceivedObserver =
        (IBinder.FIRST_CALL_TRANSACTION + 27);

    /**
     * attachInterface records this object under DESCRIPTOR. queryLocalInterface in asInterface
     * needs that record to recognise a same-process caller and skip the Proxy.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder yields null instead of a Proxy. Callers must check for it before calling any
     * method.
     */
    public static IRnsTransportAdmin asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // When the binder lives in the same process, the real Stub is returned and calls become
      // ordinary Java calls. They then run synchronously on the caller's thread, and exceptions
      // propagate to the caller, unlike the one-way remote path.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IRnsTransportAdmin))) {
        return ((IRnsTransportAdmin) iin);
      }
      // Otherwise the binder belongs to another process, and every call is marshalled through a
      // new Proxy. A new wrapper is created on each call to asInterface, so callers holding a
      // reference should reuse it.
      return new IRnsTransportAdmin.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Runs on a Binder thread of the service process. Because every transaction here is one-way,
     * nothing is written to reply for the operation codes, and the caller is not waiting for the
     * outcome.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // Only codes in the user range carry the interface token that Proxy writes first.
      // enforceInterface consumes that token and throws if it does not name DESCRIPTOR, so a
      // Parcel meant for another interface is refused before any argument is read.
      if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
        data.enforceInterface(DESCRIPTOR);
      }
      // INTERFACE_TRANSACTION is the standard Binder query for an object's descriptor. It is
      // answered directly, and no token is expected for it.
      if ((code == INTERFACE_TRANSACTION)) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_setBatteryProfile:
          {
            // Reads the presence marker written by _Parcel.writeTypedObject: 0 gives null,
            // anything else builds the profile through BatteryProfile.CREATOR from the following
            // bytes.
            this.setBatteryProfile(_Parcel.readTypedObject(data, BatteryProfile.CREATOR));
            break;
          }
        case TRANSACTION_reloadInterfaces:
          {
            // Argument order must mirror Proxy.reloadInterfaces: the list first, then the callback
            // Binder. createTypedArrayList reads the count that writeTypedList wrote, and -1 gives
            // a null list.
            this.reloadInterfaces(
                data.createTypedArrayList(InterfaceConfig.CREATOR),
                IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_setDiscoveryEnabled:
          {
            // Booleans travel as ints, so any nonzero value reads as true. Proxy writes 1 or 0.
            this.setDiscoveryEnabled(
                (0 != data.readInt()),
                IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_setAutoconnectLimit:
          {
            this.setAutoconnectLimit(
                data.readInt(), IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_setAutoconnectIfacOnly:
          {
            this.setAutoconnectIfacOnly(
                (0 != data.readInt()), IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getDiscoveredInterfaces:
          {
            this.getDiscoveredInterfaces(
                IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_isDiscoveryEnabled:
          {
            this.isDiscoveryEnabled(IRnsBoolCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getAutoconnectedEndpoints:
          {
            this.getAutoconnectedEndpoints(
                IRnsStringListCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_isSharedInstanceAvailable:
          {
            this.isSharedInstanceAvailable(IRnsBoolCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_isHostingSharedInstance:
          {
            this.isHostingSharedInstance(IRnsBoolCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getSharedInstanceAccessConfig:
          {
            this.getSharedInstanceAccessConfig(
                IRnsStringCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getDebugInfo:
          {
            this.getDebugInfo(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getFailedInterfaces:
          {
            this.getFailedInterfaces(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getInterfaceStats:
          {
            // The string is read before the callback because Proxy.getInterfaceStats writes it
            // first.
            this.getInterfaceStats(
                data.readString(), IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_reconnectRNodeInterface:
          {
            this.reconnectRNodeInterface(
                IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getRNodeRssi:
          {
            this.getRNodeRssi(IRnsIntCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getRNodeBattery:
          {
            this.getRNodeBattery(IRnsIntCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_getBleConnectionDetails:
          {
            this.getBleConnectionDetails(
                IRnsStringCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_registerInterfaceStatusChangedObserver:
          {
            this.registerInterfaceStatusChangedObserver(
                IRnsUnitEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_unregisterInterfaceStatusChangedObserver:
          {
            this.unregisterInterfaceStatusChangedObserver(
                IRnsUnitEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_registerBleConnectionsObserver:
          {
            this.registerBleConnectionsObserver(
                IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_unregisterBleConnectionsObserver:
          {
            this.unregisterBleConnectionsObserver(
                IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_registerDebugInfoObserver:
          {
            this.registerDebugInfoObserver(
                IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_unregisterDebugInfoObserver:
          {
            this.unregisterDebugInfoObserver(
                IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_registerInterfaceStatusObserver:
          {
            // The two Binders are read in the order Proxy wrote them: status callback first, then
            // the change callback. Swapping either side would hand each callback to the wrong
            // parameter.
            this.registerInterfaceStatusObserver(
                IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()),
                IRnsUnitEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_unregisterInterfaceStatusObserver:
          {
            this.unregisterInterfaceStatusObserver(
                IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_registerReactionReceivedObserver:
          {
            this.registerReactionReceivedObserver(
                IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        case TRANSACTION_unregisterReactionReceivedObserver:
          {
            this.unregisterReactionReceivedObserver(
                IRnsStringEventCallback.Stub.asInterface(data.readStrongBinder()));
            break;
          }
        default:
          {
            // Unknown codes fall through to Binder.onTransact, which handles the framework's own
            // codes and returns false for the rest. That false result tells the caller the code
            // was not understood.
            return super.onTransact(code, data, reply, flags);
          }
      }
      // Returning true marks the transaction as handled. For one-way calls no reply Parcel is read
      // by the caller.
      return true;
    }

    private static class Proxy implements IRnsTransportAdmin {
      /**
       * Binder handle of the remote service. It is set once in the constructor and used for every
       * transact call.
       */
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      /**
       * Not part of the interface. It returns the same DESCRIPTOR string that every call writes as
       * its token.
       */
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void setBatteryProfile(BatteryProfile profile) throws RemoteException {
        // Parcel.obtain takes a Parcel from a shared pool. The finally block returns it with
        // recycle even if transact throws, so a failed call does not leak a pooled Parcel. The
        // same pattern is repeated in every method below.
        Parcel _data = Parcel.obtain();
        try {
          // The token must be written first, because onTransact calls enforceInterface before
          // reading any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 followed by the profile's fields, or only 0 when profile is null. This
          // matches readTypedObject on the receiving side.
          _Parcel.writeTypedObject(_data, profile, 0);
          // A null reply plus FLAG_ONEWAY means the call returns without waiting for the service,
          // and no exception thrown inside the service comes back here. A RemoteException can
          // still arise if the remote process has died. The boolean returned by transact is
          // ignored, so an unrecognised code goes unnoticed.
          mRemote.transact(Stub.TRANSACTION_setBatteryProfile, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void reloadInterfaces(List<InterfaceConfig> configs, IRnsResultCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Encodes the list as a count followed by one marked element per entry, with -1 standing
          // for a null list.
          _Parcel.writeTypedList(_data, configs, 0);
          // writeStrongInterface writes the callback's Binder, or a null Binder when callback is
          // null, so the service may receive a null callback.
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_reloadInterfaces, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void setDiscoveryEnabled(boolean enabled, IRnsResultCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The boolean becomes 1 or 0. onTransact turns it back with 0 != value.
          _data.writeInt((enabled) ? 1 : 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_setDiscoveryEnabled, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void setAutoconnectLimit(int maxEndpoints, IRnsResultCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The limit is sent as a raw int with no range check on this side, so zero or negative
          // values reach the service unchanged.
          _data.writeInt(maxEndpoints);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_setAutoconnectLimit, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void setAutoconnectIfacOnly(boolean ifacOnly, IRnsResultCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt((ifacOnly) ? 1 : 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_setAutoconnectIfacOnly, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getDiscoveredInterfaces(IRnsResultCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_getDiscoveredInterfaces, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void isDiscoveryEnabled(IRnsBoolCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_isDiscoveryEnabled, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getAutoconnectedEndpoints(IRnsStringListCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_getAutoconnectedEndpoints, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void isSharedInstanceAvailable(IRnsBoolCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_isSharedInstanceAvailable, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void isHostingSharedInstance(IRnsBoolCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_isHostingSharedInstance, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getSharedInstanceAccessConfig(IRnsStringCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_getSharedInstanceAccessConfig, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getDebugInfo(IRnsResultCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_getDebugInfo, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getFailedInterfaces(IRnsResultCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_getFailedInterfaces, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getInterfaceStats(String type, IRnsResultCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeString accepts null, so a null type arrives as null rather than failing here.
          _data.writeString(type);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_getInterfaceStats, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void reconnectRNodeInterface(IRnsResultCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_reconnectRNodeInterface, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getRNodeRssi(IRnsIntCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_getRNodeRssi, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getRNodeBattery(IRnsIntCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_getRNodeBattery, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void getBleConnectionDetails(IRnsStringCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_getBleConnectionDetails, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void registerInterfaceStatusChangedObserver(IRnsUnitEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_registerInterfaceStatusChangedObserver,
              _data,
              null,
              Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void unregisterInterfaceStatusChangedObserver(IRnsUnitEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterInterfaceStatusChangedObserver,
              _data,
              null,
              Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void registerBleConnectionsObserver(IRnsStringEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_registerBleConnectionsObserver, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void unregisterBleConnectionsObserver(IRnsStringEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterBleConnectionsObserver, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void registerDebugInfoObserver(IRnsStringEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_registerDebugInfoObserver, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void unregisterDebugInfoObserver(IRnsStringEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterDebugInfoObserver, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void registerInterfaceStatusObserver(
          IRnsStringEventCallback statusCallback, IRnsUnitEventCallback onChanged)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Order matters: statusCallback must go first and onChanged second, because onTransact
          // reads the two Binders positionally.
          _data.writeStrongInterface(statusCallback);
          _data.writeStrongInterface(onChanged);
          mRemote.transact(
              Stub.TRANSACTION_registerInterfaceStatusObserver, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void unregisterInterfaceStatusObserver(IRnsStringEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterInterfaceStatusObserver, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void registerReactionReceivedObserver(IRnsStringEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_registerReactionReceivedObserver, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void unregisterReactionReceivedObserver(IRnsStringEventCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterReactionReceivedObserver, _data, null, Stub.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }

  /**
   * No-op implementation: every method returns immediately without invoking its callback, so a
   * caller waiting on a callback from it will never be answered.
   */
  class Default implements IRnsTransportAdmin {
    @Override
    public void setBatteryProfile(BatteryProfile profile) throws RemoteException {}

    @Override
    public void reloadInterfaces(List<InterfaceConfig> configs, IRnsResultCallback callback)
        throws RemoteException {}

    @Override
    public void setDiscoveryEnabled(boolean enabled, IRnsResultCallback callback)
        throws RemoteException {}

    @Override
    public void setAutoconnectLimit(int maxEndpoints, IRnsResultCallback callback)
        throws RemoteException {}

    @Override
    public void setAutoconnectIfacOnly(boolean ifacOnly, IRnsResultCallback callback)
        throws RemoteException {}

    @Override
    public void getDiscoveredInterfaces(IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void isDiscoveryEnabled(IRnsBoolCallback callback) throws RemoteException {}

    @Override
    public void getAutoconnectedEndpoints(IRnsStringListCallback callback)
        throws RemoteException {}

    @Override
    public void isSharedInstanceAvailable(IRnsBoolCallback callback) throws RemoteException {}

    @Override
    public void isHostingSharedInstance(IRnsBoolCallback callback) throws RemoteException {}

    @Override
    public void getSharedInstanceAccessConfig(IRnsStringCallback callback)
        throws RemoteException {}

    @Override
    public void getDebugInfo(IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void getFailedInterfaces(IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void getInterfaceStats(String type, IRnsResultCallback callback)
        throws RemoteException {}

    @Override
    public void reconnectRNodeInterface(IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void getRNodeRssi(IRnsIntCallback callback) throws RemoteException {}

    @Override
    public void getRNodeBattery(IRnsIntCallback callback) throws RemoteException {}

    @Override
    public void getBleConnectionDetails(IRnsStringCallback callback) throws RemoteException {}

    @Override
    public void registerInterfaceStatusChangedObserver(IRnsUnitEventCallback callback)
        throws RemoteException {}

    @Override
    public void unregisterInterfaceStatusChangedObserver(IRnsUnitEventCallback callback)
        throws RemoteException {}

    @Override
    public void registerBleConnectionsObserver(IRnsStringEventCallback callback)
        throws RemoteException {}

    @Override
    public void unregisterBleConnectionsObserver(IRnsStringEventCallback callback)
        throws RemoteException {}

    @Override
    public void registerDebugInfoObserver(IRnsStringEventCallback callback) throws RemoteException {}

    @Override
    public void unregisterDebugInfoObserver(IRnsStringEventCallback callback)
        throws RemoteException {}

    @Override
    public void registerInterfaceStatusObserver(
        IRnsStringEventCallback statusCallback, IRnsUnitEventCallback onChanged)
        throws RemoteException {}

    @Override
    public void unregisterInterfaceStatusObserver(IRnsStringEventCallback callback)
        throws RemoteException {}

    @Override
    public void registerReactionReceivedObserver(IRnsStringEventCallback callback)
        throws RemoteException {}

    @Override
    public void unregisterReactionReceivedObserver(IRnsStringEventCallback callback)
        throws RemoteException {}

    @Override
    public IBinder asBinder() {
      // No Binder backs this object, so it cannot be passed across processes or wrapped by
      // asInterface.
      return null;
    }
  }

  /**
   * Helpers for a null-safe Parcelable encoding. An int marker or count comes before the payload,
   * so the reader can tell null from a real value before calling a CREATOR.
   */
  class _Parcel {
    /**
     * Reads the marker written by writeTypedObject. Zero means the writer had null and no further
     * bytes were written for this value, so the creator is not invoked.
     */
    private static <T> T readTypedObject(Parcel parcel, android.os.Parcelable.Creator<T> c) {
      if ((parcel.readInt() != 0)) {
        return c.createFromParcel(parcel);
      } else {
        return null;
      }
    }

    /**
     * Writes 1 and then the value's own fields, or only 0 for null. For example, a null profile
     * costs one int on the wire.
     */
    private static <T extends Parcelable> void writeTypedObject(
        Parcel parcel, T value, int parcelableFlags) {
      if ((value != null)) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }

    /**
     * Format: an int count, then each element via writeTypedObject, so each element carries its
     * own presence marker. For example, a two-element list with a null second entry is written as
     * 2, 1, the first element's fields, then 0.
     */
    private static <T extends Parcelable> void writeTypedList(
        Parcel parcel, List<T> val, int parcelableFlags) {
      // -1 rather than 0 keeps a null list distinct from an empty one. An empty list writes a
      // count of 0 and no elements.
      if ((val == null)) {
        parcel.writeInt(-1);
        return;
      }
      int n = val.size();
      parcel.writeInt(n);
      for (int i = 0; (i < n); i++) {
        writeTypedObject(parcel, val.get(i), parcelableFlags);
      }
    }
  }

  /**
   * As a field of an interface, this is implicitly public, static and final. Stub, Proxy and the
   * token check in onTransact all depend on this exact string, so changing it on one side makes
   * enforceInterface reject every call from the other.
   */
  final java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.IRnsTransportAdmin";
}
