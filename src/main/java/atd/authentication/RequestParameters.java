/*
 * Holds the six values of an authentication request (transaction ID, device data, ephemeral public
 * key, app ID, reference number and message version) and returns them through the interface
 * getters until clear() sets them to null. The constructor runs InputValidator on each value
 * before storing it. Most methods also update two static counters, each kept below 128 by a
 * modulo. The static helper registerEntry builds class and method names from byte tables with
 * decodeString and decryptString, resolves them by reflection, and calls a Set method on the
 * object it gets back. The static initializer must fill the tables, seeds and cipher keys before
 * any of this decoding runs.
 */
package atd.authentication;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.holder.EntryHolder;
import atd.parameter.ParameterType;
import atd.reflect.ReflectionCache;
import atd.validation.InputValidator;

import com.adyen.threeds2.exception.InvalidInputException;

import java.lang.reflect.Method;
import java.util.Set;

public final class RequestParameters implements com.adyen.threeds2.AuthenticationRequestParameters {
    // Tables and seeds for the reflective name decoders.
    private static byte[] stringTable = null;
    private static int stringSeed;
    private static byte[] memberNameTable;
    private static int memberNameSeed;
    /**
     * Written only by decryptString, which updates it alternately with cipherCounterSeed; the
     * decrypted output does not depend on it.
     */
    private static int cipherCounter;
    private static int cipherCounterSeed;
    // Opaque counters updated by every method; they never change a result.
    private static int primaryCounter;
    private static int secondaryCounter;
    // Round keys of the string cipher.
    private static char cipherKey2;
    private static char cipherKey3;
    private static char cipherKey0;
    private static char cipherKey1;
    /**
     * The six request values are set once by the constructor after validation and nulled together
     * by clear(); there is no setter, so a cleared instance cannot be refilled.
     */
    private String sdkTransactionId;
    private String deviceData;
    private String sdkEphemeralPublicKey;
    private String sdkAppId;
    private String sdkReferenceNumber;
    private String messageVersion;

    static {
        stringSeed = 0;
        memberNameTable = null;
        // memberNameSeed is zeroed before initMemberNameTable runs, so it ends at 91; swapping
        // these two lines would leave it at 0 and change the masked key derived from it in
        // decryptString.
        memberNameSeed = 0;
        initMemberNameTable();
        cipherCounter = 0;
        cipherCounterSeed = 1;
        // stringSeed was zeroed first, so this call leaves it at 165, which registerEntry masks
        // with 3 to get 1.
        initStringTable();
        primaryCounter = 0;
        secondaryCounter = 1;
        // These keys are assigned during class initialization, before any static method can call
        // decryptString.
        cipherKey2 = '\u433d';
        cipherKey3 = '\u9925';
        cipherKey0 = '\u7e19';
        cipherKey1 = '\u10e0';
    }

    public RequestParameters(String sdkTransactionId, String deviceData, String sdkEphemeralPublicKey, String sdkAppId, String sdkReferenceNumber, String messageVersion) throws InvalidInputException {
        // All six checks run before any field is assigned, so a bad value throws
        // InvalidInputException and no instance is created; the first failing parameter, in this
        // order, is the one reported.
        InputValidator.validate(sdkTransactionId, ParameterType.SDK_TRANSACTION_ID);
        InputValidator.validate(deviceData, ParameterType.DEVICE_DATA);
        InputValidator.validate(sdkEphemeralPublicKey, ParameterType.SDK_EPHEMERAL_PUBLIC_KEY);
        InputValidator.validate(sdkAppId, ParameterType.SDK_APP_ID);
        InputValidator.validate(sdkReferenceNumber, ParameterType.SDK_REFERENCE_NUMBER);
        InputValidator.validate(messageVersion, ParameterType.MESSAGE_VERSION);
        this.sdkTransactionId = sdkTransactionId;
        this.deviceData = deviceData;
        this.sdkEphemeralPublicKey = sdkEphemeralPublicKey;
        this.sdkAppId = sdkAppId;
        this.sdkReferenceNumber = sdkReferenceNumber;
        this.messageVersion = messageVersion;
    }

    public final void clear() {
        int ignored = 2 % 2;
        // With secondaryCounter at 1, primaryCounter becomes 88; the later step then sets
        // secondaryCounter to (88 + 75) % 128 = 35.
        int next = secondaryCounter + 87;
        int counter = primaryCounter = next % 128;
        int firstParity = next % 2;
        // After this, every getter that returns its field returns null; nothing runs validation
        // again.
        this.sdkTransactionId = null;
        this.deviceData = null;
        this.sdkEphemeralPublicKey = null;
        this.sdkAppId = null;
        this.sdkReferenceNumber = null;
        this.messageVersion = null;
        int after = counter + 75;
        secondaryCounter = after % 128;
        int secondParity = after % 2;
    }

