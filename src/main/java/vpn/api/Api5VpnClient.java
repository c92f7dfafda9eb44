/*
 * Two-call client for a VPN backend whose host comes from NativeLib: `createUser` registers the
 * stored credentials, then `listServers` fetches the server list and `getServerDetail` fetches one
 * server's connection details. Every call goes through `postRequest`, which sends JSON with an
 * `apiKey` header built from GuardNativeLib. List and detail responses are decrypted with
 * CipherNativeLib before Gson parses them. `listServers` always runs `createUser` first and gives
 * up if it fails. Any failure is logged and turned into null or false rather than thrown.
 */
package vpn.api;

import android.content.Context;

import kotlin.collections.CollectionsKt;

import com.google.gson.Gson;

import okhttp3.internal.connection.RealCall;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;


import my.api5.api.MyServerListTypeToken;
import my.api5.api.MyServerDetailTypeToken;
import my.api5.models.DetailResult;
import my.api5.models.Remote;
import my.api5.models.VpnDetailRequestBody;
import my.api5.models.VpnDetailResponseBody;
import my.api5.models.VpnRequestBody;
import my.api5.models.VpnServerRequestBody;
import my.api5.models.VpnServerResponseBody;
import my.guard.CipherNativeLib;
import my.guard.GuardNativeLib;
import my.models.VpnDetailDto;
import my.models.VpnServerDto;
import my.nativetextshared.NativeLib;

import app.net.AuthTokenProvider;

import profile.VpnProfile;

import kotlin.text.Charsets;

public abstract class Api5VpnClient {
    /**
     * Read once when the class initializes; each endpoint path below starts with a slash and is
     * appended directly, so a host ending in a slash would yield a double slash.
     */
    public static final String baseUrl = NativeLib.instance.getHostMine();

