/*
 * Records, in the "license_agreement" shared preferences file, whether the user accepted a given
 * license version. saveAcceptance writes the accepted flag together with this object's version.
 * isAcceptedVersion is true only when that flag is set and the stored version equals this object's
 * version, so raising the version makes an earlier acceptance count as not accepted.
 * Companion.clearAcceptance wipes the whole file.
 */
package com.zalredor.app.license;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A class representing a license agreement.
 */
public class LicenseAgreement {

    private String licensee;
    private String version;

    public static final class Companion {

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @SuppressLint({"ApplySharedPref"})
        public final void clearAcceptance(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // commit writes synchronously, unlike apply, so the cleared state is on disk when the
            // method returns; the lint suppression covers this.
            context.getSharedPreferences("license_agreement", 0).edit()
                    .clear()
                    .commit();
        }
    }

    public static final Companion Companion = new Companion(null);

    
    public final String getLicensee() {
        return this.licensee;
    }

    
    public final String getVersion() {
        return this.version;
    }

    public final boolean hasLicensee() {
        return this.licensee != null;
    }

    public final boolean isAcceptedVersion(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences prefs = context.getSharedPreferences("license_agreement", 0);
        if (!prefs.getBoolean("license_accepted", false)) {
            return false;
        }
        // areEqual is null-safe, so a null version is compared without throwing.
        return Intrinsics.areEqual((Object) prefs.getString("license_version", ""), (Object) this.version);
    }

    public final void saveAcceptance(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("license_agreement", 0).edit();
        edit.putBoolean("license_accepted", true);
        edit.putString("license_version", this.version);
        // apply makes the acceptance visible in memory at once but writes it to disk in the
        // background.
        edit.apply();
    }

    public final void setLicensee(String licensee) {
        this.licensee = licensee;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
