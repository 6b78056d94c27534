/* Stand-in for the host program's class hsr.pma.util.Time, which cannot be had. */
package hsr.pma.util;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * A point in time in milliseconds. Its text is date and time to the second, a dot and the
 * milliseconds, for instance 2026-12-17 15:04:05.123; new Time(String) reads that text back.
 */
public class Time implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  private final long millis;

  public Time(long millis) {
    this.millis = millis;
  }

  public Time(String text) {
    int dot = text.lastIndexOf('.');
    LocalDateTime seconds = LocalDateTime.parse(text.substring(0, dot).trim(), SECONDS);
    millis = seconds.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        + Integer.parseInt(text.substring(dot + 1).trim());
  }

  public long getMillis() {
    return millis;
  }

  @Override
  public String toString() {
    LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    return String.format("%s.%03d", time.format(SECONDS), Math.floorMod(millis, 1000L));
  }
}
