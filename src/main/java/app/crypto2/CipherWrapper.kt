package app.crypto2

/**
 * The keystore cipher for one alias; keyType 0 is AES, any other value RSA.
 */
class CipherWrapper(alias: String, blockMode: Int, padding: Int, keyType: Int) :
    KeyStoreCipher(alias, blockMode, padding, keyType)
