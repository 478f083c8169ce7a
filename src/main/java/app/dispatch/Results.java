/*
 * Holds the shared default Result; tests compare against it by identity.
 */
package app.dispatch;

public class Results {
    public static final Result DEFAULT = new Result();
}
