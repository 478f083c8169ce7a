/*
 * Runnable that hands a fixed result to a listener: run takes the stored request's value and
 * passes it, with Results.DEFAULT, to onResult after casting the listener to
 * ResultCallbacks.Listener.
 */
package app.dispatch;

import app.licensing.ResultCallbacks;

public final class ResultDispatcher implements Runnable {
    public final ResultListener target;
    public final RequestParams argument;

    @Override
    public final void run() {
        ResultListener target = this.target;
        RequestParams argument = this.argument;
        Result result = Results.DEFAULT;
        String value = argument.value;
        ((ResultCallbacks.Listener) target).onResult(result, value);
    }

    public ResultDispatcher(ResultListener target, RequestParams argument) {
        this.target = target;
        this.argument = argument;
    }
}
