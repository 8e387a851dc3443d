package tech.solvivio.columba.data;

public final class R {
  private R() {}
}
