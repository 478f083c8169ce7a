package com.zalberio.utils;

/**
 * A stored value that is not valid Base64, or does not decrypt.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
