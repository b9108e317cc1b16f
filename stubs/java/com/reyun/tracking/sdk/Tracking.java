/*
 * setPayment only writes one log line under tag Tracking.
 */
package com.reyun.tracking.sdk;

import android.util.Log;

/**
 * Stand-in for the Tracking analytics SDK, which no registry serves: it only logs what it is given.
 */
public class Tracking {

    public static void setPayment(String transactionId, String paymentType, String currencyType,
                                  float currencyAmount) {
        Log.i("Tracking", "setPayment " + transactionId + " " + paymentType + " " + currencyType
                + " " + currencyAmount);
    }
}
