// Stand-in helpers written for this project from their callers: a theme colour lookup, and the
// tasks and exception of the sign-in stand-in.
package c.c.b;

import android.content.Context;
import android.util.TypedValue;

import c.e.a.b.i.f_2;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class d_2 {

    // The colour of a theme attribute, 0 when the theme does not set it
    public static int D(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }

    public static f_2 x(Exception exception) {
        return new f_2(null, exception);
    }

    public static f_2 y(Object result) {
        return new f_2(result, null);
    }

    public static ApiException z(Status status) {
        return new ApiException(status);
    }
}
