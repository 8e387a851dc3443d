package network.columba.app.rns.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback;
import network.columba.app.rns.ipc.callback.IRnsCallStateCallback;
import network.columba.app.rns.ipc.callback.IRnsNullableIntEventCallback;
import network.columba.app.rns.ipc.callback.IRnsNullableStringEventCallback;
import network.columba.app.rns.ipc.callback.IRnsResultCallback;
import network.columba.app.rns.ipc.callback.IRnsStringListCallback;

/**
 * Every method returns void and declares RemoteException, because the Proxy sends each one as a
 * one-way transaction. The caller gets no reply Parcel and cannot learn from the return whether
 * the work succeeded; any result, state value or failure must come back through the callback
 * argument. An exception the implementation throws while handling a one-way call is not passed
 * back to the caller.
 */
public interface IRnsTelephony extends IInterface {
  /**
   * The Proxy writes this string as the interface token at the head of every Parcel, and
   * onTransact checks it with enforceInterface. The Stub constructor also registers it for local
   * lookup. Both processes must use the identical string; otherwise every call in the transaction
   * range is rejected and asInterface cannot find a same-process object.
   */
  String DESCRIPTOR = "network.columba.app.rns.ipc.IRnsTelephony";

  /**
   * destinationHash and profile pass through unchanged, and hasProfileCode travels as 1 or 0. Neither
   * side of this interface validates them.
   */
  void initiateCall(
          String destinationHash,
          int profile,
          boolean hasProfileCode,
          IRnsResultCallback callback)
      throws RemoteException;

  void answerCall(IRnsResultCallback callback) throws RemoteException;

  void hangupCall(IRnsResultCallback callback) throws RemoteException;

  void declineCall(IRnsResultCallback callback) throws RemoteException;

  /**
   * The flag crosses the process as an int, 1 for true and 0 for false. On the receiving side any
   * nonzero value reads as true.
   */
  void setCallMuted(boolean muted, IRnsResultCallback callback) throws RemoteException;

  void setCallSpeaker(boolean speaker, IRnsResultCallback callback) throws RemoteException;

  /**
   * This is the only method that takes an IRnsStringListCallback, so it is the only one whose
   * answer arrives as a list of strings through its callback.
   */
  void getCallAudioRoutes(IRnsStringListCallback callback) throws RemoteException;

  /**
   * routeKind is written and read as a plain int. This layer does not check it against any set of
   * known route values; the implementation decides what each number means and what to do with an
   * unknown one.
   */
  void selectCallAudioRoute(int routeKind, IRnsResultCallback callback) throws RemoteException;

  void switchCallProfile(int profile, IRnsResultCallback callback) throws RemoteException;

  void cycleCallMode(IRnsResultCallback callback) throws RemoteException;

  void setPttActive(boolean active, IRnsResultCallback callback) throws RemoteException;

  /**
   * Differs from getCurrentCallState below only in its callback type. This one answers through
   * IRnsResultCallback, the other through IRnsCallStateCallback.
   */
  void getCallState(IRnsResultCallback callback) throws RemoteException;

  // Observer methods
  void getCurrentCallState(IRnsCallStateCallback callback) throws RemoteException;

  /**
   * The Stub keeps no observer list. Registering, removing and rejecting duplicates are all left
   * to the implementation. When one process sends the same callback object more than once, binder
   * hands the receiver the same IBinder each time, so the implementation can match an unregister
   * to its earlier register by binder identity.
   */
  void registerCallStateObserver(IRnsCallStateCallback callback) throws RemoteException;

  void unregisterCallStateObserver(IRnsCallStateCallback callback) throws RemoteException;

  void getCurrentRemoteIdentity(IRnsNullableStringEventCallback callback) throws RemoteException;

  /**
   * Each state value has a triple: getCurrent asks for one answer now, register asks for future
   * updates, and unregister stops them. All three use the same callback type, so one callback
   * object can serve both the snapshot and the updates.
   */
  void registerRemoteIdentityObserver(IRnsNullableStringEventCallback callback) throws RemoteException;

