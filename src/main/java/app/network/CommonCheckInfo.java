package app.network;

/**
 * Has no fields, so Gson fills nothing into it.
 */
public class CommonCheckInfo {
}
