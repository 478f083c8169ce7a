/*
 * Concrete activity for this app that adds nothing to the inherited MainActivity behaviour.
 */
package com.zalberio.completerhythmtrainer.teacherlicense;

import app.licensing.MainActivity;

public class TLActivity extends MainActivity {

}