  void unregisterRemoteIdentityObserver(IRnsNullableStringEventCallback callback) throws RemoteException;

  void getCurrentIsMuted(IRnsBoolEventCallback callback) throws RemoteException;

  void registerIsMutedObserver(IRnsBoolEventCallback callback) throws RemoteException;

  void unregisterIsMutedObserver(IRnsBoolEventCallback callback) throws RemoteException;

  void getCurrentIsSpeakerOn(IRnsBoolEventCallback callback) throws RemoteException;

  void registerIsSpeakerOnObserver(IRnsBoolEventCallback callback) throws RemoteException;

  void unregisterIsSpeakerOnObserver(IRnsBoolEventCallback callback) throws RemoteException;

  void getCurrentIsPttMode(IRnsBoolEventCallback callback) throws RemoteException;

  void registerIsPttModeObserver(IRnsBoolEventCallback callback) throws RemoteException;

  void unregisterIsPttModeObserver(IRnsBoolEventCallback callback) throws RemoteException;

  void getCurrentIsPttActive(IRnsBoolEventCallback callback) throws RemoteException;

  void registerIsPttActiveObserver(IRnsBoolEventCallback callback) throws RemoteException;

  void unregisterIsPttActiveObserver(IRnsBoolEventCallback callback) throws RemoteException;

  /**
   * The profile code is delivered through a nullable-int callback. This layer only forwards the
   * callback binder; whether and when a null reaches it is up to the implementation.
   */
  void getCurrentActiveProfileCode(IRnsNullableIntEventCallback callback) throws RemoteException;

  void registerActiveProfileCodeObserver(IRnsNullableIntEventCallback callback) throws RemoteException;

  void unregisterActiveProfileCodeObserver(IRnsNullableIntEventCallback callback) throws RemoteException;

  void getCurrentCallMode(IRnsNullableStringEventCallback callback) throws RemoteException;

  void registerCallModeObserver(IRnsNullableStringEventCallback callback) throws RemoteException;

  void unregisterCallModeObserver(IRnsNullableStringEventCallback callback) throws RemoteException;

  /**
   * remoteIdentityHash is written with writeString, so a null string arrives as null rather than
   * as an empty string. No format or length check happens on either side of this interface.
   */
  void setConnecting(String remoteIdentityHash, IRnsResultCallback callback) throws RemoteException;

  void setEnded(IRnsResultCallback callback) throws RemoteException;

  void setMutedLocally(boolean muted, IRnsResultCallback callback) throws RemoteException;

  void setSpeakerLocally(boolean speakerOn, IRnsResultCallback callback) throws RemoteException;

  void setPttModeLocally(boolean pttMode, IRnsResultCallback callback) throws RemoteException;

  void setPttActiveLocally(boolean pttActive, IRnsResultCallback callback) throws RemoteException;

  /**
   * The last method declared, matching the highest transaction code, FIRST_CALL_TRANSACTION + 42.
   */
  void setIncomingEnabled(boolean enabled, IRnsResultCallback callback) throws RemoteException;

  /**
   * Implements every method as an empty body and never touches the callback. A caller that waits
   * for an answer from a Default instance therefore waits forever; it suits code paths that must
   * hold some IRnsTelephony but may safely drop every request.
   */
  class Default implements IRnsTelephony {
    public void initiateCall(
            String destinationHash,
            int profile,
            boolean hasProfileCode,
            IRnsResultCallback callback)
        throws RemoteException {}

    public void answerCall(IRnsResultCallback callback) throws RemoteException {}

    public void hangupCall(IRnsResultCallback callback) throws RemoteException {}

    public void declineCall(IRnsResultCallback callback) throws RemoteException {}

    public void setCallMuted(boolean muted, IRnsResultCallback callback) throws RemoteException {}

