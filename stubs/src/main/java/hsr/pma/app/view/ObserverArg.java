/* Stand-in for the host program's class hsr.pma.app.view.ObserverArg, which cannot be had. */
package hsr.pma.app.view;

/**
 * What an Observable hands to its observers: a command and its object.
 */
public class ObserverArg {
  public final int cmd;
  public final Object obj;

  public ObserverArg(int cmd, Object obj) {
    this.cmd = cmd;
    this.obj = obj;
  }
}
