/*
 * Reply that carries an agreement text together with its integer version.
 */
package com.zalredor.app.remote.model.agreement;

import com.zalredor.app.api.response.ApiResponse;

public class AgreementResponse extends ApiResponse {
    private String text;
    private int version;

    public String getText() {
        return text;
    }

    public int getVersion() {
        return version;
    }
}
