/*
 * Provides authenticated content encryption in CBC mode with a separate MAC. encrypt runs the
 * cipher, computes a tag over the associated data, IV and ciphertext, and packs all three into an
 * EncryptedPayload. decrypt recomputes that tag and compares it, and it deciphers only when the
 * tag matches. The subclass supplies the transformation, MAC algorithm, IV length and tag length,
 * and CompositeKey.dispatch extracts the cipher and MAC keys from one composite key. Class names,
 * a charset name and reflective method names are decoded at run time from static tables that the
 * static initializer fills.
 */
package atd.encryption;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.algorithm.EncryptionAlgorithm;
import atd.codec.TextEncoder;
import atd.errors.SdkError;
import atd.reflection.MethodCache;
import atd.strings.CharDecodeState;
import atd.strings.PairDecodeState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Base for CBC content encryption authenticated with a truncated MAC tag
 * computed over the associated data, the IV, the ciphertext and the
 * associated data length in bits.
 */
public abstract class AesCbcHmacEncryption extends EncryptionAlgorithm {
    /**
     * Byte table read by methodName when it builds reflective method names; filled once by
     * initNameTable during class initialization.
     */
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * Character grid used by decodePairs; each entry is passed through a reflective transform
     * before lookup, and a null value skips that step.
     */
    private static char[] encodedAlphabet;
    /**
     * Transformed in decodePairs into the grid width, the number of columns used to turn a row and
     * column into a table index.
     */
    private static char encodedWidth;
    /**
     * Counters updated by decodeChars; each update adds a constant to one and stores the remainder
     * modulo 128 in the other, so both stay within 0..127.
     */
    private static int decodeFlow;
    private static int decodeFlowNext;
    /**
     * Counters shared by the instance and static methods and updated the same way as decodeFlow
     * and decodeFlowNext; parity tests on them choose between branches.
     */
    private static int flow;
    private static int flowNext;
    /**
     * Source characters for decodeChars, read at offset plus the current index.
     */
    private static char[] encodedChars;
    /**
     * Seed passed with every character to the per-character transform in decodeChars.
     */
    private static long charSeed;

    static {
        // Runs once at class load, so every decoder input is set before any method of the class
        // can run.
        initNameTable();
        decodeFlow = 0;
        decodeFlowNext = 1;
        flow = 0;
        flowNext = 1;
        initAlphabet();
        encodedChars = new char[]{};
        charSeed = -616086493534126692L;
    }

    /**
     * Package-private, so only classes in atd.encryption can extend this abstract base.
     */
    AesCbcHmacEncryption() {}

