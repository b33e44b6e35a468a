/*
 * Empty placeholder type with no fields or behaviour.
 */
package app.network;

public class WebCheckInfo {
}
