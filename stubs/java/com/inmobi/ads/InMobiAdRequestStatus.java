/* Stand-in for the InMobi 7.x SDK (not the real one): status handed to onAdLoadFailed. */
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    private final String message;

    InMobiAdRequestStatus(String message) { this.message = message; }

    static InMobiAdRequestStatus noFill(long placementId) { return new InMobiAdRequestStatus("No fill for placement " + placementId); }

    public String getMessage() { return message; }
}
