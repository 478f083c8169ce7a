package app.licensing;

import android.os.Build;

import com.zalberio.completerhythmtrainer.teacherlicense.App;

import f.d0;
import f.s;
import f.t;
import f.z;

public class ApiKeyInterceptor implements t {
    public ApiKeyInterceptor(TeacherLicenseManager outer) {

    }

    // Adds the API key and the device headers to every request
    @Override
    public d0 a(t.a chain) {
        f.i0.g.f_2 realChain = (f.i0.g.f_2) chain;
        z request = realChain.f;

        // The incoming request is not changed. A copy gets the api_key query parameter and the
        // device headers.
        z.a builder = new z.a(request);
        s.a urlBuilder = request.a_4.k();
        urlBuilder.a("api_key", "YOUR_API_KEY");
        builder.a_4 = urlBuilder.b();

        builder.b("Device-Name", Build.MODEL);
        builder.b("Os", "Android");
        // Header values are strings, so the int is concatenated onto "".
        builder.b("Os-Version", "" + Build.VERSION.SDK_INT);
        builder.b("App-Version", "" + App.instance.versionCode);

        // Passes the rebuilt request on, with the chain's other fields as they were.
        return realChain.b(builder.a(), realChain.b, realChain.c_4, realChain.d);
    }
}
