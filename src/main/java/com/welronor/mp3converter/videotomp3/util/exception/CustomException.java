/*
 * A checked exception carrying only a message, with no cause or extra fields.
 */
package com.welronor.mp3converter.videotomp3.util.exception;

/**
 * Carries the message of a problem that AppUtils.reportCustomException sends to crash reporting.
 */
public class CustomException extends Exception {
    public CustomException(String message) {
        super(message);
    }
}
