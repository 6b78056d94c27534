/*
 * Single-method callback interface; implementers react through handleNextPressed.
 */
package hsr.pma.testapp.informationordering.pd;

public interface NextListener {

  public void handleNextPressed();

}
