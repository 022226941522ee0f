/* Stand-in for the store billing result (see BillingHelper): a response code and its message. */
package com.store.billing.util;

public class BillingResult {
    static final int OK = 0;
    static final int UNPAID = 1;

    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        return response != OK;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
