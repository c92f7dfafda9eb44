/*
 * Runs the app's server-list and detail clients under Robolectric against the shared loopback
 * ApiServer, for families 2, 4 and 5, with both values of the encryption flags. It also checks
 * failing and broken answers, the token and authorization formats, and the shared HTTP client's
 * limits. Global flags set by list are put back after each test. The server's recorded request
 * paths show which endpoints the app called.
 */
package vpn

import apiserver.ApiServer
import app.net.AuthTokenProvider
import app.vpn.token.TokenProvider
import app.vpn.AppState
import common.ISENCRYPTEDAPIs
import kiwi.unblock.proxy.util.BaseKiwiEncrypt
import kotlinx.coroutines.runBlocking
import my.models.VpnServerDto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vpn.api.Api5VpnClient
import vpn.api.OriginalVpnClient
import vpn.servers.ServerListAggregator
import java.net.Proxy
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class ServerApiTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.start()
        // The server object lives for the whole JVM, so failing and broken paths and recorded
        // requests from an earlier test are cleared here.
        server.reset()
    }

    @After
    fun flags() {
        // These flags are global, and list changes them, so each test starts again from the plain
        // branch.
        ISENCRYPTEDAPIs = false
        AppState.useApiV4 = false
    }

    /**
     * Both flags follow the one argument, so each call runs a whole branch. The runBlocking scope
     * is passed in as the aggregator's coroutine scope.
     */
    private fun list(encrypted: Boolean): List<VpnServerDto> = runBlocking {
        ISENCRYPTEDAPIs = encrypted
        AppState.useApiV4 = encrypted
        ServerListAggregator.fetchAllServers(context, this)
    }

    @Test
    fun joinedListAndDetailOfEachFamilyInBothFlagBranches() {
        for (encrypted in listOf(false, true)) {
            val servers = list(encrypted)
            // Both branches must yield the same five servers in this fixed order, family first and
            // then country code.
            assertEquals(listOf("2:de", "2:nl", "4:fr", "5:jp", "5:us"), servers.map { "${it.apiType}:${it.countryCode}" })
            for (family in listOf("2", "4", "5")) {
                val dto = servers.first { it.apiType == family }
                val detail = runBlocking { ServerListAggregator.fetchServerDetail(dto, context) }!!
                // The config text is the failure message. Each config's remote line is built from
                // the server's ip.
                assertTrue(detail.configData, detail.configData!!.contains("remote 198.51.100."))
                assertEquals(family, detail.apiType)
            }
        }
        // Across the two passes, both the plain and the encrypted list endpoint of every family
        // must have been called.
        assertTrue(server.requests.containsAll(listOf("/new_api/list.php", "/server", "/v1/openvpn/list", "/api/api2/list", "/api/api4/list", "/api/api5/list")))
    }

    @Test
    fun api5DetailCarriesTheInstallUserAndFirstRemote() {
        val dto = list(true).first { it.apiType == "5" }
        val detail = Api5VpnClient.getServerDetail(dto, context)!!
        assertEquals("skylink_" + profile.VpnProfile.getUserName(context), detail.userName)
        assertEquals(dto.ip, detail.ip)
        assertEquals("Tokyo", detail.countryName)
    }

    @Test
    fun failingOrBrokenAnswersGiveNothing() {
        server.failing.add("/new_api/list.php")
        server.failing.add("/server")
        server.failing.add("/v1/user/create")
        // With the family 2 and 4 lists and user creation all answering 500, no servers come back
        // at all.
        assertTrue(list(false).isEmpty())
        assertFalse("api5 list asked without a user", server.requests.contains("/v1/openvpn/list"))

        // Clears the failures so the second case only sees the broken bodies.
        server.reset()
        server.broken["/api/api2/list"] = "not base64 {"
        server.broken["/api/api4/list"] = "e30="
        // This is Base64 of the truncated JSON "[1,", which decodes but does not parse.
        server.broken["/api/api5/list"] = java.util.Base64.getEncoder().encodeToString("[1,".toByteArray())
        assertTrue(list(true).isEmpty())

        // Family "9" has no client, so no detail is fetched.
        val unknownFamily = VpnServerDto(1L, "Germany", "de", null, false, "9")
        assertNull(runBlocking { ServerListAggregator.fetchServerDetail(unknownFamily, context) })
        // No family-5 server has country code "mars", so the server answers 404 and the client
        // gives null.
        assertNull(OriginalVpnClient.getServerDetail(VpnServerDto(null, "Mars", "mars", null, false, "5"), context))
    }

    @Test
    fun tokenAndAuthorizationAreTimeThenSha256() {
        val token = TokenProvider.generateToken()
        // A token is a 14-digit time followed by the hex SHA-256 of that time, the key, the salt
        // and the app id.
        val time = token.substring(0, 14)
        assertTrue(time.matches(Regex("\\d{14}")))
        assertEquals(sha256(time + "test-token-key" + "TOKEN_SALT_PLACEHOLDER" + "test-app-id"), token.substring(14))

        val authorization = AuthTokenProvider.buildAuthorization()
        val at = authorization.substring(0, 14)
        assertEquals(sha256(at + "test-hash" + "YOUR_AUTH_SALT" + "#test-salt"), authorization.substring(14))
        // Checks that the local helper matches the app's sha256Hex, so the expected digests above
        // can be trusted.
        assertEquals(BaseKiwiEncrypt.sha256Hex("abc"), sha256("abc"))
    }

    @Test
    fun oneSharedHttpClientWithTheAppsLimits() {
        val client = AuthTokenProvider.getHttpClient(context)
        // The client is built once and then reused.
        assertSame(client, AuthTokenProvider.getHttpClient(context))
        assertEquals(8000, client.connectTimeoutMillis)
        assertEquals(8000, client.readTimeoutMillis)
        assertEquals(300000, client.writeTimeoutMillis)
        assertEquals(300000, client.callTimeoutMillis)
        assertEquals(Proxy.NO_PROXY, client.proxy)
        assertFalse(client.retryOnConnectionFailure)
        // single() throws unless there is exactly one interceptor.
        assertNotNull(client.interceptors.single())
    }

    /**
     * Gives lowercase hex, two digits per byte, so byte 0x0a becomes "0a".
     */
    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
