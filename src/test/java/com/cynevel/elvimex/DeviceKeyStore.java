/*
 * Registers a JCA provider named AndroidKeyStore whose four services share one in-memory alias
 * map: a KeyStore, an AES KeyGenerator, an AES SecretKeyFactory and an AES/CBC/PKCS7Padding
 * Cipher. The generator must first be initialised with a KeyGenParameterSpec. Generating a key
 * puts it in the map under the spec's keystore alias, where the KeyStore view finds, lists and
 * deletes it. The factory rebuilds a KeyInfo from the spec kept with a stored key. The cipher
 * unwraps the stored key's hidden SecretKeySpec and hands the AES work to a SunJCE
 * AES/CBC/PKCS5Padding cipher.
 */
package com.cynevel.elvimex;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's key store as a test stand-in: Robolectric has no "AndroidKeyStore" provider, so
 * this one, registered under that name by HostedApp, keeps the keys the app generates in memory
 * (one device per test run of the app). Its keys, like a real keystore's, do not export their
 * material (getEncoded is null): only this provider's AES/CBC/PKCS7Padding cipher works with them.
 * It is a software store and says so (KeyInfo.isInsideSecureHardware is false).
 */
public final class DeviceKeyStore extends Provider {
    /**
     * Store and Generator are inner classes, so every instance they create through this provider
     * reads and writes this same map, and a key generated through one service is found through the
     * KeyStore service. ConcurrentHashMap rejects null keys and values, so a null alias makes get,
     * put and remove throw NullPointerException.
     */
    private final Map<String, StoredKey> keys = new ConcurrentHashMap<>();

