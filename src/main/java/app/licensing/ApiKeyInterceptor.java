/*
 * OkHttp interceptor that rebuilds each outgoing request: it adds an api_key query parameter and
 * device and app headers, then sends the rebuilt request on down the chain.
 */
package app.licensing;

import android.os.Build;

import com.zalberio.completerhythmtrainer.teacherlicense.App;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiKeyInterceptor implements Interceptor {
    public ApiKeyInterceptor(TeacherLicenseManager outer) {

    }

    // Adds the API key and the device headers to every request
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // addQueryParameter appends, so a URL that already carries api_key ends up with two of
        // them.
        urlBuilder.addQueryParameter("api_key", "YOUR_API_KEY");
        builder.url(urlBuilder.build());

        // header() replaces any value already set under the same name instead of adding a second
        // one.
        builder.header("Device-Name", Build.MODEL);
        builder.header("Os", "Android");
        builder.header("Os-Version", "" + Build.VERSION.SDK_INT);
        builder.header("App-Version", "" + App.instance.versionCode);

        return chain.proceed(builder.build());
    }
}
