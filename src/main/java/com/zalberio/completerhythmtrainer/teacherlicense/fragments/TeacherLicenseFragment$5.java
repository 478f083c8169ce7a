/*
 * Holds the fragment and the purchased SKU for the credits callback that syncPendingPurchases
 * hands to each add-credits task.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import app.licensing.TeacherLicenseManager;

public class TeacherLicenseFragment$5 implements TeacherLicenseManager.CreditsCallback {
    public final TeacherLicenseFragment fragment;
    public final String productId;

    public TeacherLicenseFragment$5(TeacherLicenseFragment teacherLicenseFragment, String str) {
        this.fragment = teacherLicenseFragment;
        this.productId = str;
    }
}
