/*
 * One use of a teacher license: the user and custom program involved, and when it was consumed.
 */
package com.zalberio.completerhythmtrainer.teacherlicense;

public class TeacherLicenseHistoryRecord {

    public String userUID;

    public String customProgramUID;

    public String userName;

    public String customProgramName;

    public long consumedTimestamp;
}
