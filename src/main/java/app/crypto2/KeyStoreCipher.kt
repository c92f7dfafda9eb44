/*
 * Decrypts data with a key held in the Android Keystore under a fixed alias. keyType 0 selects
 * AES, and any other value selects RSA, with the block mode and padding turned into names by
 * CipherStrings. Field initialisers build the Cipher and load the keystore before init runs, so
 * both exist when ensureKey creates a missing key. decrypt fetches the key again, re-initialises
 * the one shared Cipher and returns DecryptedData, or null on any failure. Because that Cipher is
 * reused, concurrent decrypt calls on one instance share its state.
 */
package app.crypto2

import cipher.CipherStrings

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import java.security.KeyPairGenerator
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

import crypto.DecryptedData

import java.security.PrivateKey

abstract class KeyStoreCipher(
    @JvmField val alias: String,
    @JvmField val blockMode: Int,
    @JvmField val padding: Int,
    @JvmField val keyType: Int
) {
    @JvmField
    val cipher: Cipher = when (keyType) {
        // The transformation has the form "AES/<mode>/<padding>" or "RSA/<mode>/<padding>", and
        // getInstance throws for an unsupported combination, which makes construction fail.
        0 -> Cipher.getInstance("AES/${CipherStrings.blockModeName(blockMode)}/${CipherStrings.paddingName(padding)}")
        else -> Cipher.getInstance("RSA/${CipherStrings.blockModeName(blockMode)}/${CipherStrings.paddingName(padding)}")
    }

    @JvmField
    val keyStore: KeyStore = when (keyType) {
        0 -> KeyStore.getInstance("AndroidKeyStore")
        else -> KeyStore.getInstance("AndroidKeyStore")
    }.apply { load(null) }

    init {
        ensureKey()
    }

    fun ensureKey() {
        // An existing key is kept as it is, so changing blockMode or padding for an alias that is
        // already in use leaves the key with its old authorisations, and cipher init can then
        // fail.
        if (keyStore.containsAlias(alias)) return

        when (keyType) {
            0 -> {
                val keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM_AES, "AndroidKeyStore")
                val paddings = arrayOf(CipherStrings.paddingName(padding))
                val blockModes = arrayOf(CipherStrings.blockModeName(blockMode))

                // The key is allowed exactly one block mode and one padding, for both encryption
                // and decryption.
                keyGenerator.init(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
                    )
                        .setBlockModes(*blockModes)
                        .setEncryptionPaddings(*paddings)
                        .build()
                )
                keyGenerator.generateKey()
            }

            else -> {
                val keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, "AndroidKeyStore")
                keyPairGenerator.initialize(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
                    )
                        .setBlockModes(CipherStrings.blockModeName(blockMode))
                        .setEncryptionPaddings(CipherStrings.paddingName(padding))
                        .build()
                )
                keyPairGenerator.generateKeyPair()
            }
        }
    }

    fun decrypt(data: ByteArray?, iv: ByteArray?): DecryptedData? {
        val key = try {
            when (keyType) {
                0 -> {
                    ensureKey()
                    keyStore.getKey(alias, null) as SecretKey
                }
                else -> {
                    ensureKey()
                    // A key of the other type under the alias raises ClassCastException, which is
                    // caught below and gives null.
                    keyStore.getKey(alias, null) as PrivateKey
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        try {
            // Without an IV, the cipher is initialised from the key alone, as suits RSA or modes
            // that take no IV.
            if (iv != null) {
                cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key)
            }
            val decryptedBytes = cipher.doFinal(data)
            cipher.iv
            return DecryptedData(decryptedBytes)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    companion object {
        private const val KEY_ALGORITHM_AES = "AES"

        private const val KEY_ALGORITHM_RSA = KeyProperties.KEY_ALGORITHM_RSA
    }
}
