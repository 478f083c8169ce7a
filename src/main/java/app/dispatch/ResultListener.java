package app.dispatch;

/**
 * Receiver of a ResultDispatcher's report.
 */
public interface ResultListener {
}
