/*
 * Tests key-pair generation, keystore-backed decryption, two AES helper classes and PEM output
 * under Robolectric. A test keystore provider is inserted before the tests and removed by name
 * after them, so CipherWrapper finds its keys in MemoryKeyStoreProvider's maps. Each test encrypts
 * with the JDK's own providers and checks that the code under test gets the plaintext back.
 */
package app.crypto

import app.crypto2.CipherWrapper
import app.pem.Certificate
import app.pem.PemWriter
import kiwi.unblock.proxy.util.BaseKiwiEncrypt
import kiwi.unblock.proxy.util.BaseVoucherEncrypt
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.StringWriter
import java.math.BigInteger
import java.security.KeyFactory
import java.security.Security
import java.security.spec.NamedParameterSpec
import java.security.spec.XECPrivateKeySpec
import java.security.spec.XECPublicKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class CryptoTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun keystore() {
            // Position 1 makes this the first provider consulted.
            Security.insertProviderAt(MemoryKeyStoreProvider(), 1)
        }

        @AfterClass
        @JvmStatic
        fun noKeystore() {
            Security.removeProvider("AndroidKeyStore")
        }
    }

    @Test
    fun keyPairPublicKeyIsX25519OfItsPrivateKey() {
        repeat(20) {
            val pair = KeyPair()
            val factory = KeyFactory.getInstance("XDH", "SunEC")
            val agreement = KeyAgreement.getInstance("X25519", "SunEC")
            agreement.init(factory.generatePrivate(XECPrivateKeySpec(NamedParameterSpec.X25519, pair.privateKey.bytes)))
            // Agreeing the private key with the X25519 base point, u = 9, gives its public key,
            // which must equal pair.publicKey.
            agreement.doPhase(factory.generatePublic(XECPublicKeySpec(NamedParameterSpec.X25519, BigInteger.valueOf(9))), true)
            assertArrayEquals(agreement.generateSecret(), pair.publicKey.bytes)
            // The public key's string form is its standard Base64.
            assertEquals(Base64.getEncoder().encodeToString(pair.publicKey.bytes), pair.publicKey.toString())
            // The pair's string form must not contain the private key's string.
            assertFalse(pair.toString().contains(pair.privateKey.toString()))
        }
    }

    @Test
    fun keystoreCipherDecryptsWithItsAesAndRsaKeys() {
        val aes = CipherWrapper("aes", 2, 2, 0)
        // The IV is the bytes 0 to 15.
        val iv = ByteArray(16) { it.toByte() }
        val encrypt = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE")
        encrypt.init(Cipher.ENCRYPT_MODE, MemoryKeyStoreProvider.keys["aes"], IvParameterSpec(iv))
        val ciphertext = encrypt.doFinal("voucher".toByteArray())
        // decrypt returns a holder whose value is the plaintext. A 10-byte ciphertext is not a
        // whole 16-byte block, so it gives null instead of throwing.
        assertArrayEquals("voucher".toByteArray(), aes.decrypt(ciphertext, iv)!!.value as ByteArray)
        assertNull(aes.decrypt(ciphertext.copyOf(10), iv))

        val rsa = CipherWrapper("rsa", 1, 3, 2)
        val rsaEncrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE")
        rsaEncrypt.init(Cipher.ENCRYPT_MODE, MemoryKeyStoreProvider.pairs["rsa"]!!.public)
        // RSA decryption takes no IV.
        assertArrayEquals("key".toByteArray(), rsa.decrypt(rsaEncrypt.doFinal("key".toByteArray()), null)!!.value as ByteArray)

        // A second argument of 9 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { CipherWrapper("bad", 9, 2, 0) }
        assertEquals("", BaseVoucherEncrypt.getVoucherKey())
    }

    @Test
    fun kiwiHelpersDecryptWithTheNativeIv() {
        fun encrypt(text: String, key: String): String {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // The key is padded with '0' characters and cut to 16 bytes, so "secret" becomes
            // "secret0000000000". The IV is sixteen '0' characters.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec((key + "0000000000000000").toByteArray().copyOf(16), "AES"), IvParameterSpec("0000000000000000".toByteArray()))
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
        }
        assertEquals("hello kiwi", BaseKiwiEncrypt().decrypt(encrypt("hello kiwi", "secret"), "secret"))
        assertEquals("", BaseKiwiEncrypt().decrypt("", "secret"))
        // BaseVoucherEncrypt takes no key, yet text encrypted with key "7" decrypts, so its key
        // matches "7" padded with zeros.
        assertEquals("voucher", BaseVoucherEncrypt().decrypt(encrypt("voucher", "7")))
        // A different key makes decrypt throw.
        assertThrows(Exception::class.java) { BaseKiwiEncrypt().decrypt(encrypt("hello kiwi", "secret"), "other") }
    }

    @Test
    fun pemWriterWrapsBase64At64Characters() {
        val out = StringWriter()
        // 100 bytes encode to 136 Base64 characters, which wrap into lines of 64, 64 and 8. The
        // final newline leaves an empty last line.
        PemWriter(out).apply { writeCertificate(Certificate(ByteArray(100) { it.toByte() })); flush() }
        val lines = out.toString().lines()
        val body = Base64.getEncoder().encodeToString(ByteArray(100) { it.toByte() })
        assertEquals(listOf("-----BEGIN CERTIFICATE-----", body.substring(0, 64), body.substring(64, 128), body.substring(128), "-----END CERTIFICATE-----", ""), lines)
    }
}
