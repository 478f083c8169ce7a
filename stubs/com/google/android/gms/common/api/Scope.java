// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package com.google.android.gms.common.api;

/** An access scope, compared by its string. */
public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && uri.equals(((Scope) other).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
