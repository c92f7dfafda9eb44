/*
 * Holds a config with a random uuid, plus static helpers: a per-install user name and password,
 * generated and stored in the VPN_PROFILE preferences on first read, and OpenVPN client config
 * text built from an api5 server detail, or null when the body or its result is null.
 */
package profile;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import my.api5.models.DetailResult;
import my.api5.models.Remote;
import my.api5.models.VpnDetailResponseBody;

/**
 * Stand-in for the OpenVPN engine's profile (uuid, version, the parsed config and credentials),
 * with the static helpers the api5 clients call: a per-install user name and password, and an
 * OpenVPN client config built from an api5 server detail.
 */
public class VpnProfile {
    public final UUID uuid = UUID.randomUUID();
    public int version;
    public String username;
    public String password;
    final String config;

    public VpnProfile(String config) {
        this.config = config;
    }

    /** The parsed config text. */
    public String configFile(Context context) {
        return config;
    }

    public static String getUserName(Context context) {
        return installValue(context, "user");
    }

    public static String getPassword(Context context) {
        return installValue(context, "password");
    }

    private static String installValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("VPN_PROFILE", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    public static String buildConfig(Context context, VpnDetailResponseBody body) {
        DetailResult detail = body == null ? null : body.getResult();
        if (detail == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("client\ndev tun\nnobind\npersist-key\npersist-tun\nauth-user-pass\n");
        if (detail.getRemotes() != null) {
            for (Remote remote : detail.getRemotes()) {
                sb.append("remote ").append(remote.getIp()).append(' ').append(remote.getPort()).append(' ').append(remote.getProtocol()).append('\n');
            }
        }
        if (detail.getExpectcn() != null) {
            sb.append("verify-x509-name ").append(detail.getExpectcn()).append(" name\n");
        }
        if (detail.getCa() != null) {
            sb.append("<ca>\n").append(detail.getCa()).append("\n</ca>\n");
        }
        if (detail.getTlsauth() != null) {
            sb.append("key-direction 1\n<tls-auth>\n").append(detail.getTlsauth()).append("\n</tls-auth>\n");
        }
        if (detail.getCrl() != null) {
            sb.append("<crl-verify>\n").append(detail.getCrl()).append("\n</crl-verify>\n");
        }
        return sb.toString();
    }
}
