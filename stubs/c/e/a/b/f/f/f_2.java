// Stand-in for Firebase Analytics (an analytics service, not rebuilt here): the task that turns
// collection on or off.
package c.e.a.b.f.f;

public class f_2 implements Runnable {

    public final f0 measurement;
    public final Boolean enabled;

    public f_2(f0 measurement, Boolean enabled) {
        this.measurement = measurement;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        measurement.collectionEnabled = enabled;
    }
}
