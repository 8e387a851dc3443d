package tech.solvivio.lxst;

public final class R {
  private R() {}
}
