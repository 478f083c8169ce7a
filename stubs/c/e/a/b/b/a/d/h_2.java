// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package c.e.a.b.b.a.d;

/** Maps implementation mode minus one to the branch that builds the sign-in intent. */
public final class h_2 {

    public static final int[] a_4 = {1, 2, 3};
}
