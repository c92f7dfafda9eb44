/*
 * Gson TypeToken for VpnDetailResponseBody, the same type MyServerDetailTypeToken captures.
 */
package my.api5.api;

import com.google.gson.reflect.TypeToken;

import my.api5.models.VpnDetailResponseBody;

public final class OriginalServerDetailTypeToken extends TypeToken<VpnDetailResponseBody> {
}
