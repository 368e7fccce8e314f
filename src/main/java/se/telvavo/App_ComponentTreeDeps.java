/*
 * Empty final class with no fields, methods or nested types of its own.
 */
package se.telvavo;

public final class App_ComponentTreeDeps {
}
