/*
 * Immutable value that carries connection config text, login credentials, a country code and a
 * remote IP. Equality, hashing and the string form all cover the same five fields, so two
 * instances with matching fields behave as one key in maps and sets.
 */
package app.vpn.openvpn;

import kotlin.jvm.internal.Intrinsics;

public final class OvpnConfig {
    public final String config;
    public final String countryCode;
    public final String password;
    public final String remoteIp;
    public final String username;

    /**
     * The parameter order (config, username, password, countryCode, remoteIp) differs from the
     * field declaration order, so callers must follow this signature and not the field list.
     */
    public OvpnConfig(String config, String username, String password, String countryCode, String remoteIp) {
        this.config = config;
        this.username = username;
        this.password = password;
        this.countryCode = countryCode;
        this.remoteIp = remoteIp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OvpnConfig)) {
            return false;
        }
        OvpnConfig ovpnVar = (OvpnConfig) obj;
        // Intrinsics.areEqual is null-safe, so two null fields count as equal and a null on one
        // side only counts as unequal.
        return Intrinsics.areEqual(this.config, ovpnVar.config) && Intrinsics.areEqual(this.username, ovpnVar.username) && Intrinsics.areEqual(this.password, ovpnVar.password) && Intrinsics.areEqual(this.countryCode, ovpnVar.countryCode) && Intrinsics.areEqual(this.remoteIp, ovpnVar.remoteIp);
    }

    @Override
    public final int hashCode() {
        String str = this.config;
        int i = 0;
        // Combines the fields in the same order equals compares them, multiplying by 31 between
        // steps and using 0 for null. Equal objects therefore hash equally; an instance with all
        // five fields null hashes to 0.
        int hashCode2 = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.username;
        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.password;
        int hashCode4 = (hashCode3 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.countryCode;
        int hashCode5 = (hashCode4 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.remoteIp;
        if (str5 != null) {
            i = str5.hashCode();
        }
        return hashCode5 + i;
    }

    @Override
    public final String toString() {
        // The output starts with "OVPN(" rather than the class name and lists every field,
        // including the password, in constructor order.
        StringBuilder sb = new StringBuilder("OVPN(config=");
        sb.append(this.config);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", password=");
        sb.append(this.password);
        sb.append(", countryCode=");
        sb.append(this.countryCode);
        sb.append(", remoteIp=");
        sb.append(this.remoteIp);
        sb.append(')');
        return sb.toString();
    }
}
