package com.zalberio.completerhythmtrainer.teacherlicense;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here (not part of the test run): launches TLActivity with the licence API
 * stand-in on 127.0.0.1 and prints what the screen shows. -Dstart.data=FILE loads the stand-in's
 * users; -Dstart.signin=TOKEN then signs in as the user with that token and shows the licence.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun(System.getProperty("start.data"));
        try {
            run.start();
            String token = System.getProperty("start.signin");
            if (token != null && !token.isEmpty()) {
                run.signIn(token);
                AppRun.until(() -> run.activity().currentFragment != null
                        && run.activity().currentFragment.getClass().getSimpleName().equals("TeacherLicenseFragment")
                        && run.activity().currentFragment.getView() != null);
                run.settle();
            }
            System.out.println("Screen: " + run.activity().currentFragment.getClass().getSimpleName());
            for (String text : AppRun.visibleTexts(run.activity().getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            run.stop();
        }
    }
}
