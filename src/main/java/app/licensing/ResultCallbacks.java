/*
 * Narrows ResultListener to a callback that takes the dispatched Result and a string value.
 */
package app.licensing;

import app.dispatch.Result;
import app.dispatch.ResultListener;

public class ResultCallbacks {

    public interface Listener extends ResultListener {
        void onResult(Result result, String value);
    }
}
