/*
 * Client for a VPN backend whose host comes from `NativeLib.getHost`. It registers the stored
 * user, lists servers and fetches one server's details by posting JSON through `postRequest`.
 * Responses are parsed directly as plain JSON with Gson; no decryption is involved and no apiKey
 * header is sent. `listServers` registers the user before listing. Every failure is logged and
 * returned as null or false.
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
import java.util.List;


import my.api5.api.OriginalServerListTypeToken;
import my.api5.api.OriginalServerDetailTypeToken;
import my.api5.models.DetailResult;
import my.api5.models.Remote;
import my.api5.models.VpnDetailRequestBody;
import my.api5.models.VpnDetailResponseBody;
import my.api5.models.VpnRequestBody;
import my.api5.models.VpnServerRequestBody;
import my.api5.models.VpnServerResponseBody;
import my.models.VpnDetailDto;
import my.models.VpnServerDto;
import my.nativetextshared.NativeLib;

import app.net.AuthTokenProvider;

import profile.VpnProfile;

public abstract class OriginalVpnClient {
    /**
     * Set once at class initialization from a different native accessor than the other client.
     * Each path below starts with a slash and is appended to it.
     */
    public static final String baseUrl = NativeLib.instance.getHost();

    /**
     * True only for a 2xx response. A null response, a non-2xx status or any exception gives
     * false.
     */
    public static boolean createUser(Context context) {
        try {
            VpnRequestBody vpnRequestBody = new VpnRequestBody(VpnProfile.getUserName(context), VpnProfile.getPassword(context));
            String json = new Gson().toJson(vpnRequestBody);
            String url = baseUrl + "/v1/user/create";
            Response response = postRequest(context, url, json);
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    // The body is read and discarded; `string()` also closes it and frees the
                    // connection.
                    body.string();
                }
                return true;
            }
            // Non-success responses are closed here so their connections are not leaked.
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
     * Null when registration, the request or parsing fails; otherwise it returns the list from
     * `toDto`.
     */
    public static List listServers(Context context) {
        try {
            // Registration runs again on every listing, not only the first.
            if (!createUser(context)) {
                return null;
            }
            VpnServerRequestBody vpnServerRequestBody = new VpnServerRequestBody(VpnProfile.getUserName(context), VpnProfile.getPassword(context));
            String json = new Gson().toJson(vpnServerRequestBody);
            String url = baseUrl + "/v1/openvpn/list";
            Response response = postRequest(context, url, json);
            if (response != null && response.isSuccessful()) {
                Type type = new OriginalServerListTypeToken().getType();
                ResponseBody body = response.body();
                // The body text is parsed as given; Gson returns null for null input, so a missing
                // body ends in the null return below.
                VpnServerResponseBody vpnServerResponseBody = (VpnServerResponseBody) new Gson().fromJson(body != null ? body.string() : null, type);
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
     * Gets server details and combines them with local credentials. A null server sends a null
     * country code and leaves id and apiType null in the DTO.
     */
    public static VpnDetailDto getServerDetail(VpnServerDto vpnServerDto, Context context) {
        String countryCode;
        try {
            String userName = VpnProfile.getUserName(context);
            String password = VpnProfile.getPassword(context);
            // Prefixed username used only in the returned DTO; user "u1" gives "skylink_u1".
            String profileName = "skylink_".concat(VpnProfile.getUserName(context));
            if (vpnServerDto != null) {
                countryCode = vpnServerDto.getCountryCode();
            } else {
                countryCode = null;
            }
            // Whole seconds since the epoch: 12345 ms becomes 12.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            // Serialized straight after construction, with no `setPkg` call before it.
            VpnDetailRequestBody vpnDetailRequestBody = new VpnDetailRequestBody(userName, password, countryCode, Long.valueOf(currentTimeMillis), Long.valueOf(0L), "YOUR_APP_KEY", Integer.valueOf(450));
            String json = new Gson().toJson(vpnDetailRequestBody);
            String url = baseUrl + "/v1/openvpn/getserver";
            Response response = postRequest(context, url, json);
            if (response != null && response.isSuccessful()) {
                Type type = new OriginalServerDetailTypeToken().getType();
                ResponseBody body = response.body();
                VpnDetailResponseBody vpnDetailResponseBody = (VpnDetailResponseBody) new Gson().fromJson(body != null ? body.string() : null, type);
                // Here a null parse result returns null before `buildConfig`, so it is never
                // passed a null body.
                if (vpnDetailResponseBody != null) {
                    String config = VpnProfile.buildConfig(context, vpnDetailResponseBody);
                    Long serverId = vpnServerDto != null ? vpnServerDto.getId() : null;
                    DetailResult result = vpnDetailResponseBody.getResult();
                    List<Remote> remotes;
                    Remote remote;
                    String remoteIp;
                    // Only the first remote's IP is used. An empty list makes `firstOrNull` return
                    // null, leaving the IP null.
                    if (result != null && (remotes = result.getRemotes()) != null
                            && (remote = CollectionsKt.firstOrNull(remotes)) != null) {
                        remoteIp = remote.getIp();
                    } else {
                        remoteIp = null;
                    }
                    DetailResult result1 = vpnDetailResponseBody.getResult();
                    // City and country are read separately, each null if the result is missing.
                    String cityname = result1 != null ? result1.getCityname() : null;
                    DetailResult result2 = vpnDetailResponseBody.getResult();
                    String country = result2 != null ? result2.getCountry() : null;
                    String apiType = vpnServerDto != null ? vpnServerDto.getApiType() : null;
                    return new VpnDetailDto(serverId, profileName, password, config, remoteIp, cityname, country, apiType);
                }
                // The body was consumed by `string()` during parsing, so this early return needs
                // no explicit close.
                return null;
            }
            // Only failed or null responses reach here; non-2xx responses are closed to release
            // the connection.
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
     * Like the other client's request but without the apiKey header. It blocks until the response
     * arrives and gives null on any exception. The caller owns and must close a returned response.
     */
    public static Response postRequest(Context context, String url, String json) {
        try {
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(json, mediaType);
            OkHttpClient client = AuthTokenProvider.getHttpClient(context);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.method("POST", requestBody);
            builder.header("User-Agent", "okhttp/5.0.0-alpha.11");
            builder.header("Content-Type", "application/json");
            Request request = builder.build();
            // The false flag marks a plain HTTP call rather than a WebSocket one; `execute` runs
            // synchronously on the caller's thread.
            return new RealCall(client, request, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
