/*
 * License payload: seats in total, seats consumed, and a record for each use.
 */
package com.zalberio.completerhythmtrainer.teacherlicense;

import java.util.List;

public class TeacherLicense {

    public int total;

    public int consumed;

    public List<TeacherLicenseHistoryRecord> history;
}
