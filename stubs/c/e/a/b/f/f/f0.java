// Stand-in for Firebase Analytics' measurement core (an analytics service, not rebuilt here):
// its executor and whether collection is on. Nothing is collected or sent.
package c.e.a.b.f.f;

import java.util.concurrent.Executor;

public class f0 {

    public final Executor c_4 = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    public volatile boolean collectionEnabled = true;
}