    public void setCallSpeaker(boolean speaker, IRnsResultCallback callback) throws RemoteException {}

    public void getCallAudioRoutes(IRnsStringListCallback callback) throws RemoteException {}

    public void selectCallAudioRoute(int routeKind, IRnsResultCallback callback) throws RemoteException {}

    public void switchCallProfile(int profile, IRnsResultCallback callback) throws RemoteException {}

    public void cycleCallMode(IRnsResultCallback callback) throws RemoteException {}

    public void setPttActive(boolean active, IRnsResultCallback callback) throws RemoteException {}

    public void getCallState(IRnsResultCallback callback) throws RemoteException {}

    public void getCurrentCallState(IRnsCallStateCallback callback) throws RemoteException {}

    public void registerCallStateObserver(IRnsCallStateCallback callback) throws RemoteException {}

    public void unregisterCallStateObserver(IRnsCallStateCallback callback) throws RemoteException {}

    public void getCurrentRemoteIdentity(IRnsNullableStringEventCallback callback) throws RemoteException {}

    public void registerRemoteIdentityObserver(IRnsNullableStringEventCallback callback) throws RemoteException {}

    public void unregisterRemoteIdentityObserver(IRnsNullableStringEventCallback callback) throws RemoteException {}

    public void getCurrentIsMuted(IRnsBoolEventCallback callback) throws RemoteException {}

    public void registerIsMutedObserver(IRnsBoolEventCallback callback) throws RemoteException {}

    public void unregisterIsMutedObserver(IRnsBoolEventCallback callback) throws RemoteException {}

    public void getCurrentIsSpeakerOn(IRnsBoolEventCallback callback) throws RemoteException {}

    public void registerIsSpeakerOnObserver(IRnsBoolEventCallback callback) throws RemoteException {}

    public void unregisterIsSpeakerOnObserver(IRnsBoolEventCallback callback) throws RemoteException {}

    public void getCurrentIsPttMode(IRnsBoolEventCallback callback) throws RemoteException {}

    public void registerIsPttModeObserver(IRnsBoolEventCallback callback) throws RemoteException {}

    public void unregisterIsPttModeObserver(IRnsBoolEventCallback callback) throws RemoteException {}

    public void getCurrentIsPttActive(IRnsBoolEventCallback callback) throws RemoteException {}

    public void registerIsPttActiveObserver(IRnsBoolEventCallback callback) throws RemoteException {}

    public void unregisterIsPttActiveObserver(IRnsBoolEventCallback callback) throws RemoteException {}

    public void getCurrentActiveProfileCode(IRnsNullableIntEventCallback callback) throws RemoteException {}

    public void registerActiveProfileCodeObserver(IRnsNullableIntEventCallback callback) throws RemoteException {}

    public void unregisterActiveProfileCodeObserver(IRnsNullableIntEventCallback callback) throws RemoteException {}

    public void getCurrentCallMode(IRnsNullableStringEventCallback callback) throws RemoteException {}

    public void registerCallModeObserver(IRnsNullableStringEventCallback callback) throws RemoteException {}

    public void unregisterCallModeObserver(IRnsNullableStringEventCallback callback) throws RemoteException {}

