package app.dispatch;

/**
 * Outcome reported by a ResultDispatcher.
 */
public class Result {
}
