/*
 * Pairs a user identifier with its checksum, which Gson serializes under the keys "userID" and
 * "checksum". Companion.create computes the checksum with a CheckSumProvider. isValid recomputes
 * it from the identifier and compares, so a stored value whose identifier or checksum was altered
 * fails validation.
 */
package com.zalredor.app.userid;

import com.google.gson.annotations.SerializedName;

import com.zalredor.app.userid.checksum.CheckSumProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserId {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final UserId create(String userID, CheckSumProvider checkSumProvider) {
            Intrinsics.checkParameterIsNotNull(userID, "userID");
            Intrinsics.checkParameterIsNotNull(checkSumProvider, "checkSumProvider");
            // The checksum is taken over the raw identifier, and isValid must later be given an
            // equivalent provider or the two checksums will not match.
            return new UserId(userID, checkSumProvider.sign(userID));
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * User identifier
     */
    @SerializedName("userID")
    private final String userID;

    /**
     * Checksum of the user identifier
     */
    @SerializedName("checksum")
    private final String checksum;

    public UserId(String userID, String checksum) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(checksum, "checksum");

        this.userID = userID;
        this.checksum = checksum;
    }

    
    public final String getUserId() {
        return this.userID;
    }

    public final boolean isValid(CheckSumProvider checkSumProvider) {
        Intrinsics.checkParameterIsNotNull(checkSumProvider, "checkSumProvider");
        // The checksum is recomputed on every call rather than cached, so the result depends on
        // the provider passed in.
        return Intrinsics.areEqual(this.checksum, checkSumProvider.sign(this.userID));
    }

    
    public final String getChecksum() {
        return this.checksum;
    }

}
