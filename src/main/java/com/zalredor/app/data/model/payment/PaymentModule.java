/*
 * Getters only, with nothing set here; status and available are separate fields, so an "ok" status
 * does not by itself mean the module is offered.
 */
package com.zalredor.app.data.model.payment;

/**
 * The external payment module: its package, where to download it, and whether this app may use
 * it (status "ok") and offer it (available).
 */
public class PaymentModule {

    private String packageName;
    private String downloadUrl;
    private String status;
    private boolean available;

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAvailable() {
        return available;
    }
}
