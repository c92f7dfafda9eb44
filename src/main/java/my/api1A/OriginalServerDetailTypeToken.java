/*
 * Gson type token that captures VpnDetailResponseBody for deserializing a server detail response.
 */
package my.api1A;

import com.google.gson.reflect.TypeToken;

import my.models.VpnDetailResponseBody;

public final class OriginalServerDetailTypeToken extends TypeToken<VpnDetailResponseBody> {
}
