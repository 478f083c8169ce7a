package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import app.licensing.TeacherLicenseManager;

/**
 * Callback for one licence fetch. It holds the fragment that shows the licence.
 */
public class TeacherLicenseFragment$6 implements TeacherLicenseManager.LicenseCallback {
    public final TeacherLicenseFragment fragment;

    public TeacherLicenseFragment$6(TeacherLicenseFragment teacherLicenseFragment) {
        this.fragment = teacherLicenseFragment;
    }
}
