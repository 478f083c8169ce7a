// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package c.e.a.b.i;

/** A finished task: a result, or the exception it failed with. */
public class f_2 {

    private final Object result;

    private final Exception exception;

    /** Pass a null exception for a successful task. */
    public f_2(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Whether the task succeeded. */
    public boolean k() {
        return exception == null;
    }

    /** The result, or null if the task failed. */
    public Object h() {
        return result;
    }

    /** The exception, or null if the task succeeded. */
    public Exception g() {
        return exception;
    }
}