    @Override
    public final String getDeviceData() {
        int ignored = 2 % 2;
        // primaryCounter is read once, and both later writes go to secondaryCounter, so the second
        // wins: with primaryCounter 0 it ends at 63.
        int counter = primaryCounter;
        int next = counter + 7;
        secondaryCounter = next % 128;
        int firstParity = next % 2;
        String str = this.deviceData;
        int after = counter + 63;
        secondaryCounter = after % 128;
        int secondParity = after % 2;
        return str;
    }

    @Override
    public final String getSDKTransactionID() {
        int ignored = 2 % 2;
        // As in getDeviceData, only the second write survives: with primaryCounter 0,
        // secondaryCounter ends at 77.
        int counter = primaryCounter;
        int next = counter + 89;
        secondaryCounter = next % 128;
        int firstParity = next % 2;
        String str = this.sdkTransactionId;
        int after = counter + 77;
        secondaryCounter = after % 128;
        int secondParity = after % 2;
        return str;
    }

    @Override
    public final String getSDKAppID() {
        int ignored = 2 % 2;
        // The field is returned only when primaryCounter + 13 is odd; with primaryCounter 0 the
        // sum is 13, so the value is returned.
        int next = primaryCounter + 13;
        secondaryCounter = next % 128;
        if (next % 2 == 0) {
            // throw null raises a NullPointerException.
            throw null;
        }
        return this.sdkAppId;
    }

