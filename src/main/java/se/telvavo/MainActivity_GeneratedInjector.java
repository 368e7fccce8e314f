/*
 * Declares one method that performs member injection on a given MainActivity.
 */
package se.telvavo;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity MainActivity);
}
