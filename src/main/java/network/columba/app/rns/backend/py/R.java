package network.columba.app.rns.backend.py;

public final class R {
  private R() {}
}