    // Decrypts a string of two-char blocks in 16 rounds; the round function is resolved by reflection.
    private static void decryptString(String encrypted, int length, Object[] result) {
        try {
            int ignored = 2 % 2;
            int next = cipherCounterSeed + 79;
            cipherCounter = next % 128;
            int parity = next % 2;
            Object source;
            // With null input, source stays null and input.length throws a NullPointerException,
            // which the outer catch rethrows through sneakyThrow.
            if (encrypted != null) {
                source = encrypted.toCharArray();
                int step = cipherCounter + 121;
                cipherCounterSeed = step % 128;
                if (step % 2 == 0) {
                    int unused = 5 % 3;
                }
            } else {
                source = encrypted;
            }
            char[] input = (char[]) source;
            atd.cipher.CipherState state = new atd.cipher.CipherState();
            // Characters are read in pairs at index and index + 1, so the input needs an even
            // length; output matches the input length and is cut to length at the end.
            char[] output = new char[input.length];
            // Only the reflected advance method moves state.index forward; the outer loop ends
            // only when that call raises it to the input length or beyond.
            state.index = 0;
            char[] block = new char[2];
            while (state.index < input.length) {
                block[0] = input[state.index];
                block[1] = input[state.index + 1];
                // Each of the 16 rounds lowers sum by 40503, so it goes 58224, then 17721, then
                // -22782, and so on; the value carries over between blocks only because it is
                // reset here.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    roundStep: {
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // Because + binds tighter than ^, this is (left + sum) ^ ((left << 4)
                            // + key), where key is the low 16 bits of cipherKey0 XOR the long
                            // constant.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (cipherKey0 ^ 0x8ad5e4f7015aa0c9L);
                            int shifted = left >>> 5;
                            char shiftKey = cipherKey1;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) shiftKey;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The round function is cached under a fixed key; it is resolved
                                // only on the first miss.
                                Object roundFunction = ReflectionCache.get(-1514854054);
                                if (roundFunction == null) {
                                    char typeKey = (char) Color.alpha(0);
                                    // Color.alpha(0), MeasureSpec.getSize(0) and
                                    // normalizeMetaState(0) all return 0, so the arguments are 0,
                                    // 913 and 44.
                                    int nameOffset = 913 - View.MeasureSpec.getSize(0);
                                    int nameLength = 44 - KeyEvent.normalizeMetaState(0);
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    // decodeMemberName(0, 0, 0) has last 0, so it writes one byte
                                    // and never reads its table.
                                    roundFunction = ReflectionCache.resolve(typeKey, nameOffset, nameLength, 1238541990, false,
                                            decodeMemberName(zero, zeroCopy, (byte) zeroCopy),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                // The reflected method receives (right, mixed, shifted, shiftKey)
                                // and its Character result replaces the right half.
                                newRight = (Character) ((Method) roundFunction).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break roundStep;
                            }
                            block[1] = newRight;
                            char currentLeft = block[0];
                            // The second half-round repeats the mix on the new right half with
                            // cipherKey2 and cipherKey3 and replaces the left half.
                            int mixedRight = newRight + sum
                                    ^ (newRight << 4) + (char) (int) (cipherKey2 ^ 0x8ad5e4f7015aa0c9L);
                            int shiftedRight = newRight >>> 5;
                            char secondShiftKey = cipherKey3;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondShiftKey;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) currentLeft;
                                Object roundFunction = ReflectionCache.get(-1514854054);
                                if (roundFunction == null) {
                                    char typeKey = (char) Color.green(0);
                                    // Color.green(0) is 0, getPackedPositionChild(0L) is -1 for a
                                    // group position, and any fling velocity below 65536 shifts to
                                    // 0, so this lookup passes the same 913 and 44 as the first.
                                    int nameOffset = 912 - ExpandableListView.getPackedPositionChild(0L);
                                    int nameLength = 44 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    roundFunction = ReflectionCache.resolve(typeKey, nameOffset, nameLength, 1238541990, false,
                                            decodeMemberName(zero, zeroCopy, (byte) zeroCopy),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                newLeft = (Character) ((Method) roundFunction).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break roundStep;
                            }
                            block[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // The encrypted pair is written back in place before advance moves
                        // state.index to the next pair.
                        output[state.index] = block[0];
                        output[state.index + 1] = block[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            // The same state object goes in both argument slots.
                            args[0] = state;
                            Object advance = ReflectionCache.get(1047242843);
                            if (advance == null) {
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                // complexToFraction(0, 0, 0) is 0, so typeKey is 0.
                                // getBitsPerPixel(0) is -1 for the unknown format, which gives an
                                // offset of 2132, and makeMeasureSpec(0, 0) is 0, which gives a
                                // length of 31.
                                char typeKey = (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                                int nameOffset = 2131 - ImageFormat.getBitsPerPixel(0);
                                int nameLength = 31 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                // memberNameSeed 91 masked with 5 gives 1, so valueKey is 1 and
                                // lengthKey is 0.
                                byte valueKey = (byte) (memberNameSeed & 5);
                                byte lengthKey = (byte) (valueKey - 1);
                                advance = ReflectionCache.resolve(typeKey, nameOffset, nameLength, -770955353, false,
                                        decodeMemberName(valueKey, lengthKey, (byte) lengthKey), new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, args);
                            // A successful pair leaves only the inner retry loop; the outer while
                            // then handles the next pair.
                            break;
                        } catch (Throwable thrown) {
                            error = thrown;
                        }
                    }
                    // Reflection wraps exceptions from the invoked method in
                    // InvocationTargetException, so the cause is rethrown when one exists, to
                    // surface the original exception.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // length must not exceed the output size, or the String constructor throws.
            result[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String getSDKReferenceNumber() {
        int ignored = 2 % 2;
        // With secondaryCounter 1, next is 58, which is even, so the field is returned and
        // secondaryCounter becomes (58 + 79) % 128 = 9.
        int next = secondaryCounter + 57;
        int counter = next % 128;
        primaryCounter = counter;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        String str = this.sdkReferenceNumber;
        counter += 79;
        secondaryCounter = counter % 128;
        int parity = counter % 2;
        return str;
    }

    @Override
    public final String getSDKEphemeralPublicKey() {
        int ignored = 2 % 2;
        int next = primaryCounter + 57;
        // With primaryCounter 0, secondaryCounter becomes 57 and then primaryCounter becomes (57 +
        // 81) % 128 = 10.
        int counter = secondaryCounter = next % 128;
        int firstParity = next % 2;
        String str = this.sdkEphemeralPublicKey;
        int after = counter + 81;
        primaryCounter = after % 128;
        int secondParity = after % 2;
        return str;
    }

    // Adds the static entry of EntryHolder to a set obtained by reflection; both arguments are unused.
    public static void registerEntry(long firstValue, long secondValue) {
        try {
            int ignored = 2 % 2;
            int next = primaryCounter + 9;
            secondaryCounter = next % 128;
            int parity = next % 2;
            int seed = stringSeed;
            // stringSeed 165 masked with 3 gives lengthKey 1, valueKey 0 and index key -1, so
            // decodeString is asked for 28 bytes.
            byte lengthKey = (byte) (seed & 3);
            byte valueKey = (byte) (lengthKey - 1);
            Object[] className = new Object[1];
            decodeString(lengthKey, valueKey, (byte) (valueKey - 1), className);
            // Class.forName also runs the named class's static initializer; the value of the
            // static field read here is discarded.
            Class.forName((String) className[0]).getField("getSDKTransactionID").get(null);
            int after = primaryCounter + 75;
            secondaryCounter = after % 128;
            int secondParity = after % 2;
            byte ownerLengthKey = (byte) (seed & 3);
            byte ownerValueKey = (byte) (ownerLengthKey - 1);
            byte ownerIndexKey = (byte) (ownerValueKey - 1);
            Throwable error;
            lookup: {
                Object target;
                try {
                    Object[] ownerName = new Object[1];
                    decodeString(ownerLengthKey, ownerValueKey, ownerIndexKey, ownerName);
                    Class<?> owner = Class.forName((String) ownerName[0]);
                    byte zero = (byte) 0;
                    byte methodIndexKey = (byte) -stringTable[1];
                    Object[] methodName = new Object[1];
                    decodeString(zero, (byte) (zero + 1), methodIndexKey, methodName);
                    // A null parameter array selects the no-argument overload, and invoke(null,
                    // null) calls it as a static method; its result is the object the Set method
                    // is later called on.
                    Method method = owner.getMethod((String) methodName[0], null);
                    method.setAccessible(true);
                    target = method.invoke(null, null);
                } catch (Throwable thrown) {
                    error = thrown;
                    break lookup;
                }
                Object entry = EntryHolder.class.getField("").get(null);
                try {
                    Object[] args = {entry};
                    // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216, so nameLength is 3.
                    int nameLength = -16777213 - Color.rgb(0, 0, 0);
                    Object[] decrypted = new Object[1];
                    decryptString("", nameLength, decrypted);
                    String name = (String) decrypted[0];
                    Class[] parameterTypes = {Object.class};
                    // The decoded name is looked up as a one-Object-parameter method of Set and
                    // invoked on target; its Boolean result is not used.
                    Method method = Set.class.getMethod(name, parameterTypes);
                    method.setAccessible(true);
                    Boolean added = (Boolean) method.invoke(target, args);
                    return;
                } catch (Throwable thrown) {
                    error = thrown;
                }
            }
            // Either failure path reaches here; wrapped reflection errors are unwrapped as in
            // decryptString.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String getMessageVersion() {
        int ignored = 2 % 2;
        int counter = primaryCounter;
        int next = counter + 125;
        secondaryCounter = next % 128;
        int firstParity = next % 2;
        String str = this.messageVersion;
        // Both writes use the same sum, so secondaryCounter ends at (primaryCounter + 125) % 128:
        // 125 when primaryCounter is 0.
        int after = counter + 125;
        secondaryCounter = after % 128;
        int secondParity = after % 2;
        return str;
    }

    // Builds a member name from running sums over memberNameTable.
    private static String decodeMemberName(byte valueKey, int lengthKey, byte indexKey) {
        // The starting index is 4 - 2 * indexKey and the first byte is 2 * valueKey + 114; each
        // next byte adds table[index] to the previous one before index advances, for lengthKey * 2
        // + 1 bytes.
        int index = 4 - indexKey * 2;
        int value = valueKey * 2 + 114;
        byte[] table = memberNameTable;
        int last = lengthKey * 2;
        byte[] decoded = new byte[last + 1];
        int position = -1;
        if (table == null) {
            value = last + index;
            index++;
            position = -1;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == last) {
                // The two-argument byte constructor uses 0 as the high byte, so each byte becomes
                // one character from 0 to 255.
                return new String(decoded, 0);
            }
            value += table[index];
            index++;
        }
    }

    // Builds a class or method name from running sums over stringTable.
    private static void decodeString(int lengthKey, short valueKey, short indexKey, Object[] result) {
        byte[] table = stringTable;
        // A lengthKey of 0 gives 21 bytes and each extra unit adds 7; the first byte is valueKey *
        // 6 + 97.
        int length = lengthKey * 7 + 21;
        int index = indexKey + 4;
        int value = valueKey * 6 + 97;
        byte[] decoded = new byte[length];
        int position;
        // When there is no table, the first byte moves by length - 5, so 21 bytes would shift it
        // by 16.
        if (table == null) {
            value = length + value - 5;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int nextPosition = position + 1;
            decoded[position] = (byte) value;
            // index is raised before the next read, so the first table entry read is
            // table[indexKey + 5].
            index++;
            if (nextPosition == length) {
                result[0] = new String(decoded, 0);
                return;
            }
            // Each byte is the previous one plus the table entry minus 5, truncated to a byte when
            // it is stored.
            value = value + table[index] - 5;
            position = nextPosition;
        }
    }

    static void initStringTable() {
        // Called from the static initializer after stringSeed is zeroed, so the 165 set here is
        // the final value.
        stringTable = new byte[]{};
        stringSeed = 165;
    }

    static void initMemberNameTable() {
        // Runs before initStringTable in the static initializer; the seed 91 is later masked with
        // 5 in decryptString.
        memberNameTable = new byte[]{};
        memberNameSeed = 91;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, and T is inferred as RuntimeException at each call site,
        // so checked throwables pass without being declared; callers write throw sneakyThrow(...)
        // so the compiler sees the path end.
        throw (T) thrown;
    }
}
