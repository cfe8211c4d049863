/*
 * Creates one DefaultProviderConfig when the class loads and exposes it through instance and
 * checkedInstance. checkedInstance compares the config's decoded id with the caller's value. A
 * match is the only path that can return the config; a mismatch builds a message with decodeString
 * and throws IllegalArgumentException. decodeString is a keyed routine that, for each char, gets
 * table and key indices from helpers fetched through MethodCache, updates copies of the key and
 * table, and XORs the data char with key material and three secret fields.
 */
package atd.config;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.reflection.MethodCache;
import atd.state.StreamDecodeState;

import java.lang.reflect.Method;

// Holds the built-in provider configuration and looks it up by id.
public final class ProviderRegistry {
    /**
     * Byte deltas read by decodeKeyString; initKeys sets this to an empty array.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Secret fields that decodeString masks with a fixed 64-bit XOR and folds into every output
     * char; initValues sets them.
     */
    private static int secretInt;
    private static char secretChar;
    private static long secretLong;
    /**
     * Rolling counters kept in 0..127 by the % 128 steps; their parities steer branches in
     * checkedInstance and decodeString.
     */
    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;
    private static int stateE;
    private static int stateF;
    /**
     * Creating this instance also triggers DefaultProviderConfig's static initializer, so its keys
     * are in place before getId is called.
     */
    public static final ProviderConfig instance;

    static {
        // initKeys and initValues run before instance is built, so any later decode finds its
        // fields set.
        initKeys();
        stateA = 0;
        stateB = 1;
        stateC = 0;
        stateD = 1;
        stateE = 0;
        stateF = 1;
        initValues();
        instance = new DefaultProviderConfig();
        int step = stateC + 13;
        stateD = step % 128;
        int parity = step % 2;
    }

    /**
     * The challenge is compared with String.equals against the decoded id, so a null challenge
     * just fails to match and leads to the exception.
     */
    public static ProviderConfig checkedInstance(String challenge) {
        int zero = 2 % 2;
        int step = stateE + 91;
        stateF = step % 128;
        int parity = step % 2;
        ProviderConfig data = instance;
        if (data.getId().equals(challenge)) {
            int nextStep = stateF + 119;
            int nextState = stateE = nextStep % 128;
            int nextParity = nextStep % 2;
            int lastStep = nextState + 39;
            stateF = lastStep % 128;
            if (lastStep % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return data;
        }
        // Both values come from platform calls and become decodeString's key mask and table shift
        // for building the error message.
        char keyMask = (char) (android.os.Process.getGidForName("") + 1);
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] result;
        Object[] resultRef = result = new Object[1];
        decodeString("", keyMask, defaultSize,
                "",
                "\0\0\0\0", result);
        String message = ((String) resultRef[0]).intern();
        throw new IllegalArgumentException(message);
    }