    /**
     * Returns true only for a 2xx response. A null response (postRequest already failed), a
     * non-2xx status or any exception gives false.
     */
    public static boolean createUser(Context context) {
        try {
            VpnRequestBody vpnRequestBody = new VpnRequestBody(VpnProfile.getUserName(context), VpnProfile.getPassword(context));
            String json = new Gson().toJson(vpnRequestBody);
            String url = baseUrl + "/api/api5/usercreate";
            Response response = postRequest(context, url, json);
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    // The text is discarded; `string()` reads the body to its end and closes it,
                    // which releases the connection.
                    body.string();
                }
                return true;
            }
            // Failed responses are closed here so their connections are not leaked.
            if (response != null) {
                response.close();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the raw list from `toDto`, or null when registration, the request, decryption or
     * parsing fails.
     */
    public static List listServers(Context context) {
        try {
            if (!createUser(context)) {
                return null;
            }
            VpnServerRequestBody vpnServerRequestBody = new VpnServerRequestBody(VpnProfile.getUserName(context), VpnProfile.getPassword(context));
            String json = new Gson().toJson(vpnServerRequestBody);
            String url = baseUrl + "/api/api5/list";
            Response response = postRequest(context, url, json);
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                // Reading the text consumes and closes the body, so the success path needs no
                // explicit close.
                String responseText = body != null ? body.string() : null;
                if (responseText == null) {
                    return null;
                }
                // the server list arrives encrypted
                Charset charset = Charsets.UTF_8;
                // Decrypts the UTF-8 bytes of the response text with a null second argument. A
                // null result is treated as a decryption failure.
                byte[] decrypted = CipherNativeLib.instance.decrypt(responseText.getBytes(charset), null, context);
                if (decrypted == null) {
                    return null;
                }
                Type type = new MyServerListTypeToken().getType();
                // The plaintext is decoded as UTF-8 JSON and parsed with the type token's type,
                // then cast to the response model.
                VpnServerResponseBody vpnServerResponseBody = (VpnServerResponseBody) new Gson().fromJson(new String(decrypted, charset), type);
                if (vpnServerResponseBody != null) {
                    return vpnServerResponseBody.toDto();
                }
                return null;
            }
            if (response != null) {
                response.close();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests details for the given server and merges them with local credentials into a DTO. A
     * null server still sends the request, with a null country code and a null id and apiType in
     * the result.
     */
    public static VpnDetailDto getServerDetail(VpnServerDto vpnServerDto, Context context) {
        String countryCode;
        try {
            String userName = VpnProfile.getUserName(context);
            String password = VpnProfile.getPassword(context);
            // Prefixed username used only in the returned DTO, not in the request; user "u1" gives
            // "skylink_u1".
            String profileName = "skylink_".concat(VpnProfile.getUserName(context));
            if (vpnServerDto != null) {
                countryCode = vpnServerDto.getCountryCode();
            } else {
                countryCode = null;
            }
            // Seconds, not milliseconds, despite the variable name: 12345 ms becomes 12.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            // The zero, the string constant and 450 are passed to the constructor exactly as
            // written.
            VpnDetailRequestBody vpnDetailRequestBody = new VpnDetailRequestBody(userName, password, countryCode, Long.valueOf(currentTimeMillis), Long.valueOf(0L), "YOUR_APP_KEY", Integer.valueOf(450));
            // Set after construction so the serialized body carries this value.
            vpnDetailRequestBody.setPkg("");
            String json = new Gson().toJson(vpnDetailRequestBody);
            String url = baseUrl + "/api/api5/detail";
            Response response = postRequest(context, url, json);
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                String responseText = body != null ? body.string() : null;
                if (responseText != null) {
                    // the server detail arrives encrypted
                    Charset charset = Charsets.UTF_8;
                    byte[] decrypted = CipherNativeLib.instance.decrypt(responseText.getBytes(charset), null, context);
                    if (decrypted == null) {
                        return null;
                    }
                    Type type = new MyServerDetailTypeToken().getType();
                    VpnDetailResponseBody vpnDetailResponseBody = (VpnDetailResponseBody) new Gson().fromJson(new String(decrypted, charset), type);
                    // The parsed body goes to `buildConfig` before any null check here, so a null
                    // parse result reaches it as null.
                    String config = VpnProfile.buildConfig(context, vpnDetailResponseBody);
                    Long serverId = vpnServerDto != null ? vpnServerDto.getId() : null;
                    DetailResult result;
                    List<Remote> remotes;
                    Remote remote;
                    String remoteIp;
                    // Uses only the first remote. A missing body, result or remotes list, or an
                    // empty list (`firstOrNull` gives null), leaves the IP null.
                    if (vpnDetailResponseBody != null && (result = vpnDetailResponseBody.getResult()) != null && (remotes = result.getRemotes()) != null
                            && (remote = CollectionsKt.firstOrNull(remotes)) != null) {
                        remoteIp = remote.getIp();
                    } else {
                        remoteIp = null;
                    }
                    DetailResult result1;
                    String cityname;
                    // City and country each repeat the null checks independently, so either can be
                    // null while the other is set.
                    if (vpnDetailResponseBody != null && (result1 = vpnDetailResponseBody.getResult()) != null) {
                        cityname = result1.getCityname();
                    } else {
                        cityname = null;
                    }
                    DetailResult result2;
                    String country;
                    if (vpnDetailResponseBody != null && (result2 = vpnDetailResponseBody.getResult()) != null) {
                        country = result2.getCountry();
                    } else {
                        country = null;
                    }
                    String apiType = vpnServerDto != null ? vpnServerDto.getApiType() : null;
                    return new VpnDetailDto(serverId, profileName, password, config, remoteIp, cityname, country, apiType);
                }
            }
            // Also reached on a 2xx response with no body; that case closes the response and
            // returns null.
            if (response != null) {
                response.close();
            }
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Blocks the calling thread until the response arrives. The caller owns a non-null result and
     * must consume or close it. Any exception while building or executing gives null.
     */
    public static Response postRequest(Context context, String url, String json) {
        try {
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(json, mediaType);
            String apiKey = "";
            try {
                // If the native key is null or its lookup throws, the request is still sent with
                // apiKey left at its initial value.
                byte[] key = GuardNativeLib.instance.key(context);
                if (key != null) {
                    // Newlines are stripped because OkHttp rejects header values containing them;
                    // the outer catch would then turn the whole call into null.
                    apiKey = new String(key, Charsets.UTF_8).replace("\n", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            OkHttpClient client = AuthTokenProvider.getHttpClient(context);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.method("POST", requestBody);
            builder.header("apiKey", apiKey);
            builder.header("User-Agent", "okhttp/5.0.0-alpha.11");
            builder.header("Content-Type", "application/json");
            Request request = builder.build();
            // Direct construction with forWebSocket false, which is how `client.newCall(request)`
            // builds its call; `execute` runs it synchronously.
            return new RealCall(client, request, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
