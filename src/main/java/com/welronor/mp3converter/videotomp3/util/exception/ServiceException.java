/*
 * A checked exception carrying only a message; it holds no cause and adds no fields.
 */
package com.welronor.mp3converter.videotomp3.util.exception;

/**
 * Carries the message of a conversion-service failure that AppUtils.reportServiceException sends
 * to crash reporting.
 */
public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