    public DeviceKeyStore() {
        // Callers reach these services by passing the name AndroidKeyStore to
        // KeyStore.getInstance, KeyGenerator.getInstance and the other getInstance calls.
        super("AndroidKeyStore", 1.0, "test stand-in for the device's key store");
        // newInstance is overridden because the default Service.newInstance builds the class named
        // here by reflection through a no-argument constructor, which the inner classes Store and
        // Generator lack, since they need the enclosing provider.
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
        putService(new Service(this, "SecretKeyFactory", "AES", Factory.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Factory();
            }
        });
        putService(new Service(this, "Cipher", "AES/CBC/PKCS7Padding", KeyCipher.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new KeyCipher();
            }

            // When Cipher picks its provider lazily at init, this check lets this provider take
            // the key only if it is a StoredKey, so ordinary AES keys go to other providers.
            @Override
            public boolean supportsParameter(Object parameter) {
                return parameter instanceof StoredKey;
            }
        });
    }

    /** A key kept by the store; its material stays inside. */
    static final class StoredKey implements SecretKey {
        /**
         * The name the key was generated under; it is not updated if the same object is later
         * stored under another alias.
         */
        final String alias;
        /**
         * The real AES key bytes: KeyCipher encrypts with them and Factory measures their length.
         * They are reachable only through this field.
         */
        final SecretKeySpec material;
        /**
         * Kept so Factory can answer KeyInfo from the parameters the key was generated with.
         */
        final KeyGenParameterSpec spec;

        StoredKey(String alias, SecretKeySpec material, KeyGenParameterSpec spec) {
            this.alias = alias;
            this.material = material;
            this.spec = spec;
        }

        @Override
        public String getAlgorithm() {
            return KeyProperties.KEY_ALGORITHM_AES;
        }

        @Override
        public String getFormat() {
            // A null format and null encoding keep the key bytes from leaving through the
            // SecretKey interface, as the class comment says.
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored. An unknown alias gives null, as Map.get does.
            return keys.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates or creation dates are kept, so these three methods answer null for
            // every alias.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Only keys this provider generated are accepted. Storing a generated key under a
            // second alias adds a second entry that points at the same object, whose alias field
            // still holds the first name.
            if (!(key instanceof StoredKey)) throw new UnsupportedOperationException("keys are generated inside the store");
            keys.put(alias, (StoredKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are generated inside the store");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("no certificates");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Removing an alias that is absent does nothing.
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // The enumeration walks the live key set. The ConcurrentHashMap iterator is weakly
            // consistent, so entries changed during the walk may or may not appear, and no
            // ConcurrentModificationException is thrown.
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, so this matches engineContainsAlias.
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing persists. Store and load do nothing, so the usual KeyStore.load(null) succeeds
         * and leaves the map as it is, and keys last only as long as this provider object.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** Generates an AES key under the alias of the KeyGenParameterSpec and keeps it. */
    final class Generator extends KeyGeneratorSpi {
        /**
         * Stays null until engineInit receives a KeyGenParameterSpec, and engineGenerateKey
         * refuses to run while it is null.
         */
        private KeyGenParameterSpec spec;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            // Only the spec form of init is accepted. This form and init by key size throw at
            // once, so a generator set up without a spec fails at init and not later.
            throw new UnsupportedOperationException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            spec = (KeyGenParameterSpec) params;
            // A null random keeps the SecureRandom created with the generator.
            if (random != null) this.random = random;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) throw new IllegalStateException("not initialised");
            // The key length in bytes is the spec's bit size divided by 8: 256 bits gives 32
            // bytes, and 128 gives 16. Integer division drops any remainder. A size of zero or
            // below falls back to 32 bytes.
            byte[] bytes = new byte[spec.getKeySize() > 0 ? spec.getKeySize() / 8 : 32];
            random.nextBytes(bytes);
            StoredKey key = new StoredKey(spec.getKeystoreAlias(), new SecretKeySpec(bytes, "AES"), spec);
            // Generating again under an alias that is already used replaces the earlier key in the
            // map, so anything encrypted with the old key can no longer be decrypted through the
            // store.
            keys.put(key.alias, key);
            return key;
        }
    }

    /** Describes a stored key as the platform does (KeyInfo). */
    static final class Factory extends SecretKeyFactorySpi {
        @Override
        protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("keys are generated inside the store");
        }

        @Override
        protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) throws InvalidKeySpecException {
            // Only a StoredKey asked for as KeyInfo is described. Any other key or spec class
            // throws InvalidKeySpecException.
            if (!(key instanceof StoredKey) || keySpec != KeyInfo.class) throw new InvalidKeySpecException("KeyInfo of a stored key only");
            KeyGenParameterSpec s = ((StoredKey) key).spec;
            // The size is taken from the real material, so 32 bytes report 256 bits. getDigests is
            // read only when the spec says digests were set, and an empty array is used otherwise.
            // Hardware is reported as false, origin as generated and the security level as
            // software. Every other value is copied from the spec.
            return new KeyInfo(s.getKeystoreAlias(), false, KeyProperties.ORIGIN_GENERATED,
                    ((StoredKey) key).material.getEncoded().length * 8, s.getKeyValidityStart(),
                    s.getKeyValidityForOriginationEnd(), s.getKeyValidityForConsumptionEnd(), s.getPurposes(),
                    s.getEncryptionPaddings(), s.getSignaturePaddings(), s.isDigestsSpecified() ? s.getDigests() : new String[0],
                    s.getBlockModes(), s.isUserAuthenticationRequired(), s.getUserAuthenticationValidityDurationSeconds(),
                    s.getUserAuthenticationType(), false, s.isUserAuthenticationValidWhileOnBody(),
                    s.isUnlockedDeviceRequired(), s.isUserPresenceRequired(), s.isInvalidatedByBiometricEnrollment(),
                    s.isUserConfirmationRequired(), KeyProperties.SECURITY_LEVEL_SOFTWARE, -1);
        }

        @Override
        protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
            throw new InvalidKeyException("keys are generated inside the store");
        }
    }

    /** AES/CBC/PKCS7Padding with a stored key (the JDK's AES/CBC/PKCS5Padding does the work). */
    static final class KeyCipher extends CipherSpi {
        /**
         * Each init replaces this with a fresh SunJCE cipher, so no state from an earlier
         * operation carries over.
         */
        private Cipher cipher;

        private Cipher cipher() {
            // A call made before any init fails here with IllegalStateException instead of a
            // NullPointerException.
            if (cipher == null) throw new IllegalStateException("not initialised");
            return cipher;
        }

        private void init(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            // Keys from other providers are refused before any cipher is built.
            if (!(key instanceof StoredKey)) throw new InvalidKeyException("not a key of this store");
            try {
                // For 16-byte AES blocks the JDK's PKCS5Padding pads exactly as PKCS7 does, so the
                // output matches the PKCS7 transformation this service is registered under.
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            } catch (java.security.GeneralSecurityException e) {
                // A failure to obtain the SunJCE cipher cannot be reported through the checked
                // exceptions declared here, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            // Without params, an encrypting SunJCE cipher picks its own random IV, which callers
            // read back through engineGetIV. Decrypting needs that IV passed in as params.
            if (params == null) cipher.init(opmode, ((StoredKey) key).material, random);
            else cipher.init(opmode, ((StoredKey) key).material, params, random);
        }

        @Override
        protected void engineSetMode(String mode) throws java.security.NoSuchAlgorithmException {
            // Any mode but CBC, compared without case, is refused.
            if (!"CBC".equalsIgnoreCase(mode)) throw new java.security.NoSuchAlgorithmException(mode);
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!"PKCS7Padding".equalsIgnoreCase(padding)) throw new NoSuchPaddingException(padding);
        }

        @Override
        protected int engineGetBlockSize() {
            // The AES block size in bytes is fixed, so this answers even before init.
            return 16;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher().getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return cipher().getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher().getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                // The key-only form carries no IV. A parameter error is rewrapped as
                // InvalidKeyException because this signature cannot throw
                // InvalidAlgorithmParameterException.
                init(opmode, key, null, random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            try {
                // CBC's only parameter is its IV, so the AlgorithmParameters are read as an
                // IvParameterSpec. Null params take the no-IV path.
                init(opmode, key, params == null ? null : params.getParameterSpec(javax.crypto.spec.IvParameterSpec.class), random);
            } catch (java.security.spec.InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        /**
         * Update and doFinal pass straight to the inner cipher, so output sizes, buffering and
         * padding errors are SunJCE's own.
         */
        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return cipher().update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws ShortBufferException {
            return cipher().update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
            return cipher().doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher().doFinal(input, offset, len, output, outputOffset);
        }
    }
}