    /**
     * Returns a new random IV of {@link #ivLength()} bytes.
     */
    public final byte[] generateIv() {
        try {
            int i = 2 % 2;
            int i1 = flow + 35;
            flowNext = i1 % 128;
            int i2 = i1 % 2;
            // Sized by the subclass's ivLength; runCipher later wraps this array unchanged in an
            // IvParameterSpec.
            byte[] iv = new byte[ivLength()];
            int i3 = flowNext + 23;
            flow = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 5 % 4;
            }
            Random random;
            try {
                // The random source is instantiated from a class name decoded at run time, through
                // its no-argument constructor, and is used only through the Random type.
                int i4 = TextUtils.indexOf("", '0', 0, 0) + 27;
                byte b = (byte) (47 - TextUtils.getOffsetBefore("", 0));
                Object[] os = new Object[1];
                decodePairs(i4, "",
                        b, os);
                random = (Random) Class.forName((String) os[0]).getDeclaredConstructor(null).newInstance(null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Fills every byte of the IV array.
            random.nextBytes(iv);
            return iv;
        } catch (Throwable undeclared) {
            // Rethrows any checked exception unchanged without a throws clause, so callers see the
            // original exception type.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Encrypts and then authenticates: the tag covers the ciphertext, not the plaintext, which
     * lets decrypt verify before it deciphers. The caller supplies the IV, for example one from
     * generateIv.
     */
    public final EncryptedPayload encrypt(CompositeKey key, byte[] iv,
            byte[] plaintext, byte[] aad) throws GeneralSecurityException {
        int i = 2 % 2;
        // Mode 1 is Cipher.ENCRYPT_MODE.
        byte[] ciphertext = runCipher(key, 1, iv, plaintext);
        // The tag must be computed from the finished ciphertext, because decrypt recomputes it
        // over the ciphertext it receives.
        byte[] tag = computeTag(key, iv, aad, ciphertext);
        EncryptedPayload result = new EncryptedPayload(iv, ciphertext, tag);
        int i1 = flowNext + 125;
        flow = i1 % 128;
        if (i1 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    /**
     * Decodes an embedded string of the given length into {@code out[0]}.
     */
    private static void decodeChars(int offset, char key, int length, Object[] out) {
        try {
            int i2 = 2 % 2;
            CharDecodeState state = new CharDecodeState();
            // Holds the per-position results of the first pass until they are narrowed to
            // characters.
            long[] values = new long[length];
            state.index = 0;
            Throwable error;
            while (true) {
                if (state.index >= length) {
                    char[] chars = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= length) {
                            String s = new String(chars);
                            int i3 = decodeFlowNext + 41;
                            decodeFlow = i3 % 128;
                            int i4 = i3 % 2;
                            out[0] = s;
                            return;
                        }
                        int i3 = decodeFlowNext + 47;
                        decodeFlow = i3 % 128;
                        int i4 = i3 % 2;
                        // The cast keeps only the low 16 bits of each decoded long.
                        chars[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] os1 = new Object[2];
                            os1[1] = state;
                            os1[0] = state;
                            // Looks up the method by numeric id; when it is not yet known,
                            // MethodCache.resolve resolves it from the numeric arguments, a name
                            // built by methodName and the listed parameter types.
                            Object method = MethodCache.get(1029820167);
                            if (method == null) {
                                char c1 = (char) (View.MeasureSpec.getMode(0) + 25006);
                                int i5 = (android.os.Process.myPid() >> 22) + 1526;
                                int i6 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 20;
                                byte b = (byte) 0;
                                byte b1 = (byte) b;
                                method = MethodCache.resolve(c1, i5, i6, -788119301, false,
                                        methodName(b, b1, (byte) (b1 | 0xa)), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, os1);
                        } catch (Throwable t) {
                            error = t;
                            break;
                        }
                    }
                    break;
                }
                int i3 = decodeFlow + 123;
                decodeFlowNext = i3 % 128;
                int i4 = i3 % 2;
                int position = state.index;
                // offset + length must not exceed encodedChars.length, or an
                // ArrayIndexOutOfBoundsException propagates through sneakyThrow.
                char c1 = encodedChars[offset + position];
                Long decoded;
                try {
                    Object[] os1 = {(int) c1};
                    Object method = MethodCache.get(1454040975);
                    if (method == null) {
                        char c2 = (char) (android.os.Process.myTid() >> 22);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int i5 = 2310
                                - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                        int i6 = 27 - ImageFormat.getBitsPerPixel(0);
                        byte b = (byte) 0;
                        method = MethodCache.resolve(c2, i5, i6, -1160943501, false,
                                methodName(b, (byte) b, (byte) nameTable[1]), new Class[]{int.class});
                    }
                    // The reflective result is a boxed Long that feeds the seeded transform below.
                    decoded = (Long) ((Method) method).invoke(null, os1);
                    decoded.longValue();
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                long index = position;
                long seed = charSeed;
                long longValue;
                try {
                    Object[] os1 = new Object[4];
                    // The key char is widened to int to match the int parameter of the resolved
                    // method.
                    os1[3] = (int) key;
                    os1[2] = seed;
                    os1[1] = index;
                    os1[0] = decoded;
                    Object method = MethodCache.get(-1845368192);
                    if (method == null) {
                        char c2 = (char) (46736 - TextUtils.indexOf("", '0'));
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int i5 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1850;
                        int i6 = 24 - View.MeasureSpec.makeMeasureSpec(0, 0);
                        byte b = (byte) 0;
                        byte b1 = (byte) b;
                        method = MethodCache.resolve(c2, i5, i6, 2120639868, false,
                                methodName(b, b1, (byte) (b1 | 0xd)),
                                new Class[]{long.class, long.class, long.class, int.class});
                    }
                    longValue = (Long) ((Method) method).invoke(null, os1);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                // Stores the transformed value at the current position; it is narrowed only in the
                // second pass.
                values[position] = longValue;
                try {
                    Object[] os1 = new Object[2];
                    os1[1] = state;
                    os1[0] = state;
                    Object method = MethodCache.get(1029820167);
                    if (method == null) {
                        char c2 = (char) (View.MeasureSpec.getSize(0) + 25006);
                        int i5 = Color.blue(0) + 1526;
                        int i6 = 68 - AndroidCharacter.getMirror('0');
                        byte b = (byte) 0;
                        byte b1 = (byte) b;
                        method = MethodCache.resolve(c2, i5, i6, -788119301, false,
                                methodName(b, b1, (byte) (b1 | 0xa)), new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, os1);
                    continue;
                } catch (Throwable t) {
                    error = t;
                }
                break;
            }
            // Reached only through a break from a failing reflective call; the wrapped cause is
            // rethrown in preference to the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Recomputes the tag over the same aad, IV and ciphertext and compares it with the supplied
     * tag using MessageDigest.isEqual. A tag of a different length never matches, because isEqual
     * returns false for arrays of unequal length. A mismatch throws GeneralSecurityException with
     * a message decoded at run time, and the ciphertext is never passed to the cipher.
     */
    public final byte[] decrypt(CompositeKey key, byte[] iv, byte[] ciphertext, byte[] aad,
            byte[] tag) throws GeneralSecurityException {
        int i = 2 % 2;
        int i1 = flow + 31;
        flowNext = i1 % 128;
        int i2 = i1 % 2;
        if (MessageDigest.isEqual(tag, computeTag(key, iv, aad, ciphertext))) {
            // Mode 2 is Cipher.DECRYPT_MODE; this point is reached only after the tag matches.
            byte[] plaintext = runCipher(key, 2, iv, ciphertext);
            int i3 = flow + 21;
            flowNext = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            return plaintext;
        }
        // The offset, key and length for the error message are computed from platform query
        // results before decodeChars writes the text into os[0].
        int mode = View.MeasureSpec.getMode(0);
        char c = (char) (ViewConfiguration.getTouchSlop() >> 8);
        int i3 = 34 - (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] os = new Object[1];
        decodeChars(mode, c, i3, os);
        // intern returns the canonical String instance for the decoded message.
        String s = ((String) os[0]).intern();
        throw new GeneralSecurityException(s);
    }

    /**
     * Shared by encrypt and decrypt, with mode selecting the direction. It extracts the cipher key
     * from the composite key through CompositeKey.dispatch, initializes the transformation named
     * by cipherTransformation with the IV and a random source, and processes the whole input in
     * one doFinal. Cipher failures such as a wrong IV length or bad padding surface as
     * GeneralSecurityException subclasses and are rethrown unchanged.
     */
    private byte[] runCipher(CompositeKey key, int mode, byte[] iv, byte[] input)
            throws GeneralSecurityException {
        try {
            int i1 = 2 % 2;
            Object[] os = {key};
            int myPid = android.os.Process.myPid();
            int nextInt = new Random().nextInt(1218818923);
            // Requests the cipher key with an operation id that differs from the one computeTag
            // uses for the MAC key; the remaining arguments are run-time values.
            SecretKey encryptionKey = (SecretKey) CompositeKey.dispatch(-857285123,
                    os, android.os.Process.myPid(), (int) Runtime.getRuntime().freeMemory(), 857285123, myPid, nextInt);
            // The IV is passed as given; its length must suit the transformation, or init throws.
            IvParameterSpec spec = new IvParameterSpec(iv);
            Cipher instance = Cipher.getInstance(cipherTransformation());
            int i2 = flow + 119;
            flowNext = i2 % 128;
            int i3 = i2 % 2;
            SecureRandom random;
            try {
                int i4 = 26 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                byte b = (byte) (Gravity.getAbsoluteGravity(0, 0) + 47);
                Object[] os1 = new Object[1];
                // The random source is built from a decoded class name, as in generateIv, and cast
                // to SecureRandom; a ClassCastException propagates if the class is not one.
                decodePairs(i4, "",
                        b, os1);
                random = (SecureRandom) Class.forName((String) os1[0]).getDeclaredConstructor(null).newInstance(null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Cipher.init takes the key, the IV parameters and the random source together; it must
            // run before doFinal.
            instance.init(mode, encryptionKey, spec, random);
            // A single doFinal call processes the whole input, so the entire message is held in
            // memory.
            byte[] output = instance.doFinal(input);
            int i4 = flow + 75;
            flowNext = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 49 / 0;
            }
            return output;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds the MAC input with macInput, initializes the algorithm named by macAlgorithm with a
     * key obtained from CompositeKey.dispatch, and keeps the first tagLength bytes of the result.
     * Arrays.copyOf truncates the output: for example, a 32-byte MAC output with tagLength 16
     * yields bytes 0 through 15. A tagLength larger than the output would pad the tag with zeros.
     */
    private byte[] computeTag(CompositeKey key, byte[] iv, byte[] aad,
            byte[] ciphertext) throws GeneralSecurityException {
        int i = 2 % 2;
        int i1 = flow + 53;
        flowNext = i1 % 128;
        if (i1 % 2 != 0) {
            byte[] input = macInput(aad, iv, ciphertext);
            Mac instance = Mac.getInstance(macAlgorithm());
            Object[] os = {key};
            int i2 = (int) SystemClock.elapsedRealtime();
            int i3 = (int) Thread.currentThread().getId();
            // The MAC key is requested with a different operation id than the one runCipher uses
            // for the cipher key.
            instance.init((Key) CompositeKey.dispatch(-1542825897, os,
                    (int) Runtime.getRuntime().freeMemory(), new Random().nextInt(678350165), 1542825898, i2, i3));
            instance.update(input);
            byte[] tag = Arrays.copyOf(instance.doFinal(), tagLength());
            int i4 = flowNext + 23;
            flow = i4 % 128;
            if (i4 % 2 != 0) {
                throw null;
            }
            return tag;
        }
        byte[] input = macInput(aad, iv, ciphertext);
        Mac instance = Mac.getInstance(macAlgorithm());
        Object[] os = {key};
        int i2 = (int) SystemClock.elapsedRealtime();
        int i3 = (int) Thread.currentThread().getId();
        instance.init((Key) CompositeKey.dispatch(-1542825897, os,
                (int) Runtime.getRuntime().freeMemory(), new Random().nextInt(678350165), 1542825898, i2, i3));
        instance.update(input);
        Arrays.copyOf(instance.doFinal(), tagLength());
        ((Object) null).hashCode();
        throw null;
    }

    /**
     * Builds the MAC input: encoded associated data, IV, ciphertext and the
     * associated data length in bits as a 64-bit big-endian value.
     */
    private static byte[] macInput(byte[] aad, byte[] iv, byte[] ciphertext) {
        int i = 2 % 2;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            int i1 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 34;
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char c = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
            int i2 = TextUtils.lastIndexOf("", '0', 0, 0) + 6;
            Object[] os = new Object[1];
            decodeChars(i1, c, i2, os);
            byte[] encodedAad = TextEncoder.forCharset(Charset.forName(((String) os[0])
                    .intern())).encode(aad);
            // The order (aad, IV, ciphertext, length) must not change, since encrypt and decrypt
            // both reach this method through computeTag and the tags match only if every part
            // agrees.
            stream.write(encodedAad);
            stream.write(iv);
            stream.write(ciphertext);
            // ByteArrayOutputStream inherits write(byte[]) from OutputStream, which declares
            // IOException; that exception is mapped to SdkError.CRYPTO_FAILURE.
            stream.write(bitLength(encodedAad.length));
        } catch (IOException e) {
            throw SdkError.CRYPTO_FAILURE.exception();
        }
        int i1 = flowNext + 87;
        flow = i1 % 128;
        int i2 = i1 % 2;
        byte[] bytes = stream.toByteArray();
        int i3 = flowNext + 89;
        flow = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 35 / 0;
        }
        return bytes;
    }

    /**
     * Shifting left by three multiplies the byte count by eight, and ByteBuffer writes the long
     * big-endian. Example: 16 bytes become 128, stored as seven zero bytes followed by 0x80. The
     * shift is done in int arithmetic before widening to long.
     */
    private static byte[] bitLength(int i) {
        int i1 = 2 % 2;
        int i2 = flowNext + 71;
        flow = i2 % 128;
        int i3 = i2 % 2;
        byte[] bytes = ByteBuffer.allocate(8).putLong(i << 3).array();
        int i4 = flow + 17;
        flowNext = i4 % 128;
        int i5 = i4 % 2;
        return bytes;
    }

    /**
     * Decodes an embedded string, handled as character pairs over a grid,
     * into {@code out[0]}.
     */
    private static void decodePairs(int length, String encoded, byte delta, Object[] out) {
        try {
            // A null encoded string leaves chars null, so any nonzero length fails with a
            // NullPointerException that propagates.
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            PairDecodeState state = new PairDecodeState();
            char[] table = encodedAlphabet;
            Throwable error;
            decode: {
                // A null alphabet skips the per-entry transform, and the grid lookups below then
                // index the null table.
                if (table != null) {
                    int size = table.length;
                    char[] decodedTable = new char[size];
                    for (int i1 = 0; i1 < size; i1++) {
                        char c = table[i1];
                        char decoded;
                        try {
                            Object[] os1 = {(int) c};
                            Object method = MethodCache.get(-975916682);
                            if (method == null) {
                                char c1 = (char) (-1 - MotionEvent.axisFromString(""));
                                int i2 = TextUtils.indexOf("", '0', 0) + 1060;
                                int i3 = 30 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                byte b1 = (byte) 0;
                                byte b2 = (byte) b1;
                                method = MethodCache.resolve(c1, i2, i3, 699612810, false,
                                        methodName(b1, b2, (byte) (b2 + 1)), new Class[]{int.class});
                            }
                            decoded = (Character) ((Method) method).invoke(null, os1);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                        decodedTable[i1] = decoded;
                    }
                    table = decodedTable;
                }
                char widthKey = encodedWidth;
                char width;
                try {
                    Object[] os1 = {(int) widthKey};
                    Object method = MethodCache.get(-975916682);
                    if (method == null) {
                        char c = (char) (AndroidCharacter.getMirror('0') - 48);
                        int i1 = ImageFormat.getBitsPerPixel(0) + 1060;
                        int i2 = (ViewConfiguration.getEdgeSlop() >> 16) + 30;
                        byte b1 = (byte) 0;
                        byte b2 = (byte) b1;
                        method = MethodCache.resolve(c, i1, i2, 699612810, false,
                                methodName(b1, b2, (byte) (b2 + 1)), new Class[]{int.class});
                    }
                    width = (Character) ((Method) method).invoke(null, os1);
                } catch (Throwable t) {
                    error = t;
                    break decode;
                }
                char[] result = new char[length];
                int pairedLength;
                // Example: for length 5, positions 0 to 3 form two pairs, and position 4 becomes
                // chars[4] minus delta.
                if (length % 2 != 0) {
                    pairedLength = length - 1;
                    result[pairedLength] = (char) (chars[pairedLength] - delta);
                } else {
                    pairedLength = length;
                }
                if (pairedLength > 1) {
                    state.position = 0;
                    while (state.position < pairedLength) {
                        state.first = chars[state.position];
                        state.second = chars[state.position + 1];
                        // An identical pair is shifted only by delta and needs no grid lookup.
                        if (state.first == state.second) {
                            result[state.position] = (char) (state.first - delta);
                            result[state.position + 1] = (char) (state.second - delta);
                        } else {
                            int column;
                            try {
                                Object[] os1 = new Object[13];
                                os1[12] = state;
                                os1[11] = (int) width;
                                os1[10] = state;
                                os1[9] = state;
                                os1[8] = (int) width;
                                os1[7] = state;
                                os1[6] = state;
                                os1[5] = (int) width;
                                os1[4] = state;
                                os1[3] = state;
                                os1[2] = (int) width;
                                os1[1] = state;
                                os1[0] = state;
                                Object method = MethodCache.get(1542667810);
                                if (method == null) {
                                    char c = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 41121);
                                    int i2 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2190;
                                    int i3 = 15 - ExpandableListView.getPackedPositionType(0L);
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) b1;
                                    method = MethodCache.resolve(c, i2, i3, -1214991906, false,
                                            methodName(b1, b2, (byte) b2),
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                // The result is treated as the first character's column; a value
                                // equal to state.secondColumn selects the same-column case.
                                column = (Integer) ((Method) method).invoke(null, os1);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            if (column == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] os1 = new Object[11];
                                    os1[10] = state;
                                    os1[9] = (int) width;
                                    os1[8] = state;
                                    os1[7] = (int) width;
                                    os1[6] = (int) width;
                                    os1[5] = state;
                                    os1[4] = state;
                                    os1[3] = (int) width;
                                    os1[2] = (int) width;
                                    os1[1] = state;
                                    os1[0] = state;
                                    Object method = MethodCache.get(-708167063);
                                    if (method == null) {
                                        char c = (char) (57611 - TextUtils.getTrimmedLength(""));
                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        int i2 = 2383 - (degrees > 0.0 ? 1
                                                : degrees == 0.0 ? 0 : -1);
                                        int i3 = 24 - Gravity.getAbsoluteGravity(0, 0);
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) b1;
                                        method = MethodCache.resolve(c, i2, i3, 967685525, false,
                                                methodName(b1, b2, (byte) (b2 | 0x36)),
                                                new Class[]{Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class});
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, os1);
                                } catch (Throwable t) {
                                    error = t;
                                    break decode;
                                }
                                // The grid index is row times width plus column; for example, with
                                // a width of 5, row 2 and column 3 give index 13.
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                result[state.position] = table[firstIndex];
                                result[state.position + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // Adding width - 1 before the modulo moves one column left without
                                // going negative; with a width of 5, column 0 becomes (0 + 4) % 5
                                // = 4.
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1)
                                        % width;
                                int firstIndex = state.firstRow * width + state.firstColumn;
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                result[state.position] = table[firstIndex];
                                result[state.position + 1] = table[secondIndex];
                            } else {
                                // Each character stays in its own row and takes the other
                                // character's column.
                                int firstIndex = state.firstRow * width + state.secondColumn;
                                int secondIndex = state.secondRow * width + state.firstColumn;
                                result[state.position] = table[firstIndex];
                                result[state.position + 1] = table[secondIndex];
                            }
                        }
                        state.position += 2;
                    }
                }
                // The XOR covers every position, including identical pairs and the odd final
                // character.
                for (int i2 = 0; i2 < length; i2++) {
                    result[i2] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            // Reached only through break decode after a failing reflective call; the cause is
            // rethrown when present.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sets the two inputs that decodePairs reads; it is called once from the static initializer.
     */
    static void initAlphabet() {
        encodedAlphabet = new char[]{};
        encodedWidth = '\ud395';
    }

    /**
     * Builds a reflective method name from {@link #nameTable}.
     */
    private static String methodName(int i, byte b, byte b1) {
        int i1 = i * 4;
        int i2 = 4 - b * 3;
        int i3 = 121 - b1;
        byte[] bs = nameTable;
        byte[] bs1 = new byte[1 - i1];
        int i4 = 0 - i1;
        int i5;
        if (bs == null) {
            int i6 = i2;
            i6++;
            i5 = 0;
            i3 = -i2 + i4;
            i2 = i6;
        } else {
            i5 = 0;
        }
        while (true) {
            bs1[i5] = (byte) i3;
            if (i5 == i4) {
                return new String(bs1, 0);
            }
            byte b2 = bs[i2];
            i5++;
            i2++;
            i3 = -b2 + i3;
        }
    }

    /**
     * Fills the table read by methodName; it must run before any reflective lookup.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 24;
    }

    /**
     * Key size declared by the subclass.
     */
    public abstract int keySize();

    /**
     * Number of MAC output bytes kept as the tag by computeTag.
     */
    public abstract int tagLength();

    /**
     * Transformation name passed to Cipher.getInstance; it must accept an IvParameterSpec.
     */
    public abstract String cipherTransformation();

    /**
     * Algorithm name passed to Mac.getInstance.
     */
    public abstract String macAlgorithm();

    /**
     * Number of bytes generateIv produces.
     */
    public abstract int ivLength();

    /**
     * Algorithm name declared by the subclass.
     */
    public abstract String algorithmName();

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown unchanged
     * without being declared. The RuntimeException return type lets callers write throw
     * sneakyThrow(e), which tells the compiler the path ends there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
