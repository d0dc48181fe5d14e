/*
 * Signs a string by wrapping it in a one-entry map, with the string as both key and value, and
 * passing that map to SignatureHelper.sign.
 */
package com.zalredor.app.userid.checksum;

import com.zalredor.app.api.params.SignatureHelper;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.security.NoSuchAlgorithmException;

/**
 * Creates a checksum from a string by signing it as a one-entry params map.
 */
public final class ParamsCheckSumProvider implements CheckSumProvider {

    @Override
    public String sign(String data) {
        String signature;
        Intrinsics.checkParameterIsNotNull(data, "data");
        try {
            signature = SignatureHelper.sign(MapsKt.mapOf(TuplesKt.to(data, data)));
            Intrinsics.checkExpressionValueIsNotNull(signature, "ParamsHash.sign(mapOf(data to data))");
            return signature;
        } catch (NoSuchAlgorithmException e) {
            // If the hash algorithm is unavailable, the checksum becomes an empty string instead
            // of an exception.
            return "";
        }
    }
}
