package Valritix;

/**
 * The "notify" values that ValriTix's receiver acts on.
 */
public class ValriTixInfo {
    public static final String BoardCast_ConnectToDevice = "BoardCast_ConnectToDevice";
}
