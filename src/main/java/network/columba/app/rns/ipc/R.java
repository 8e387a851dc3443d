package network.columba.app.rns.ipc;

public final class R {
  private R() {}
}