    // Decodes the data chars with the key and table, using reflectively resolved helpers; writes the text to out[0].
    private static void decodeString(String key, char keyMask, int tableShift, String data, String table, Object[] out) {
        try {
            int zero = 2 % 2;
            int step = stateA + 85;
            int next = step % 128;
            stateB = next;
            int parity = step % 2;
            Object tableSource;
            // A null table, data or key passes through as a null array and fails when first used;
            // that exception reaches the caller through sneakyThrow.
            if (table != null) {
                next += 55;
                stateA = next % 128;
                int nextParity = next % 2;
                tableSource = table.toCharArray();
            } else {
                tableSource = table;
            }
            char[] tableChars = (char[]) tableSource;
            char[] dataChars = (char[]) (data != null ? data.toCharArray() : data);
            char[] keyChars = (char[]) (key != null ? key.toCharArray() : key);
            StreamDecodeState state = new StreamDecodeState();
            int keyLength = keyChars.length;
            // The working copies keep this call's updates to key and table entries local to the
            // call.
            char[] keyCopy = new char[keyLength];
            int tableLength = tableChars.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
            // Only keyCopy[0] and tableCopy[2] are changed here, so key needs at least one char
            // and table at least three; the keyCopy[state.index % 4] read below needs four key
            // chars.
            keyCopy[0] ^= keyMask;
            tableCopy[2] += (char) tableShift;
            int dataLength = dataChars.length;
            char[] decoded = new char[dataLength];
            state.index = 0;
            // Unlike the routine in DefaultProviderConfig, this loop advances state.index itself,
            // by one char per pass.
            while (state.index < dataLength) {
                int loopStep = stateA + 55;
                stateB = loopStep % 128;
                int loopParity = loopStep % 2;
                Throwable error;
                failed: {
                    int tableIndex;
                    int keyIndex;
                    try {
                        Object[] args = {state};
                        // Two helpers read only the state and return, as Integers, this char's
                        // table index and key index; each is resolved by name only when its cache
                        // lookup returns null.
                        Object method = MethodCache.lookup(-2032591012);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            method = MethodCache.resolve((char) ((minVolume > 0.0F ? 1
                                    : minVolume == 0.0F ? 0 : -1) + 14253),
                                    4710 - (ViewConfiguration.getEdgeSlop() >> 16), KeyEvent.getDeadChar(0, 0) + 19,
                                    1790873760, false, "", new Class[]{Object.class});
                        }
                        tableIndex = (Integer) ((Method) method).invoke(null, args);
                        Object[] keyArgs = {state};
                        Object keyMethod = MethodCache.lookup(-1705618179);
                        if (keyMethod == null) {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            char resolveChar = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                            int resolveOffset = (byte) KeyEvent.getModifierMetaStateMask() + 1023;
                            int resolveLength = (android.os.Process.myPid() >> 22) + 37;
                            byte keyByte = (byte) 0;
                            keyMethod = MethodCache.resolve(resolveChar, resolveOffset, resolveLength, 1982978817, false,
                                    decodeKeyString(keyByte, (byte) keyByte, (byte) keyBytes.length), new Class[]{Object.class});
                        }
                        keyIndex = (Integer) ((Method) keyMethod).invoke(null, keyArgs);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failed;
                    }
                    // The key char at index % 4 times 32718, and the table char at tableIndex, go
                    // to a third helper together with state; its return value is not used, so only
                    // state can carry its effect forward.
                    int mixedKey = keyCopy[state.index % 4] * 32718;
                    char tableChar = tableCopy[tableIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = mixedKey;
                        args[0] = state;
                        Object method = MethodCache.lookup(1730843051);
                        if (method == null) {
                            char resolveChar = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 2172);
                            int resolveOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2828;
                            int resolveLength = TextUtils.indexOf("", '0') + 19;
                            byte keyByte = (byte) 0;
                            byte keyByteCopy = (byte) keyByte;
                            method = MethodCache.resolve(resolveChar, resolveOffset, resolveLength, -1957880233, false,
                                    decodeKeyString(keyByte, keyByteCopy, (byte) (keyByteCopy + 3)), new Class[]{Object.class, int.class, int.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failed;
                    }
                    // The fourth helper combines keyCopy[keyIndex] times 32718 with the same table
                    // char and returns a Character.
                    int mixedTable = keyCopy[keyIndex] * 32718;
                    char tableValue = tableCopy[tableIndex];
                    char mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) tableValue;
                        args[0] = mixedTable;
                        Object method = MethodCache.lookup(-279291048);
                        if (method == null) {
                            char resolveChar = (char) View.combineMeasuredStates(0, 0);
                            int resolveOffset = 2578 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                            int resolveLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 24;
                            byte keyByte = (byte) 0;
                            byte keyByteCopy = (byte) keyByte;
                            method = MethodCache.resolve(resolveChar, resolveOffset, resolveLength, 54383780, false,
                                    decodeKeyString(keyByte, keyByteCopy, (byte) keyByteCopy), new Class[]{int.class, int.class});
                        }
                        mixed = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failed;
                    }
                    // Both arrays are written at keyIndex, so later chars see the updated table
                    // entry and state.value in the key.
                    tableCopy[keyIndex] = mixed;
                    keyCopy[keyIndex] = state.value;
                    int position = state.index;
                    char dataChar = dataChars[state.index];
                    // The output char is the updated key entry XOR the data char XOR the three
                    // masked secrets; the cast to char keeps only the low 16 bits of the long
                    // result.
                    decoded[position] = (char) (int) (keyCopy[keyIndex] ^ dataChar ^ (secretLong ^ 0xeb47764ef70290cfL)
                            ^ (int) (secretInt ^ 0xeb47764ef70290cfL)
                            ^ (char) (int) (secretChar ^ 0xeb47764ef70290cfL));
                    state.index++;
                    continue;
                }
                // Method.invoke wraps helper exceptions, so the cause is rethrown when there is
                // one.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // The whole decoded array becomes the result, with no length trimming.
            out[0] = new String(decoded);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sets the three secrets read at every output step of decodeString; the static initializer
     * calls it.
     */
    static void initValues() {
        secretLong = -1493094669926362929L;
        secretInt = 177463617;
        secretChar = '\u90cf';
    }

    /**
     * Builds roffset * 4 + 1 bytes. The first is 110 - len, and each later one is the previous
     * byte minus keyBytes[offset], starting at loffset * 2 + 4. Every call here passes roffset 0,
     * so the result is one byte and keyBytes is never indexed.
     */
    private static String decodeKeyString(short loffset, byte roffset, int len) {
        int length = roffset * 4 + 1;
        int offset = loffset * 2 + 4;
        int lastByte = 110 - len;
        byte[] tmp = keyBytes;
        byte[] result = new byte[length];
        int i;
        if (tmp == null) {
            i = 0;
            lastByte = offset + -length;
            offset++;
        } else {
            i = 0;
        }
        while (true) {
            result[i] = (byte) lastByte;
            if (++i == length) {
                // With hibyte 0, each char of the result equals its byte read as unsigned.
                return new String(result, 0);
            }
            lastByte += -tmp[offset];
            offset++;
        }
    }

    /**
     * Makes keyBytes an empty, non-null array before decodeKeyString reads it; the static
     * initializer calls this first.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 181;
    }

    /**
     * The erased cast rethrows the throwable unchanged, checked ones included; the return type
     * exists only so that callers can write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
