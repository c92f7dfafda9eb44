/*
 * Gson type token that captures VpnServerResponseBody for deserializing a server list response.
 */
package my.api1B;

import com.google.gson.reflect.TypeToken;

import my.models.VpnServerResponseBody;

public final class OriginalServerListTypeToken extends TypeToken<VpnServerResponseBody> {
}
