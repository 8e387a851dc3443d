/*
 * Carries the Reticulum core operations across a Binder boundary with two cooperating ends: a
 * Proxy that packs each call's arguments into a Parcel, and a Stub whose onTransact unpacks them
 * in the same order and invokes the matching abstract method. Every Proxy call is sent one-way
 * with a null reply parcel, so results and failures can only come back through the callback binder
 * passed as the last argument. Both ends depend on the shared DESCRIPTOR, on the TRANSACTION_
 * numbers matching, and on writes and reads staying in the same order. Stub.asInterface returns
 * the local object in the same process and wraps a remote binder in a Proxy otherwise. Default is
 * a do-nothing implementation.
 */
package network.columba.app.rns.ipc;

/** Main IPC interface for Reticulum core functionality. Provides all RNS operations from a single interface. */
public interface IRnsCore extends android.os.IInterface {
  /** Default implementation for IRnsCore. */
  public static class Default implements network.columba.app.rns.ipc.IRnsCore {
    // ========== Lifecycle ==========

    /** Initialize Reticulum with the given configuration. */
    @Override
    public void initialize(
        network.columba.app.rns.api.model.ReticulumConfig config,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Shutdown Reticulum. */
    @Override
    public void shutdown(network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Get current network status. */
    @Override
    public void getCurrentNetworkStatus(
        network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
        throws android.os.RemoteException {}

    /** Register callback for network status changes. */
    @Override
    public void registerNetworkStatusObserver(
        network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
        throws android.os.RemoteException {}

    /** Unregister network status observer. */
    @Override
    public void unregisterNetworkStatusObserver(
        network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
        throws android.os.RemoteException {}

    // ========== Identity ==========

    /** Create a new identity. */
    @Override
    public void createIdentity(network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Load identity from file path. */
    @Override
    public void loadIdentity(
        java.lang.String path, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Save identity to file path. */
    @Override
    public void saveIdentity(
        network.columba.app.rns.api.model.Identity identity,
        java.lang.String path,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Recall an identity by its hash. */
    @Override
    public void recallIdentity(
        byte[] hash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Create identity with a name. */
    @Override
    public void createIdentityWithName(
        java.lang.String name, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Import identity from file data. */
    @Override
    public void importIdentityFile(
        byte[] data,
        java.lang.String password,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Export identity to file with password. */
    @Override
    public void exportIdentityFile(
        byte[] identityHash,
        java.lang.String password,
        network.columba.app.rns.ipc.callback.IRnsByteArrayCallback callback)
        throws android.os.RemoteException {}

    /** Get full identity key. */
    @Override
    public void getFullIdentityKey(
        network.columba.app.rns.ipc.callback.IRnsByteArrayCallback callback)
        throws android.os.RemoteException {}

    // ========== Destinations ==========

    /** Create a new destination. */
    @Override
    public void createDestination(
        network.columba.app.rns.api.model.Identity identity,
        network.columba.app.rns.api.model.Direction direction,
        network.columba.app.rns.api.model.DestinationType type,
        java.lang.String appName,
        java.util.List<java.lang.String> aspects,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Announce a destination. */
    @Override
    public void announceDestination(
        network.columba.app.rns.api.model.Destination destination,
        byte[] appData,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Trigger auto-announce. */
    @Override
    public void triggerAutoAnnounce(
        java.lang.String destHashHex,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    // ========== Packets ==========

    /** Send a packet to a destination. */
    @Override
    public void sendPacket(
        network.columba.app.rns.api.model.Destination destination,
        byte[] data,
        network.columba.app.rns.api.model.PacketType packetType,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Register callback for incoming packets. */
    @Override
    public void registerPacketObserver(
        network.columba.app.rns.ipc.callback.IRnsPacketCallback callback)
        throws android.os.RemoteException {}

    /** Unregister packet observer. */
    @Override
    public void unregisterPacketObserver(
        network.columba.app.rns.ipc.callback.IRnsPacketCallback callback)
        throws android.os.RemoteException {}

    // ========== Links ==========

    /** Establish a link to a destination. */
    @Override
    public void establishLink(
        network.columba.app.rns.api.model.Destination destination,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Close a link. */
    @Override
    public void closeLink(
        network.columba.app.rns.api.model.Link link,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Send data over a link. */
    @Override
    public void sendOverLink(
        network.columba.app.rns.api.model.Link link,
        byte[] data,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Register callback for link events. */
    @Override
    public void registerLinkObserver(
        network.columba.app.rns.ipc.callback.IRnsLinkEventCallback callback)
        throws android.os.RemoteException {}

    /** Unregister link observer. */
    @Override
    public void unregisterLinkObserver(
        network.columba.app.rns.ipc.callback.IRnsLinkEventCallback callback)
        throws android.os.RemoteException {}

    // ========== Paths ==========

    /** Check if path exists to destination. */
    @Override
    public void hasPath(
        byte[] hash, network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
        throws android.os.RemoteException {}

    /** Request path to destination. */
    @Override
    public void requestPath(
        byte[] hash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Persist transport data. */
    @Override
    public void persistTransportData(
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Get hop count to a destination. */
    @Override
    public void getHopCount(
        byte[] destHash, network.columba.app.rns.ipc.callback.IRnsIntCallback callback)
        throws android.os.RemoteException {}

    /** Get the interface name used to reach a destination via the next hop. */
    @Override
    public void getNextHopInterfaceName(
        byte[] destHash, network.columba.app.rns.ipc.callback.IRnsStringCallback callback)
        throws android.os.RemoteException {}

    /** Get the list of destination hashes (hex) currently in the path table. */
    @Override
    public void getPathTableHashes(
        network.columba.app.rns.ipc.callback.IRnsStringListCallback callback)
        throws android.os.RemoteException {}

    /** Probe link speed to a destination. */
    @Override
    public void probeLinkSpeed(
        byte[] destHash,
        float timeoutSeconds,
        String requestId,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Check if Reticulum transport is enabled. */
    @Override
    public void isTransportEnabled(
        network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
        throws android.os.RemoteException {}

    // ========== Conversation Links ==========

    /** Establish a conversation link to a peer. */
    @Override
    public void establishConversationLink(
        byte[] peerIdentityHash,
        float timeoutSeconds,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Close conversation links for a peer. */
    @Override
    public void closeConversationLink(
        byte[] destHashBytes, network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
        throws android.os.RemoteException {}

    /** Get the status of the conversation link for a peer. */
    @Override
    public void getConversationLinkStatus(
        byte[] destHashBytes, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    // ========== Announce Observation ==========

    /** Register a callback for announce events. */
    @Override
    public void registerAnnounceObserver(
        network.columba.app.rns.ipc.callback.IRnsAnnounceCallback callback)
        throws android.os.RemoteException {}

    /** Unregister an announce callback. */
    @Override
    public void unregisterAnnounceObserver(
        network.columba.app.rns.ipc.callback.IRnsAnnounceCallback callback)
        throws android.os.RemoteException {}

    // ========== Identity Restore ==========

    /** Restore peer identities. */
    @Override
    public void restorePeerIdentities(
        java.util.List<network.columba.app.rns.api.model.PeerIdentityEntry> entries,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Restore announce identities. */
    @Override
    public void restoreAnnounceIdentities(
        java.util.List<network.columba.app.rns.api.model.AnnounceRestoreEntry> entries,
        network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    // ========== Blackhole / Blocking ==========

    /** Add a destination hash to the block set. */
    @Override
    public void blockDestination(
        String destHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Remove a destination hash from the block set. */
    @Override
    public void unblockDestination(
        String destHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Add an Identity to the block set. */
    @Override
    public void blockIdentity(
        String identityHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Remove an Identity from the block set. */
    @Override
    public void unblockIdentity(
        String identityHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Add an identity to the blackhole list. */
    @Override
    public void blackholeIdentity(
        String identityHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /** Remove an identity from the blackhole list. */
    @Override
    public void unblackholeIdentity(
        String identityHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
        throws android.os.RemoteException {}

    /**
     * Default has no Binder behind it, so this returns null, and Stub.asInterface(null) returns
     * null as well. It can stand in locally where an IRnsCore is expected, but every operation
     * above has an empty body and never calls the callback it is given.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  /** The descriptor for this interface. */
  public static final java.lang.String DESCRIPTOR = "network.columba.app.rns.ipc.IRnsCore";

  /** Local-side IPC implementation stub class. */
  public abstract static class Stub extends android.os.Binder
      implements network.columba.app.rns.ipc.IRnsCore {
    /** Construct the stub and attach it to the interface. */
    public Stub() {
      // attachInterface records this object under DESCRIPTOR, so queryLocalInterface(DESCRIPTOR)
      // on this binder returns it. That is what lets asInterface hand back the object itself when
      // caller and service share a process. Without it, even local calls would be marshalled
      // through a Proxy and Parcels.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an network.columba.app.rns.ipc.IRnsCore interface, generating a
     * proxy if needed.
     */
    public static network.columba.app.rns.ipc.IRnsCore asInterface(android.os.IBinder obj) {
      // A null binder, for example when no service is bound yet, yields null rather than a Proxy
      // around null, which would throw on its first call. Callers must therefore check the result
      // for null.
      if ((obj == null)) {
        return null;
      }
      // queryLocalInterface returns the object registered by attachInterface only when obj is a
      // Binder in this process and its descriptor equals DESCRIPTOR. For a proxy binder to another
      // process it returns null, which sends control to the Proxy branch below.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test means a local object registered under the same descriptor string but
      // of another type is not cast; it falls through to a Proxy instead of raising a
      // ClassCastException.
      if (((iin != null) && (iin instanceof network.columba.app.rns.ipc.IRnsCore))) {
        // In the same process the implementation is called directly on the caller's thread, and it
        // gets the caller's own objects, such as the same byte[] for a hash, with no Parcel in
        // between. Calls are therefore synchronous here even though the Proxy path is one-way.
        return ((network.columba.app.rns.ipc.IRnsCore) iin);
      }
      // A remote binder is wrapped, and each method call then becomes a one-way transaction
      // handled by the remote Stub.onTransact. A new Proxy is created on every call here, so two
      // results for one binder are different objects; compare them through asBinder(), not by
      // reference.
      return new network.columba.app.rns.ipc.IRnsCore.Stub.Proxy(obj);
    }

    /**
     * The Stub is itself the Binder, so writeStrongInterface on it sends this object, and a
     * receiver in another process sees it through a proxy binder.
     */
    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    /** Transaction code to initialize Reticulum. */
    static final int TRANSACTION_initialize =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 0) /* 1 */;
    /** Transaction code to shutdown Reticulum. */
    static final int TRANSACTION_shutdown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1) /* 2 */;
    /** Transaction code to get current network status. */
    static final int TRANSACTION_getCurrentNetworkStatus =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 2) /* 3 */;
    /** Transaction code to register network status observer. */
    static final int TRANSACTION_registerNetworkStatusObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 3) /* 4 */;
    /** Transaction code to unregister network status observer. */
    static final int TRANSACTION_unregisterNetworkStatusObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 4) /* 5 */;
    /** Transaction code to create identity. */
    static final int TRANSACTION_createIdentity =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 5) /* 6 */;
    /** Transaction code to load identity. */
    static final int TRANSACTION_loadIdentity =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 6) /* 7 */;
    /** Transaction code to save identity. */
    static final int TRANSACTION_saveIdentity =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 7) /* 8 */;
    /** Transaction code to recall identity. */
    static final int TRANSACTION_recallIdentity =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 8) /* 9 */;
    /** Transaction code to create identity with name. */
    static final int TRANSACTION_createIdentityWithName =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 9) /* 10 */;
    /** Transaction code to import identity file. */
    static final int TRANSACTION_importIdentityFile =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 10) /* 11 */;
    /** Transaction code to export identity file. */
    static final int TRANSACTION_exportIdentityFile =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 11) /* 12 */;
    /** Transaction code to get full identity key. */
    static final int TRANSACTION_getFullIdentityKey =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 12) /* 13 */;
    /** Transaction code to create destination. */
    static final int TRANSACTION_createDestination =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 13) /* 14 */;
    /** Transaction code to announce destination. */
    static final int TRANSACTION_announceDestination =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 14) /* 15 */;
    /** Transaction code to trigger auto announce. */
    static final int TRANSACTION_triggerAutoAnnounce =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 15) /* 16 */;
    /** Transaction code to send packet. */
    static final int TRANSACTION_sendPacket =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 16) /* 17 */;
    /** Transaction code to register packet observer. */
    static final int TRANSACTION_registerPacketObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 17) /* 18 */;
    /** Transaction code to unregister packet observer. */
    static final int TRANSACTION_unregisterPacketObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 18) /* 19 */;
    /** Transaction code to establish link. */
    static final int TRANSACTION_establishLink =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 19) /* 20 */;
    /** Transaction code to close link. */
    static final int TRANSACTION_closeLink =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 20) /* 21 */;
    /** Transaction code to send over link. */
    static final int TRANSACTION_sendOverLink =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 21) /* 22 */;
    /** Transaction code to register link observer. */
    static final int TRANSACTION_registerLinkObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 22) /* 23 */;
    /** Transaction code to unregister link observer. */
    static final int TRANSACTION_unregisterLinkObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 23) /* 24 */;
    /** Transaction code to check if has path. */
    static final int TRANSACTION_hasPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24) /* 25 */;
    /** Transaction code to request path. */
    static final int TRANSACTION_requestPath =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 25) /* 26 */;
    /** Transaction code to persist transport data. */
    static final int TRANSACTION_persistTransportData =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 26) /* 27 */;
    /** Transaction code to get hop count. */
    static final int TRANSACTION_getHopCount =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 27) /* 28 */;
    /** Transaction code to get the interface name used by the next hop. */
    static final int TRANSACTION_getNextHopInterfaceName =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 28) /* 29 */;
    /** Transaction code to get the list of destination hashes in the path table. */
    static final int TRANSACTION_getPathTableHashes =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 29) /* 30 */;
    /** Transaction code to probe link speed to a destination. */
    static final int TRANSACTION_probeLinkSpeed =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 30) /* 31 */;
    /** Transaction code to check if transport is enabled. */
    static final int TRANSACTION_isTransportEnabled =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 31) /* 32 */;
    /** Transaction code to establish conversation link. */
    static final int TRANSACTION_establishConversationLink =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 32) /* 33 */;
    /** Transaction code to close conversation link. */
    static final int TRANSACTION_closeConversationLink =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 33) /* 34 */;
    /** Transaction code to get conversation link status. */
    static final int TRANSACTION_getConversationLinkStatus =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 34) /* 35 */;
    /** Transaction code to register announce observer. */
    static final int TRANSACTION_registerAnnounceObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 35) /* 36 */;
    /** Transaction code to unregister announce observer. */
    static final int TRANSACTION_unregisterAnnounceObserver =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 36) /* 37 */;
    /** Transaction code to restore peer identities. */
    static final int TRANSACTION_restorePeerIdentities =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 37) /* 38 */;
    /** Transaction code to restore announce identities. */
    static final int TRANSACTION_restoreAnnounceIdentities =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 38) /* 39 */;
    /** Transaction code to block destination. */
    static final int TRANSACTION_blockDestination =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 39) /* 40 */;
    /** Transaction code to unblock destination. */
    static final int TRANSACTION_unblockDestination =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 40) /* 41 */;
    /** Transaction code to block identity. */
    static final int TRANSACTION_blockIdentity =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 41) /* 42 */;
    /** Transaction code to unblock identity. */
    static final int TRANSACTION_unblockIdentity =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 42) /* 43 */;
    /** Transaction code to blackhole identity. */
    static final int TRANSACTION_blackholeIdentity =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 43) /* 44 */;
    /** Transaction code to unblackhole identity. */
    static final int TRANSACTION_unblackholeIdentity =
        (android.os.IBinder.FIRST_CALL_TRANSACTION + 44) /* 45 */;

    /**
     * Dispatches one incoming transaction. It checks the interface token for method codes, answers
     * the descriptor query, and for each method code reads the arguments from data in the order
     * the Proxy wrote them, then calls the abstract method on this Stub. No method case writes to
     * reply, which matches the Proxy's one-way calls with a null reply. Unknown codes go to
     * Binder.onTransact, which handles the platform's own codes and returns false for anything
     * else.
     */
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      java.lang.String descriptor = DESCRIPTOR;
      // Only the method codes, which run from FIRST_CALL_TRANSACTION (1) up to
      // LAST_CALL_TRANSACTION, carry an interface token; platform codes such as
      // INTERFACE_TRANSACTION arrive without one. For example, code 45 (unblackholeIdentity) falls
      // in range and is checked, while INTERFACE_TRANSACTION skips the check and is answered
      // below.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
          && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        // enforceInterface reads the token that the Proxy wrote with writeInterfaceToken. It
        // throws SecurityException if the token names another descriptor, so a parcel built for a
        // different interface is never decoded as these arguments. It also moves the read position
        // past the token, which every case below relies on.
        data.enforceInterface(descriptor);
      }
      switch (code) {
        // Answers the platform's query for the interface name. It is reached without a token check
        // and is the only branch here that writes to reply.
        case INTERFACE_TRANSACTION:
          {
            reply.writeString(descriptor);
            return true;
          }
        // Wire layout after the token: a presence int and the ReticulumConfig body, then the
        // callback binder. A null config from the Proxy is written as a 0 marker, so
        // readTypedObject returns null and initialize receives null rather than an empty config.
        case TRANSACTION_initialize:
          {
            network.columba.app.rns.api.model.ReticulumConfig _arg0;
            _arg0 =
                data.readTypedObject(network.columba.app.rns.api.model.ReticulumConfig.CREATOR);
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            // Runs on a Binder thread of the receiving process. The transaction is one-way, so the
            // sender is not waiting, and an exception thrown here does not travel back to it; the
            // outcome can only be reported through _arg1.
            this.initialize(_arg0, _arg1);
            return true;
          }
        // The parcel holds only the token and one binder. The result of shutting down has no path
        // back to the caller other than this callback.
        case TRANSACTION_shutdown:
          {
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.shutdown(_arg0);
            return true;
          }
        // A query that returns nothing directly: the status can only be delivered by calling into
        // _arg0, because the method is void and no reply is written.
        case TRANSACTION_getCurrentNetworkStatus:
          {
            network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.getCurrentNetworkStatus(_arg0);
            return true;
          }
        // Registration and the later unregister arrive as separate one-way transactions. One-way
        // calls on the same binder are delivered in the order they were sent, so an unregister
        // sent after a register from the same Proxy is handled after it.
        case TRANSACTION_registerNetworkStatusObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.registerNetworkStatusObserver(_arg0);
            return true;
          }
        // Same token-plus-binder layout as registration, and only the transaction code tells the
        // two apart. This dispatch does no lookup of its own; whether the callback was ever
        // registered is left entirely to the implementation.
        case TRANSACTION_unregisterNetworkStatusObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.unregisterNetworkStatusObserver(_arg0);
            return true;
          }
        // No argument besides the callback, so any newly created identity can only come back
        // through _arg0.
        case TRANSACTION_createIdentity:
          {
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.createIdentity(_arg0);
            return true;
          }
        // Layout: token, path string, callback binder. readString must come before
        // readStrongBinder because the Proxy writes path first; swapping the two reads would
        // misread the stream. A null path written by the Proxy is read back as null.
        case TRANSACTION_loadIdentity:
          {
            java.lang.String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.loadIdentity(_arg0, _arg1);
            return true;
          }
        // Three fields in order: a typed Identity (presence marker plus body), the path string,
        // and the callback. Identity.CREATOR rebuilds the identity from parcel bytes, so in the
        // cross-process case saveIdentity works on a new object in this process, not the caller's
        // instance.
        case TRANSACTION_saveIdentity:
          {
            network.columba.app.rns.api.model.Identity _arg0;
            _arg0 = data.readTypedObject(network.columba.app.rns.api.model.Identity.CREATOR);
            java.lang.String _arg1;
            _arg1 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg2;
            _arg2 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.saveIdentity(_arg0, _arg1, _arg2);
            return true;
          }
        // createByteArray reads a length and then that many bytes. A null array from the Proxy was
        // written with length -1 and comes back as null, while an empty array comes back as a
        // zero-length array, so the implementation can tell the two apart.
        case TRANSACTION_recallIdentity:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.recallIdentity(_arg0, _arg1);
            return true;
          }
        // Name string then callback. This has the same two-field shape as loadIdentity, so on the
        // wire only the transaction number separates a name from a path.
        case TRANSACTION_createIdentityWithName:
          {
            java.lang.String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.createIdentityWithName(_arg0, _arg1);
            return true;
          }
        // Layout: file bytes, password string, callback. The whole file travels inside this one
        // transaction, so its size counts against the Binder transaction buffer, and a very large
        // file can make the Proxy's transact fail in the sending process before this case ever
        // runs.
        case TRANSACTION_importIdentityFile:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            java.lang.String _arg1;
            _arg1 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg2;
            _arg2 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.importIdentityFile(_arg0, _arg1, _arg2);
            return true;
          }
        // Same argument order as importIdentityFile (bytes, string, binder), but the binder is
        // decoded as an IRnsByteArrayCallback. The exported bytes can return only through that
        // callback, since nothing is written to reply.
        case TRANSACTION_exportIdentityFile:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            java.lang.String _arg1;
            _arg1 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsByteArrayCallback _arg2;
            _arg2 =
                network.columba.app.rns.ipc.callback.IRnsByteArrayCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.exportIdentityFile(_arg0, _arg1, _arg2);
            return true;
          }
        // The only argument is a byte-array callback, so the key bytes can come back solely
        // through it.
        case TRANSACTION_getFullIdentityKey:
          {
            network.columba.app.rns.ipc.callback.IRnsByteArrayCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsByteArrayCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.getFullIdentityKey(_arg0);
            return true;
          }
        // Six fields, read strictly in the Proxy's order: Identity, Direction and DestinationType,
        // each a typed parcelable with its own presence marker, then appName, the aspects list,
        // and the callback. For aspects ["a","b"] the parcel holds the count 2 followed by both
        // strings. A null list was written as -1 and comes back null; an empty list comes back as
        // an empty ArrayList.
        case TRANSACTION_createDestination:
          {
            network.columba.app.rns.api.model.Identity _arg0;
            _arg0 = data.readTypedObject(network.columba.app.rns.api.model.Identity.CREATOR);
            network.columba.app.rns.api.model.Direction _arg1;
            _arg1 = data.readTypedObject(network.columba.app.rns.api.model.Direction.CREATOR);
            network.columba.app.rns.api.model.DestinationType _arg2;
            _arg2 = data.readTypedObject(network.columba.app.rns.api.model.DestinationType.CREATOR);
            java.lang.String _arg3;
            _arg3 = data.readString();
            java.util.List<java.lang.String> _arg4;
            _arg4 = data.createStringArrayList();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg5;
            _arg5 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            // All six values are passed through as read. Any of the typed objects, appName and
            // aspects can be null here if the caller passed null, because each encoding has a null
            // form.
            this.createDestination(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
            return true;
          }
        // Layout: Destination, appData bytes, callback. appData uses the same length -1 convention
        // as other byte arrays, so a null from the caller arrives as null, distinct from a
        // zero-length array.
        case TRANSACTION_announceDestination:
          {
            network.columba.app.rns.api.model.Destination _arg0;
            _arg0 = data.readTypedObject(network.columba.app.rns.api.model.Destination.CREATOR);
            byte[] _arg1;
            _arg1 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg2;
            _arg2 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.announceDestination(_arg0, _arg1, _arg2);
            return true;
          }
        // The destination is named by a hex string here rather than by bytes or a Destination
        // object. The string is passed through unchanged, and any parsing of it happens in the
        // implementation.
        case TRANSACTION_triggerAutoAnnounce:
          {
            java.lang.String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.triggerAutoAnnounce(_arg0, _arg1);
            return true;
          }
        // Four fields: Destination, payload bytes, PacketType, callback. PacketType comes after
        // the payload, so reading it before createByteArray would take the payload's length as
        // PacketType's presence marker and shift every later read.
        case TRANSACTION_sendPacket:
          {
            network.columba.app.rns.api.model.Destination _arg0;
            _arg0 = data.readTypedObject(network.columba.app.rns.api.model.Destination.CREATOR);
            byte[] _arg1;
            _arg1 = data.createByteArray();
            network.columba.app.rns.api.model.PacketType _arg2;
            _arg2 = data.readTypedObject(network.columba.app.rns.api.model.PacketType.CREATOR);
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg3;
            _arg3 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.sendPacket(_arg0, _arg1, _arg2, _arg3);
            return true;
          }
        // Incoming packets for this observer can only flow back as calls on this binder. The
        // dispatch keeps no reference of its own; holding the observer is up to
        // registerPacketObserver.
        case TRANSACTION_registerPacketObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsPacketCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsPacketCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.registerPacketObserver(_arg0);
            return true;
          }
        // Token and one packet-callback binder; only the code distinguishes this from
        // registration.
        case TRANSACTION_unregisterPacketObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsPacketCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsPacketCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.unregisterPacketObserver(_arg0);
            return true;
          }
        // Destination then callback. No Link is returned from the call itself, so whatever
        // describes the new link can reach the caller only through _arg1.
        case TRANSACTION_establishLink:
          {
            network.columba.app.rns.api.model.Destination _arg0;
            _arg0 = data.readTypedObject(network.columba.app.rns.api.model.Destination.CREATOR);
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.establishLink(_arg0, _arg1);
            return true;
          }
        // A Link travels as a typed parcelable, so when the call is remote closeLink receives a
        // copy rebuilt by Link.CREATOR. Telling which live link to close depends on the data
        // inside that copy, not on object identity.
        case TRANSACTION_closeLink:
          {
            network.columba.app.rns.api.model.Link _arg0;
            _arg0 = data.readTypedObject(network.columba.app.rns.api.model.Link.CREATOR);
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.closeLink(_arg0, _arg1);
            return true;
          }
        // Link, payload, callback in that order. As with sendPacket, the payload is carried inside
        // the transaction and counts against the Binder buffer.
        case TRANSACTION_sendOverLink:
          {
            network.columba.app.rns.api.model.Link _arg0;
            _arg0 = data.readTypedObject(network.columba.app.rns.api.model.Link.CREATOR);
            byte[] _arg1;
            _arg1 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg2;
            _arg2 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.sendOverLink(_arg0, _arg1, _arg2);
            return true;
          }
        // Link events are delivered back through this binder; registration follows the same
        // one-way, in-order delivery as the other observer calls.
        case TRANSACTION_registerLinkObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsLinkEventCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsLinkEventCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.registerLinkObserver(_arg0);
            return true;
          }
        // Token and one link-callback binder; matching it to an earlier registration is left to
        // the implementation.
        case TRANSACTION_unregisterLinkObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsLinkEventCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsLinkEventCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.unregisterLinkObserver(_arg0);
            return true;
          }
        // The yes/no answer comes back through an IRnsBoolCallback rather than a return value,
        // because the method is void and the transaction is one-way.
        case TRANSACTION_hasPath:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsBoolCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsBoolCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.hasPath(_arg0, _arg1);
            return true;
          }
        // Same bytes-then-binder layout as hasPath, but with a result callback. The Stub does no
        // check on the hash, so any array, including null or zero-length, reaches requestPath.
        case TRANSACTION_requestPath:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.requestPath(_arg0, _arg1);
            return true;
          }
        // Carries only the callback; completion of the save can only be reported through it.
        case TRANSACTION_persistTransportData:
          {
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.persistTransportData(_arg0);
            return true;
          }
        // The hop count comes back through an IRnsIntCallback; the hash is read with the usual
        // length-prefixed byte-array encoding.
        case TRANSACTION_getHopCount:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsIntCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsIntCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.getHopCount(_arg0, _arg1);
            return true;
          }
        // The interface name comes back through an IRnsStringCallback, after the same
        // length-prefixed hash as getHopCount.
        case TRANSACTION_getNextHopInterfaceName:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsStringCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsStringCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.getNextHopInterfaceName(_arg0, _arg1);
            return true;
          }
        // No input besides the callback; the list of hex hashes can only be delivered through the
        // IRnsStringListCallback.
        case TRANSACTION_getPathTableHashes:
          {
            network.columba.app.rns.ipc.callback.IRnsStringListCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsStringListCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.getPathTableHashes(_arg0);
            return true;
          }
        // Layout: hash bytes, a four-byte float timeout, the requestId string, then the callback.
        // A float has no null form, so a timeout is always present and is read back bit for bit;
        // for example, 5.0f sent is 5.0f received. requestId can be null.
        case TRANSACTION_probeLinkSpeed:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            float _arg1;
            _arg1 = data.readFloat();
            String _arg2;
            _arg2 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg3;
            _arg3 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            // All four values are handed on unchanged; the Stub does not check the timeout's range
            // or sign, so 0, negative or NaN values reach probeLinkSpeed as sent.
            this.probeLinkSpeed(_arg0, _arg1, _arg2, _arg3);
            return true;
          }
        // Only a boolean callback; the transport setting can reach the caller only through it.
        case TRANSACTION_isTransportEnabled:
          {
            network.columba.app.rns.ipc.callback.IRnsBoolCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsBoolCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.isTransportEnabled(_arg0);
            return true;
          }
        // Peer identity hash, float timeout, callback. Unlike probeLinkSpeed there is no string
        // between the float and the binder, so the two parcels differ in layout even though both
        // start with bytes then a float.
        case TRANSACTION_establishConversationLink:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            float _arg1;
            _arg1 = data.readFloat();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg2;
            _arg2 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.establishConversationLink(_arg0, _arg1, _arg2);
            return true;
          }
        // Answers through a boolean callback rather than the result callback that closeLink uses,
        // so the two close operations report back through different callback types.
        case TRANSACTION_closeConversationLink:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsBoolCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsBoolCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.closeConversationLink(_arg0, _arg1);
            return true;
          }
        // Hash bytes then a result callback; the status can only be delivered through _arg1.
        case TRANSACTION_getConversationLinkStatus:
          {
            byte[] _arg0;
            _arg0 = data.createByteArray();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.getConversationLinkStatus(_arg0, _arg1);
            return true;
          }
        // Announce events for this observer are delivered back through this binder; registration
        // uses the same in-order one-way delivery as the other observers.
        case TRANSACTION_registerAnnounceObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsAnnounceCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsAnnounceCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.registerAnnounceObserver(_arg0);
            return true;
          }
        // Token and one announce-callback binder; the code alone separates it from registration.
        case TRANSACTION_unregisterAnnounceObserver:
          {
            network.columba.app.rns.ipc.callback.IRnsAnnounceCallback _arg0;
            _arg0 =
                network.columba.app.rns.ipc.callback.IRnsAnnounceCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.unregisterAnnounceObserver(_arg0);
            return true;
          }
        // createTypedArrayList reads an element count and then, for each element, a presence
        // marker and a PeerIdentityEntry body built by its CREATOR. A null list from
        // writeTypedList arrives as null, and a null element arrives as a null entry. All entries
        // travel in one transaction, so the parcel grows with the list.
        case TRANSACTION_restorePeerIdentities:
          {
            java.util.List<network.columba.app.rns.api.model.PeerIdentityEntry> _arg0;
            _arg0 = data.createTypedArrayList(network.columba.app.rns.api.model.PeerIdentityEntry.CREATOR);
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.restorePeerIdentities(_arg0, _arg1);
            return true;
          }
        // Same list encoding as restorePeerIdentities, with elements built by
        // AnnounceRestoreEntry.CREATOR. An empty list arrives as an empty ArrayList and a null
        // list as null.
        case TRANSACTION_restoreAnnounceIdentities:
          {
            java.util.List<network.columba.app.rns.api.model.AnnounceRestoreEntry> _arg0;
            _arg0 = data.createTypedArrayList(network.columba.app.rns.api.model.AnnounceRestoreEntry.CREATOR);
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.restoreAnnounceIdentities(_arg0, _arg1);
            return true;
          }
        // Destination hash as a hex string, then the callback. All six block, unblock, blackhole
        // and unblackhole calls share this string-then-binder layout, so only the transaction code
        // selects the method.
        case TRANSACTION_blockDestination:
          {
            String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.blockDestination(_arg0, _arg1);
            return true;
          }
        // Same layout as blockDestination; a null string written by the Proxy arrives as null.
        case TRANSACTION_unblockDestination:
          {
            String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.unblockDestination(_arg0, _arg1);
            return true;
          }
        // Identity hash as hex text, then the result callback, which is the only route for the
        // outcome.
        case TRANSACTION_blockIdentity:
          {
            String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.blockIdentity(_arg0, _arg1);
            return true;
          }
        // Mirrors blockIdentity; it is told apart only by its transaction code.
        case TRANSACTION_unblockIdentity:
          {
            String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.unblockIdentity(_arg0, _arg1);
            return true;
          }
        // Same string-then-binder layout as the block calls, but it dispatches to
        // blackholeIdentity.
        case TRANSACTION_blackholeIdentity:
          {
            String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.blackholeIdentity(_arg0, _arg1);
            return true;
          }
        // Last method code; it mirrors blackholeIdentity.
        case TRANSACTION_unblackholeIdentity:
          {
            String _arg0;
            _arg0 = data.readString();
            network.columba.app.rns.ipc.callback.IRnsResultCallback _arg1;
            _arg1 =
                network.columba.app.rns.ipc.callback.IRnsResultCallback.Stub.asInterface(
                    data.readStrongBinder());
            this.unblackholeIdentity(_arg0, _arg1);
            return true;
          }
        default:
          {
            // Codes that match no case, including platform codes, go to Binder.onTransact. It
            // handles the ones it knows and returns false for the rest, which tells the sender the
            // code was not recognised.
            return super.onTransact(code, data, reply, flags);
          }
      }
    }

    /**
     * Client side used when the binder is in another process. Each method obtains a Parcel, writes
     * the token and then the arguments in the order the matching onTransact case reads them, sends
     * it one-way, and recycles the parcel. Nothing is read back, because every call passes null as
     * reply.
     */
    private static class Proxy implements network.columba.app.rns.ipc.IRnsCore {
      /**
       * The remote binder, set once in the constructor. All transactions go through it, and
       * asBinder returns it, so Proxy objects around the same binder can be matched through
       * asBinder().
       */
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      /**
       * Returns the local constant without contacting the remote side; this method is not part of
       * IRnsCore.
       */
      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      /** Initialize Reticulum with the given configuration. */
      @Override
      public void initialize(
          network.columba.app.rns.api.model.ReticulumConfig config,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        // Parcel.obtain takes a parcel from the platform's pool. The finally block returns it with
        // recycle even when a write or transact throws, and _data must not be touched after that.
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          // Must be the first write: the Stub's enforceInterface reads it before any argument. A
          // wrong token makes the remote side throw SecurityException, which for a one-way call
          // never reaches this caller.
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 writes a presence marker of 1 followed by the config body, or just a 0 marker
          // when config is null.
          _data.writeTypedObject(config, 0);
          // writeStrongInterface writes callback.asBinder(), or a null binder when callback is
          // null; the remote side answers through a proxy to that binder.
          _data.writeStrongInterface(callback);
          // FLAG_ONEWAY with a null reply makes transact return once the transaction is handed
          // off, without waiting for initialize to run. A RemoteException, for example when the
          // remote process has died, still surfaces here and propagates after recycle.
          mRemote.transact(Stub.TRANSACTION_initialize, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Shutdown Reticulum. */
      @Override
      public void shutdown(network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          // Returns before the remote shutdown has run, so code that follows must not assume
          // Reticulum is already stopped; only the callback can carry the outcome.
          mRemote.transact(Stub.TRANSACTION_shutdown, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Get current network status. */
      @Override
      public void getCurrentNetworkStatus(
          network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The callback binder is the only argument, so the parcel holds just the token and one
          // binder reference.
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_getCurrentNetworkStatus, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Register callback for network status changes. */
      @Override
      public void registerNetworkStatusObserver(
          network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          // One-way calls through the same binder are delivered in the order sent, so a register
          // followed by an unregister from this Proxy reaches the service in that order.
          mRemote.transact(
              Stub.TRANSACTION_registerNetworkStatusObserver,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Unregister network status observer. */
      @Override
      public void unregisterNetworkStatusObserver(
          network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterNetworkStatusObserver,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Create a new identity. */
      @Override
      public void createIdentity(network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          // Token and callback only; the new identity is not available when this returns and can
          // arrive only through the callback.
          mRemote.transact(Stub.TRANSACTION_createIdentity, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Load identity from file path. */
      @Override
      public void loadIdentity(
          java.lang.String path, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written before the callback so that readString in the Stub's loadIdentity case
          // consumes it first.
          _data.writeString(path);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_loadIdentity, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Save identity to file path. */
      @Override
      public void saveIdentity(
          network.columba.app.rns.api.model.Identity identity,
          java.lang.String path,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 writes a 1 marker and then the identity's body, or a single 0 for null, which
          // the Stub reads back as null.
          _data.writeTypedObject(identity, 0);
          _data.writeString(path);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_saveIdentity, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Recall an identity by its hash. */
      @Override
      public void recallIdentity(byte[] hash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the length and then the bytes, padded to a multiple of four; for example, a
          // 10-byte array takes 4 bytes for the length plus 12 for the data. A null hash becomes
          // length -1.
          _data.writeByteArray(hash);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_recallIdentity, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Create identity with a name. */
      @Override
      public void createIdentityWithName(
          java.lang.String name, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The name is written as one string; the callback follows, as the Stub expects.
          _data.writeString(name);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_createIdentityWithName, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Import identity from file data. */
      @Override
      public void importIdentityFile(
          byte[] data,
          java.lang.String password,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The file contents are copied into the parcel in full; a large enough array can make
          // the transact below fail for exceeding the Binder transaction buffer.
          _data.writeByteArray(data);
          // Written as an ordinary string directly after the data bytes; its position between the
          // bytes and the binder must match the Stub's reads.
          _data.writeString(password);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_importIdentityFile, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Export identity to file with password. */
      @Override
      public void exportIdentityFile(
          byte[] identityHash,
          java.lang.String password,
          network.columba.app.rns.ipc.callback.IRnsByteArrayCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Identity hash bytes first, then the password string, then the byte-array callback that
          // receives the export.
          _data.writeByteArray(identityHash);
          _data.writeString(password);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_exportIdentityFile, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Get full identity key. */
      @Override
      public void getFullIdentityKey(
          network.columba.app.rns.ipc.callback.IRnsByteArrayCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the callback is sent, so the key bytes can return solely through it.
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_getFullIdentityKey, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Create a new destination. */
      @Override
      public void createDestination(
          network.columba.app.rns.api.model.Identity identity,
          network.columba.app.rns.api.model.Direction direction,
          network.columba.app.rns.api.model.DestinationType type,
          java.lang.String appName,
          java.util.List<java.lang.String> aspects,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The three typed objects are written back to back, each with its own presence marker,
          // so any of them may be null and is read back as null.
          _data.writeTypedObject(identity, 0);
          _data.writeTypedObject(direction, 0);
          _data.writeTypedObject(type, 0);
          // appName sits between the typed objects and the list; the Stub reads it at the same
          // position.
          _data.writeString(appName);
          // writeStringList writes the count and then each string; a null list becomes count -1
          // and an empty list count 0.
          _data.writeStringList(aspects);
          _data.writeStrongInterface(callback);
          // Sends all six arguments as one one-way transaction; the created destination can reach
          // the caller only through the callback.
          mRemote.transact(
              Stub.TRANSACTION_createDestination, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Announce a destination. */
      @Override
      public void announceDestination(
          network.columba.app.rns.api.model.Destination destination,
          byte[] appData,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(destination, 0);
          // appData follows the destination; a null array is written as length -1 and stays null
          // on the other side.
          _data.writeByteArray(appData);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_announceDestination, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Trigger auto-announce. */
      @Override
      public void triggerAutoAnnounce(
          java.lang.String destHashHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The hex string is sent as is; its format is not checked here.
          _data.writeString(destHashHex);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_triggerAutoAnnounce, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Send a packet to a destination. */
      @Override
      public void sendPacket(
          network.columba.app.rns.api.model.Destination destination,
          byte[] data,
          network.columba.app.rns.api.model.PacketType packetType,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(destination, 0);
          _data.writeByteArray(data);
          // Written after the payload bytes, matching the Stub's read order for sendPacket.
          _data.writeTypedObject(packetType, 0);
          _data.writeStrongInterface(callback);
          // Returns without knowing whether the packet was sent; delivery status comes only
          // through the callback.
          mRemote.transact(Stub.TRANSACTION_sendPacket, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Register callback for incoming packets. */
      @Override
      public void registerPacketObserver(
          network.columba.app.rns.ipc.callback.IRnsPacketCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          // Passes the callback binder so that later incoming packets can be pushed back to this
          // process.
          mRemote.transact(
              Stub.TRANSACTION_registerPacketObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Unregister packet observer. */
      @Override
      public void unregisterPacketObserver(
          network.columba.app.rns.ipc.callback.IRnsPacketCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterPacketObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Establish a link to a destination. */
      @Override
      public void establishLink(
          network.columba.app.rns.api.model.Destination destination,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Destination with a presence marker, then the callback; nothing is returned directly.
          _data.writeTypedObject(destination, 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_establishLink, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Close a link. */
      @Override
      public void closeLink(
          network.columba.app.rns.api.model.Link link,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The Link is written as a parcelable copy, so the service identifies the link from its
          // serialized fields.
          _data.writeTypedObject(link, 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_closeLink, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Send data over a link. */
      @Override
      public void sendOverLink(
          network.columba.app.rns.api.model.Link link,
          byte[] data,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(link, 0);
          // The payload is copied into the parcel between the link and the callback, matching the
          // Stub's sendOverLink case.
          _data.writeByteArray(data);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_sendOverLink, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Register callback for link events. */
      @Override
      public void registerLinkObserver(
          network.columba.app.rns.ipc.callback.IRnsLinkEventCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          // Passes the link-event callback binder so the service can call back into this process.
          mRemote.transact(
              Stub.TRANSACTION_registerLinkObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Unregister link observer. */
      @Override
      public void unregisterLinkObserver(
          network.columba.app.rns.ipc.callback.IRnsLinkEventCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterLinkObserver, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Check if path exists to destination. */
      @Override
      public void hasPath(
          byte[] hash, network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The hash goes in length-prefixed; the answer arrives later on the boolean callback.
          _data.writeByteArray(hash);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_hasPath, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Request path to destination. */
      @Override
      public void requestPath(
          byte[] hash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(hash);
          _data.writeStrongInterface(callback);
          // Returns without waiting; whether a path was found is reported only through the
          // callback.
          mRemote.transact(Stub.TRANSACTION_requestPath, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Persist transport data. */
      @Override
      public void persistTransportData(
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          // Token and callback only; the save runs remotely after this returns.
          mRemote.transact(
              Stub.TRANSACTION_persistTransportData, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Get hop count to a destination. */
      @Override
      public void getHopCount(
          byte[] destHash, network.columba.app.rns.ipc.callback.IRnsIntCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Hash bytes then the int callback, in the order the Stub's getHopCount case reads them.
          _data.writeByteArray(destHash);
          _data.writeStrongInterface(callback);
          mRemote.transact(Stub.TRANSACTION_getHopCount, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Get the interface name used to reach a destination via the next hop. */
      @Override
      public void getNextHopInterfaceName(
          byte[] destHash, network.columba.app.rns.ipc.callback.IRnsStringCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same hash encoding as getHopCount, followed by the string callback.
          _data.writeByteArray(destHash);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_getNextHopInterfaceName, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Get the list of destination hashes (hex) currently in the path table. */
      @Override
      public void getPathTableHashes(
          network.columba.app.rns.ipc.callback.IRnsStringListCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the list callback is written; the hashes come back through it.
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_getPathTableHashes, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Probe link speed to a destination. */
      @Override
      public void probeLinkSpeed(
          byte[] destHash,
          float timeoutSeconds,
          java.lang.String requestId,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(destHash);
          // Written as four raw bytes; it has no null form and is read back exactly by readFloat.
          _data.writeFloat(timeoutSeconds);
          // requestId follows the float and comes before the binder; a null string is allowed and
          // arrives as null.
          _data.writeString(requestId);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_probeLinkSpeed, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Check if Reticulum transport is enabled. */
      @Override
      public void isTransportEnabled(
          network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the boolean callback is sent; the answer cannot be known when this returns.
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_isTransportEnabled, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Establish a conversation link to a peer. */
      @Override
      public void establishConversationLink(
          byte[] peerIdentityHash,
          float timeoutSeconds,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(peerIdentityHash);
          // The timeout is written right after the hash; no string follows, unlike probeLinkSpeed.
          _data.writeFloat(timeoutSeconds);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_establishConversationLink,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Close conversation links for a peer. */
      @Override
      public void closeConversationLink(
          byte[] destHashBytes, network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Hash bytes then a boolean callback, in the order the Stub's closeConversationLink case
          // expects.
          _data.writeByteArray(destHashBytes);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_closeConversationLink,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Get the status of the conversation link for a peer. */
      @Override
      public void getConversationLinkStatus(
          byte[] destHashBytes, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same hash encoding as closeConversationLink, but followed by a result callback.
          _data.writeByteArray(destHashBytes);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_getConversationLinkStatus,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Register a callback for announce events. */
      @Override
      public void registerAnnounceObserver(
          network.columba.app.rns.ipc.callback.IRnsAnnounceCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Hands over the announce callback binder so announce events can be delivered back here.
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_registerAnnounceObserver,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Unregister an announce callback. */
      @Override
      public void unregisterAnnounceObserver(
          network.columba.app.rns.ipc.callback.IRnsAnnounceCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends the same callback binder used for registration; matching the two is left to the
          // service.
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unregisterAnnounceObserver,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Restore peer identities. */
      @Override
      public void restorePeerIdentities(
          java.util.List<network.columba.app.rns.api.model.PeerIdentityEntry> entries,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeTypedList writes the element count and then each entry with a presence marker, or
          // -1 for a null list. Every entry is copied into this one parcel.
          _data.writeTypedList(entries, 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_restorePeerIdentities,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Restore announce identities. */
      @Override
      public void restoreAnnounceIdentities(
          java.util.List<network.columba.app.rns.api.model.AnnounceRestoreEntry> entries,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same list encoding as restorePeerIdentities, using the AnnounceRestoreEntry bodies.
          _data.writeTypedList(entries, 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_restoreAnnounceIdentities,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Add a destination hash to the block set. */
      @Override
      public void blockDestination(
          java.lang.String destHashHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The hex text is sent unchanged; the Stub reads it back with readString before the
          // callback.
          _data.writeString(destHashHex);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_blockDestination,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Remove a destination hash from the block set. */
      @Override
      public void unblockDestination(
          java.lang.String destHashHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same layout as blockDestination; only the transaction code selects the method.
          _data.writeString(destHashHex);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unblockDestination,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Add an Identity to the block set. */
      @Override
      public void blockIdentity(
          java.lang.String identityHashHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Identity hash hex string, then the callback; shares its layout with the other block
          // calls.
          _data.writeString(identityHashHex);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_blockIdentity,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Remove an Identity from the block set. */
      @Override
      public void unblockIdentity(
          java.lang.String identityHashHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Mirrors blockIdentity; it differs only in its transaction code.
          _data.writeString(identityHashHex);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unblockIdentity,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Add an identity to the blackhole list. */
      @Override
      public void blackholeIdentity(
          java.lang.String identityHashHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same string-then-binder layout, dispatched by the Stub to blackholeIdentity.
          _data.writeString(identityHashHex);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_blackholeIdentity,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      /** Remove an identity from the blackhole list. */
      @Override
      public void unblackholeIdentity(
          java.lang.String identityHashHex,
          network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same layout again, sent with the last transaction code.
          _data.writeString(identityHashHex);
          _data.writeStrongInterface(callback);
          mRemote.transact(
              Stub.TRANSACTION_unblackholeIdentity,
              _data,
              null,
              android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }

  // ========== Lifecycle ==========

  /** Initialize Reticulum with the given configuration. */
  public void initialize(
      network.columba.app.rns.api.model.ReticulumConfig config,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Shutdown Reticulum. */
  public void shutdown(network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Get current network status. */
  public void getCurrentNetworkStatus(
      network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
      throws android.os.RemoteException;

  /** Register callback for network status changes. */
  public void registerNetworkStatusObserver(
      network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
      throws android.os.RemoteException;

  /** Unregister network status observer. */
  public void unregisterNetworkStatusObserver(
      network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback callback)
      throws android.os.RemoteException;

  // ========== Identity ==========

  /** Create a new identity. */
  public void createIdentity(network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Load identity from file path. */
  public void loadIdentity(
      java.lang.String path, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Save identity to file path. */
  public void saveIdentity(
      network.columba.app.rns.api.model.Identity identity,
      java.lang.String path,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Recall an identity by its hash. */
  public void recallIdentity(
      byte[] hash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Create identity with a name. */
  public void createIdentityWithName(
      java.lang.String name, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Import identity from file data. */
  public void importIdentityFile(
      byte[] data,
      java.lang.String password,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Export identity to file with password. */
  public void exportIdentityFile(
      byte[] identityHash,
      java.lang.String password,
      network.columba.app.rns.ipc.callback.IRnsByteArrayCallback callback)
      throws android.os.RemoteException;

  /** Get full identity key. */
  public void getFullIdentityKey(
      network.columba.app.rns.ipc.callback.IRnsByteArrayCallback callback)
      throws android.os.RemoteException;

  // ========== Destinations ==========

  /** Create a new destination. */
  public void createDestination(
      network.columba.app.rns.api.model.Identity identity,
      network.columba.app.rns.api.model.Direction direction,
      network.columba.app.rns.api.model.DestinationType type,
      java.lang.String appName,
      java.util.List<java.lang.String> aspects,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Announce a destination. */
  public void announceDestination(
      network.columba.app.rns.api.model.Destination destination,
      byte[] appData,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Trigger auto-announce. */
  public void triggerAutoAnnounce(
      java.lang.String destHashHex,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  // ========== Packets ==========

  /** Send a packet to a destination. */
  public void sendPacket(
      network.columba.app.rns.api.model.Destination destination,
      byte[] data,
      network.columba.app.rns.api.model.PacketType packetType,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Register callback for incoming packets. */
  public void registerPacketObserver(network.columba.app.rns.ipc.callback.IRnsPacketCallback callback)
      throws android.os.RemoteException;

  /** Unregister packet observer. */
  public void unregisterPacketObserver(
      network.columba.app.rns.ipc.callback.IRnsPacketCallback callback)
      throws android.os.RemoteException;

  // ========== Links ==========

  /** Establish a link to a destination. */
  public void establishLink(
      network.columba.app.rns.api.model.Destination destination,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Close a link. */
  public void closeLink(
      network.columba.app.rns.api.model.Link link,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Send data over a link. */
  public void sendOverLink(
      network.columba.app.rns.api.model.Link link,
      byte[] data,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Register callback for link events. */
  public void registerLinkObserver(
      network.columba.app.rns.ipc.callback.IRnsLinkEventCallback callback)
      throws android.os.RemoteException;

  /** Unregister link observer. */
  public void unregisterLinkObserver(
      network.columba.app.rns.ipc.callback.IRnsLinkEventCallback callback)
      throws android.os.RemoteException;

  // ========== Paths ==========

  /** Check if path exists to destination. */
  public void hasPath(byte[] hash, network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
      throws android.os.RemoteException;

  /** Request path to destination. */
  public void requestPath(byte[] hash, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Persist transport data. */
  public void persistTransportData(
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Get hop count to a destination. */
  public void getHopCount(
      byte[] destHash, network.columba.app.rns.ipc.callback.IRnsIntCallback callback)
      throws android.os.RemoteException;

  /** Get the interface name used to reach a destination via the next hop. */
  public void getNextHopInterfaceName(
      byte[] destHash, network.columba.app.rns.ipc.callback.IRnsStringCallback callback)
      throws android.os.RemoteException;

  /** Get the list of destination hashes (hex) currently in the path table. */
  public void getPathTableHashes(
      network.columba.app.rns.ipc.callback.IRnsStringListCallback callback)
      throws android.os.RemoteException;

  /** Probe link speed to a destination. */
  public void probeLinkSpeed(
      byte[] destHash,
      float timeoutSeconds,
      java.lang.String requestId,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Check if Reticulum transport is enabled. */
  public void isTransportEnabled(
      network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
      throws android.os.RemoteException;

  // ========== Conversation Links ==========

  /** Establish a conversation link to a peer. */
  public void establishConversationLink(
      byte[] peerIdentityHash,
      float timeoutSeconds,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Close conversation links for a peer. */
  public void closeConversationLink(
      byte[] destHashBytes, network.columba.app.rns.ipc.callback.IRnsBoolCallback callback)
      throws android.os.RemoteException;

  /** Get the status of the conversation link for a peer. */
  public void getConversationLinkStatus(
      byte[] destHashBytes, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  // ========== Announce Observation ==========

  /** Register a callback for announce events. */
  public void registerAnnounceObserver(
      network.columba.app.rns.ipc.callback.IRnsAnnounceCallback callback)
      throws android.os.RemoteException;

  /** Unregister an announce callback. */
  public void unregisterAnnounceObserver(
      network.columba.app.rns.ipc.callback.IRnsAnnounceCallback callback)
      throws android.os.RemoteException;

  // ========== Identity Restore ==========

  /** Restore peer identities. */
  public void restorePeerIdentities(
      java.util.List<network.columba.app.rns.api.model.PeerIdentityEntry> entries,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Restore announce identities. */
  public void restoreAnnounceIdentities(
      java.util.List<network.columba.app.rns.api.model.AnnounceRestoreEntry> entries,
      network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  // ========== Blackhole / Blocking ==========

  /** Add a destination hash to the block set. */
  public void blockDestination(
      String destHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Remove a destination hash from the block set. */
  public void unblockDestination(
      String destHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Add an Identity to the block set. */
  public void blockIdentity(
      String identityHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Remove an Identity from the block set. */
  public void unblockIdentity(
      String identityHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Add an identity to the blackhole list. */
  public void blackholeIdentity(
      String identityHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;

  /** Remove an identity from the blackhole list. */
  public void unblackholeIdentity(
      String identityHashHex, network.columba.app.rns.ipc.callback.IRnsResultCallback callback)
      throws android.os.RemoteException;
}
