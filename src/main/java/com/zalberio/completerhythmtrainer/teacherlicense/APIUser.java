package com.zalberio.completerhythmtrainer.teacherlicense;

/**
 * The signed-in user of the licence API, kept as JSON under "apiUser".
 */
public class APIUser {

    public int uid;

    public String secret;

    public int getUID() {
        return uid;
    }

    public String getSecret() {
        return secret;
    }
}
