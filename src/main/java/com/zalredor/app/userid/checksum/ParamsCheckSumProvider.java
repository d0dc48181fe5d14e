package com.zalredor.app.userid.checksum;

import com.zalredor.app.api.params.SignatureHelper;

import d.a.u;
import d.d.b.h;
import d.j;

import java.security.NoSuchAlgorithmException;

/**
 * Creates a checksum from a string by signing it as a one-entry params map.
 */
public final class ParamsCheckSumProvider implements CheckSumProvider {

    @Override
    public String sign(String data) {
        String signature;
        h.b(data, "data");
        try {
            // The data is both key and value of the single map entry passed to
            // SignatureHelper.sign.
            signature = SignatureHelper.sign(u.a(j.a(data, data)));
            h.a((Object) signature, "ParamsHash.sign(mapOf(data to data))");
            return signature;
        } catch (NoSuchAlgorithmException e) {
            signature = "";
            return signature;
        }
    }
}