    @Override
    public void setConnecting(String remoteIdentityHash, IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void setEnded(IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void setMutedLocally(boolean muted, IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void setSpeakerLocally(boolean speakerOn, IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void setPttModeLocally(boolean pttMode, IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void setPttActiveLocally(boolean pttActive, IRnsResultCallback callback) throws RemoteException {}

    @Override
    public void setIncomingEnabled(boolean enabled, IRnsResultCallback callback) throws RemoteException {}

    @Override
    public IBinder asBinder() {
      // No binder backs this object. It cannot be sent to another process, and code that calls
      // asBinder on it must handle null.
      return null;
    }
  }

  /**
   * Receiving side. A concrete subclass supplies the 43 methods; onTransact turns each incoming
   * Parcel back into one of those calls. Because the transactions are one-way, binder delivers
   * calls sent to the same Stub one at a time, in the order they were sent.
   */
  abstract class Stub extends Binder implements IRnsTelephony {
    /**
     * Codes are assigned in declaration order, from FIRST_CALL_TRANSACTION up to
     * FIRST_CALL_TRANSACTION + 42. Proxy and Stub in both processes must agree on every number.
     * Inserting a method in the middle shifts each later code, so a peer built with the old
     * numbering would invoke the wrong method.
     */
    static final int TRANSACTION_initiateCall = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_answerCall = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_hangupCall = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_declineCall = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_setCallMuted = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_setCallSpeaker = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_getCallAudioRoutes = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_selectCallAudioRoute = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_switchCallProfile = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_cycleCallMode = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_setPttActive = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_getCallState = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int TRANSACTION_getCurrentCallState = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int TRANSACTION_registerCallStateObserver = IBinder.FIRST_CALL_TRANSACTION + 13;
    static final int TRANSACTION_unregisterCallStateObserver = IBinder.FIRST_CALL_TRANSACTION + 14;
    static final int TRANSACTION_getCurrentRemoteIdentity = IBinder.FIRST_CALL_TRANSACTION + 15;
    static final int TRANSACTION_registerRemoteIdentityObserver = IBinder.FIRST_CALL_TRANSACTION + 16;
    static final int TRANSACTION_unregisterRemoteIdentityObserver = IBinder.FIRST_CALL_TRANSACTION + 17;
    static final int TRANSACTION_getCurrentIsMuted = IBinder.FIRST_CALL_TRANSACTION + 18;
    static final int TRANSACTION_registerIsMutedObserver = IBinder.FIRST_CALL_TRANSACTION + 19;
    static final int TRANSACTION_unregisterIsMutedObserver = IBinder.FIRST_CALL_TRANSACTION + 20;
    static final int TRANSACTION_getCurrentIsSpeakerOn = IBinder.FIRST_CALL_TRANSACTION + 21;
    static final int TRANSACTION_registerIsSpeakerOnObserver = IBinder.FIRST_CALL_TRANSACTION + 22;
    static final int TRANSACTION_unregisterIsSpeakerOnObserver = IBinder.FIRST_CALL_TRANSACTION + 23;
    static final int TRANSACTION_getCurrentIsPttMode = IBinder.FIRST_CALL_TRANSACTION + 24;
    static final int TRANSACTION_registerIsPttModeObserver = IBinder.FIRST_CALL_TRANSACTION + 25;
    static final int TRANSACTION_unregisterIsPttModeObserver = IBinder.FIRST_CALL_TRANSACTION + 26;
    static final int TRANSACTION_getCurrentIsPttActive = IBinder.FIRST_CALL_TRANSACTION + 27;
    static final int TRANSACTION_registerIsPttActiveObserver = IBinder.FIRST_CALL_TRANSACTION + 28;
    static final int TRANSACTION_unregisterIsPttActiveObserver = IBinder.FIRST_CALL_TRANSACTION + 29;
    static final int TRANSACTION_getCurrentActiveProfileCode = IBinder.FIRST_CALL_TRANSACTION + 30;
    static final int TRANSACTION_registerActiveProfileCodeObserver = IBinder.FIRST_CALL_TRANSACTION + 31;
    static final int TRANSACTION_unregisterActiveProfileCodeObserver = IBinder.FIRST_CALL_TRANSACTION + 32;
    static final int TRANSACTION_getCurrentCallMode = IBinder.FIRST_CALL_TRANSACTION + 33;
    static final int TRANSACTION_registerCallModeObserver = IBinder.FIRST_CALL_TRANSACTION + 34;
    static final int TRANSACTION_unregisterCallModeObserver = IBinder.FIRST_CALL_TRANSACTION + 35;
    static final int TRANSACTION_setConnecting = IBinder.FIRST_CALL_TRANSACTION + 36;
    static final int TRANSACTION_setEnded = IBinder.FIRST_CALL_TRANSACTION + 37;
    static final int TRANSACTION_setMutedLocally = IBinder.FIRST_CALL_TRANSACTION + 38;
    static final int TRANSACTION_setSpeakerLocally = IBinder.FIRST_CALL_TRANSACTION + 39;
    static final int TRANSACTION_setPttModeLocally = IBinder.FIRST_CALL_TRANSACTION + 40;
    static final int TRANSACTION_setPttActiveLocally = IBinder.FIRST_CALL_TRANSACTION + 41;
    /**
     * With the top offset at 42, every code stays well below LAST_CALL_TRANSACTION, so each one
     * falls inside the range that onTransact checks for the interface token.
     */
    static final int TRANSACTION_setIncomingEnabled = IBinder.FIRST_CALL_TRANSACTION + 42;

    public Stub() {
      // Registers this object under DESCRIPTOR, so that queryLocalInterface on its binder returns
      // the object itself. asInterface relies on this to skip the Proxy within one process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Turns a raw binder into something callable. Null in gives null out. A binder that lives in
     * this process and was registered under DESCRIPTOR is cast and returned directly, so its
     * methods run as plain Java calls with no parceling. Any other binder is wrapped in a new
     * Proxy.
     */
    public static IRnsTelephony asInterface(IBinder obj) {
      if (obj == null) return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test already rejects null, so the first condition adds nothing. The cast is
      // reached only when the local interface really is an IRnsTelephony.
      if ((iin != null) && (iin instanceof IRnsTelephony)) {
        return (IRnsTelephony) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      // A Stub is its own binder, which is what the remote side receives when this object is
      // passed across processes.
      return this;
    }

    /**
     * Dispatches one incoming transaction. Only the interface token, the argument values and the
     * callback binder are read; nothing is ever written to reply except for the descriptor query.
     * Each handled code returns true, and unknown codes go to the Binder superclass.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      String descriptor = DESCRIPTOR;
      // enforceInterface throws SecurityException when the token at the head of data does not
      // match DESCRIPTOR. The check runs before any argument is read, so a Parcel written for
      // another interface never reaches the methods below.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      // INTERFACE_TRANSACTION lies outside the call range and carries no token. It is answered
      // with the descriptor string so a remote peer can ask which interface this binder speaks.
      if (code == IBinder.INTERFACE_TRANSACTION) {
        reply.writeString(descriptor);
        return true;
      }
      // Each case must read the fields in exactly the order the matching Proxy method wrote them:
      // plain values first, callback binder last. Reordering a read on one side only would decode
      // every field from the wrong position.
      switch (code) {
        case TRANSACTION_initiateCall:
          // Java evaluates arguments left to right, so the reads happen in write order. For
          // initiateCall("ab", 3, true, cb) the Parcel holds the token, then "ab", 3, 1 and the
          // binder; the reads yield "ab", 3, 1 != 0 (true), then the callback interface.
          initiateCall(data.readString(), data.readInt(), data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          // Returning true only marks the code as handled. No reply is written because the caller
          // sent the call one-way and reads nothing back.
          return true;
        case TRANSACTION_answerCall:
          answerCall(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_hangupCall:
          hangupCall(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_declineCall:
          declineCall(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setCallMuted:
          setCallMuted(data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setCallSpeaker:
          setCallSpeaker(data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCallAudioRoutes:
          getCallAudioRoutes(IRnsStringListCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_selectCallAudioRoute:
          // routeKind is handed over exactly as received. For example, a proxy call with 2 reaches
          // selectCallAudioRoute as 2, with no range check in between.
          selectCallAudioRoute(data.readInt(), IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_switchCallProfile:
          // The profile int is forwarded unchanged, just as in initiateCall.
          switchCallProfile(data.readInt(), IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_cycleCallMode:
          cycleCallMode(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setPttActive:
          setPttActive(data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCallState:
          getCallState(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCurrentCallState:
          getCurrentCallState(IRnsCallStateCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_registerCallStateObserver:
          registerCallStateObserver(IRnsCallStateCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_unregisterCallStateObserver:
          unregisterCallStateObserver(IRnsCallStateCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCurrentRemoteIdentity:
          getCurrentRemoteIdentity(IRnsNullableStringEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_registerRemoteIdentityObserver:
          registerRemoteIdentityObserver(IRnsNullableStringEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_unregisterRemoteIdentityObserver:
          unregisterRemoteIdentityObserver(IRnsNullableStringEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCurrentIsMuted:
          getCurrentIsMuted(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_registerIsMutedObserver:
          registerIsMutedObserver(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_unregisterIsMutedObserver:
          unregisterIsMutedObserver(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCurrentIsSpeakerOn:
          getCurrentIsSpeakerOn(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_registerIsSpeakerOnObserver:
          registerIsSpeakerOnObserver(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_unregisterIsSpeakerOnObserver:
          unregisterIsSpeakerOnObserver(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCurrentIsPttMode:
          getCurrentIsPttMode(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_registerIsPttModeObserver:
          registerIsPttModeObserver(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_unregisterIsPttModeObserver:
          unregisterIsPttModeObserver(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCurrentIsPttActive:
          getCurrentIsPttActive(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_registerIsPttActiveObserver:
          registerIsPttActiveObserver(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_unregisterIsPttActiveObserver:
          unregisterIsPttActiveObserver(IRnsBoolEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCurrentActiveProfileCode:
          getCurrentActiveProfileCode(IRnsNullableIntEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_registerActiveProfileCodeObserver:
          registerActiveProfileCodeObserver(IRnsNullableIntEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_unregisterActiveProfileCodeObserver:
          unregisterActiveProfileCodeObserver(IRnsNullableIntEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_getCurrentCallMode:
          getCurrentCallMode(IRnsNullableStringEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_registerCallModeObserver:
          registerCallModeObserver(IRnsNullableStringEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_unregisterCallModeObserver:
          unregisterCallModeObserver(IRnsNullableStringEventCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setConnecting:
          // readString yields null when the sender wrote a null string, so implementations of
          // setConnecting can see a null remoteIdentityHash.
          setConnecting(data.readString(), IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setEnded:
          setEnded(IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setMutedLocally:
          setMutedLocally(data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setSpeakerLocally:
          setSpeakerLocally(data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setPttModeLocally:
          setPttModeLocally(data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setPttActiveLocally:
          setPttActiveLocally(data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case TRANSACTION_setIncomingEnabled:
          // A sent value of 0 becomes false; any other int becomes true.
          setIncomingEnabled(data.readInt() != 0, IRnsResultCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
      }
      // Codes not matched above, including any code beyond the 43 defined here, are passed to
      // Binder's default handling, which covers the system transactions Binder itself understands.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IRnsTelephony {
      /**
       * The remote binder, set once in the constructor. Every method sends through it, and
       * asBinder exposes it.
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
       * Gives the same string the Stub checks. This method is not part of IRnsTelephony, so it can
       * be reached only through a Proxy reference.
       */
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void initiateCall(String destinationHash, int profile, boolean hasProfileCode, IRnsResultCallback callback)
          throws RemoteException {
        // The Parcel comes from the platform's pool. It must be recycled exactly once and must not
        // be touched after that, which the finally block below ensures.
        Parcel data = Parcel.obtain();
        try {
          // Must be the first thing written, because onTransact checks it before reading anything
          // else.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(destinationHash);
          data.writeInt(profile);
          // Encoded as 1 or 0. The reader treats any nonzero value as true.
          data.writeInt(hasProfileCode ? 1 : 0);
          // Writes the callback's binder, or a null binder if callback is null. The remote side
          // calls back through this binder to report the outcome.
          data.writeStrongInterface(callback);
          // No reply Parcel and FLAG_ONEWAY: transact returns once the call is queued, without
          // waiting for the remote method to run. Its boolean result is ignored. A RemoteException
          // can still surface here, for example when the remote process has died.
          mRemote.transact(TRANSACTION_initiateCall, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          // Runs whether transact returned or threw, so the pooled Parcel is never leaked.
          data.recycle();
        }
      }

      @Override
      public void answerCall(IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_answerCall, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void hangupCall(IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_hangupCall, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void declineCall(IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_declineCall, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setCallMuted(boolean muted, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(muted ? 1 : 0);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setCallMuted, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setCallSpeaker(boolean speaker, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(speaker ? 1 : 0);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setCallSpeaker, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCallAudioRoutes(IRnsStringListCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCallAudioRoutes, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void selectCallAudioRoute(int routeKind, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(routeKind);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_selectCallAudioRoute, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void switchCallProfile(int profile, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(profile);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_switchCallProfile, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void cycleCallMode(IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_cycleCallMode, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setPttActive(boolean active, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(active ? 1 : 0);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setPttActive, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCallState(IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCallState, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCurrentCallState(IRnsCallStateCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCurrentCallState, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerCallStateObserver(IRnsCallStateCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerCallStateObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterCallStateObserver(IRnsCallStateCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterCallStateObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCurrentRemoteIdentity(IRnsNullableStringEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCurrentRemoteIdentity, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerRemoteIdentityObserver(IRnsNullableStringEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerRemoteIdentityObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterRemoteIdentityObserver(IRnsNullableStringEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterRemoteIdentityObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCurrentIsMuted(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCurrentIsMuted, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerIsMutedObserver(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerIsMutedObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterIsMutedObserver(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterIsMutedObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCurrentIsSpeakerOn(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCurrentIsSpeakerOn, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerIsSpeakerOnObserver(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerIsSpeakerOnObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterIsSpeakerOnObserver(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterIsSpeakerOnObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCurrentIsPttMode(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCurrentIsPttMode, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerIsPttModeObserver(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerIsPttModeObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterIsPttModeObserver(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterIsPttModeObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCurrentIsPttActive(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCurrentIsPttActive, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerIsPttActiveObserver(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerIsPttActiveObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterIsPttActiveObserver(IRnsBoolEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterIsPttActiveObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCurrentActiveProfileCode(IRnsNullableIntEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCurrentActiveProfileCode, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerActiveProfileCodeObserver(IRnsNullableIntEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerActiveProfileCodeObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterActiveProfileCodeObserver(IRnsNullableIntEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterActiveProfileCodeObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void getCurrentCallMode(IRnsNullableStringEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_getCurrentCallMode, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void registerCallModeObserver(IRnsNullableStringEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_registerCallModeObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void unregisterCallModeObserver(IRnsNullableStringEventCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_unregisterCallModeObserver, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setConnecting(String remoteIdentityHash, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(remoteIdentityHash);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setConnecting, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setEnded(IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setEnded, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setMutedLocally(boolean muted, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(muted ? 1 : 0);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setMutedLocally, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setSpeakerLocally(boolean speakerOn, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(speakerOn ? 1 : 0);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setSpeakerLocally, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setPttModeLocally(boolean pttMode, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(pttMode ? 1 : 0);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setPttModeLocally, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setPttActiveLocally(boolean pttActive, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(pttActive ? 1 : 0);
          data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_setPttActiveLocally, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void setIncomingEnabled(boolean enabled, IRnsResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(enabled ? 1 : 0);
          data.writeStrongInterface(callback);
          // Like every other proxy call, it is one-way with no reply, so this method returns
          // before setIncomingEnabled runs remotely.
          mRemote.transact(TRANSACTION_setIncomingEnabled, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }
    }
  }
}
