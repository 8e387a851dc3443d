package tech.solvivio.rns.stats;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int traffic_speed = 0x7f0f0b29;
  }
}
