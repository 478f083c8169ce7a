// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package c.e.a.b.b.a.d.c;

/** Marker for an extension of the sign-in options. */
public interface a {
}
