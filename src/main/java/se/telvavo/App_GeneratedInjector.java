/*
 * Declares one method that performs member injection on a given App instance.
 */
package se.telvavo;

public interface App_GeneratedInjector {
  void injectApp(App App);
}
