package network.reticulum.crypto

/** The default [CryptoProvider] implementation backed by BouncyCastle instances. */
fun defaultCryptoProvider(): CryptoProvider = BouncyCastleProvider()
