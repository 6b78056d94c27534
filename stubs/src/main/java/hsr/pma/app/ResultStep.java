/* Stand-in for the host program's class hsr.pma.app.ResultStep, which cannot be had. */
package hsr.pma.app;

import hsr.pma.util.Time;

import java.io.Serializable;

/**
 * A result step with the time at which it was started.
 */
public abstract class ResultStep implements IResultStep, Serializable {
  private static final long serialVersionUID = 1L;

  protected Time started;

  public void setStarted(Time started) {
    this.started = started;
  }
}
