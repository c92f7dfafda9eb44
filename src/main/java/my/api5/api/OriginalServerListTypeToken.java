/*
 * Gson TypeToken for VpnServerResponseBody; as a subclass it keeps the type at runtime.
 */
package my.api5.api;

import com.google.gson.reflect.TypeToken;

import my.api5.models.VpnServerResponseBody;

public final class OriginalServerListTypeToken extends TypeToken<VpnServerResponseBody> {
}
