/* Stand-in for the host program's class hsr.pma.util.Clock, which cannot be had. */
package hsr.pma.util;

/**
 * The host's clock.
 */
public final class Clock {
  private static final Clock INSTANCE = new Clock();

  public static Clock getInstance() {
    return INSTANCE;
  }

  /** @return now */
  public Time getTime() {
    return new Time(System.currentTimeMillis());
  }
}
