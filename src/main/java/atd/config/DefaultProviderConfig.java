/*
 * Supplies a ProviderConfig whose string values are built at call time by decodeString and whose
 * int values are picked from two constants by the parity of a rolling counter. Six static
 * counters, stateA to stateF, are advanced modulo 128 as accessors and decodeString run, so the
 * branch an accessor takes depends on the calls made before it. decodeString runs a 16-round
 * routine over pairs of chars and hands each half-round's arithmetic to methods fetched from
 * MethodCache. decodeKeyString builds the names passed to MethodCache.resolve. The static
 * initializer must run initKeys and initSecrets before any decode, because both routines read the
 * fields they set.
 */
package atd.config;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.reflection.MethodCache;
import atd.state.BlockDecodeState;

import java.lang.reflect.Method;

/**
 * Package-private and final; the shown code creates its only instance in ProviderRegistry's static
 * initializer.
 */
final class DefaultProviderConfig extends ProviderConfig
{
    /**
     * Byte table read by decodeKeyString; initKeys sets it to an empty array rather than null, so
     * decodeKeyString takes its non-null branch.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Round keys for decodeString: keyA and keyB are passed to the helper as its last argument,
     * and keyC and keyD are masked with a fixed 64-bit XOR and added into the shifted terms.
     * initSecrets sets all four.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * Rolling counters kept in 0..127 by the % 128 steps; each update reads one counter and writes
     * its partner, so a parity test depends on how many calls came before.
     */
    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;
    private static int stateE;
    private static int stateF;

    static
            {
        // initKeys and initSecrets must run before any accessor can reach decodeString or
        // decodeKeyString.
        initKeys();
        stateA = 0;
        stateB = 1;
        stateC = 0;
        stateD = 1;
        stateE = 0;
        stateF = 1;
        initSecrets();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        android.os.Process.myTid();
        TextUtils.getCapsMode("", 0, 0);
        AndroidCharacter.getMirror('0');
        int step = stateD + 25;
        stateC = step % 128;
        int parity = step % 2;
    }

    @Override
    public final String getId()
    {
        int zero = 2 % 2;
        int step = stateF + 15;
        stateE = step % 128;
        int parity = step % 2;
        long uptimeMillis = SystemClock.uptimeMillis();
        // The sign of uptimeMillis adds -1, 0 or +1 to 12, so the length is 13 whenever uptime is
        // positive.
        int length = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 12;
        Object[] arr = new Object[1];
        decodeString("", length, arr);
        // intern() returns the pooled copy, so equal decoded text yields the same String instance
        // on every call.
        String id = ((String) arr[0]).intern();
        int next = stateE + 57;
        stateF = next % 128;
        if (next % 2 == 0)
        {
            throw null;
        }
        return id;
    }

    @Override
    public final String getCode()
    {
        int zero = 2 % 2;
        int step = stateF + 85;
        stateE = step % 128;
        Object decoded;
        // Odd and even steps use different length formulas; with stateF still at its initial 1 the
        // step is 86, which is even, so the else branch runs.
        if (step % 2 != 0)
        {
            // Java masks int shift distances to five bits, so >>> 64 shifts by zero, and the
            // length is 4 shifted right by the low five bits of the cache size.
            int length = 4 >> (ViewConfiguration.getMaximumDrawingCacheSize() >>> 64);
            Object[] arr = new Object[1];
            decodeString("", length, arr);
            decoded = arr[0];
        }
        else
        {
            // The cache size shifted right by 24 is 0 for sizes below 16 MiB, which leaves a
            // length of 3.
            int length = 3 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            Object[] arr = new Object[1];
            decodeString("", length, arr);
            decoded = arr[0];
        }
        String code = ((String) decoded).intern();
        int next = stateF + 41;
        stateE = next % 128;
        if (next % 2 != 0)
        {
            int unused = 10 / 0;
        }
        return code;
    }

    @Override
    public final int getSize()
    {
        int zero = 2 % 2;
        int step = stateF + 109;
        stateE = step % 128;
        // An odd step returns 13699 and an even step returns 256; with stateF at its initial 1 the
        // step is 110, so the result is 256.
        return step % 2 != 0 ? 13699 : 256;
    }

    @Override
    public final String getName()
    {
        int zero = 2 % 2;
        int step = stateF + 123;
        stateE = step % 128;
        int parity = step % 2;
        // The fade duration shifted right by 16 is 0 for durations under 65536 ms, which leaves a
        // length of 20.
        int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 20;
        Object[] arr = new Object[1];
        decodeString("",
                length, arr);
        String name = ((String) arr[0]).intern();
        int next = stateE + 91;
        stateF = next % 128;
        int nextParity = next % 2;
        return name;
    }

    @Override
    public final int getLength()
    {
        int zero = 2 % 2;
        int step = stateF + 7;
        stateE = step % 128;
        // With stateF at its initial 1 the step is 8, which is even, so the result is 16; an odd
        // step returns 44.
        return step % 2 != 0 ? 44 : 16;
    }

    @Override
    public final String getLabel()
    {
        int zero = 2 % 2;
        int step = stateF + 27;
        stateE = step % 128;
        int parity = step % 2;
        // The scroll bar size shifted right by 8 is 0 for sizes below 256, so the length is 10.
        int length = (ViewConfiguration.getScrollBarSize() >> 8) + 10;
        Object[] arr = new Object[1];
        decodeString("", length, arr);
        String label = ((String) arr[0]).intern();
        int next = stateE + 21;
        stateF = next % 128;
        if (next % 2 == 0)
        {
            ((Object) null).hashCode();
            throw null;
        }
        return label;
    }

    @Override
    public final int getCount()
    {
        int zero = 2 % 2;
        // Unlike the other accessors, this one reads stateE and writes stateF. With stateE at its
        // initial 0 the step is 35, which is odd, so the result is 16; an even step returns 71.
        int step = stateE + 35;
        stateF = step % 128;
        return step % 2 == 0 ? 71 : 16;
    }

    // Decodes the data chars two at a time in 16 rounds, using reflectively resolved helpers; writes the first length chars to out[0].
    private static void decodeString(String data, int length, Object[] out)
    {
        try
        {
            int zero = 2 % 2;
            Object source;
            // A null data string passes through as a null array, so chars.length throws and the
            // catch at the end rethrows that exception.
            if (data != null)
            {
                source = data.toCharArray();
                int step = stateB + 63;
                stateA = step % 128;
                int parity = step % 2;
            }
            else
            {
                source = data;
            }
            char[] chars = (char[]) source;
            BlockDecodeState state = new BlockDecodeState();
            char[] decoded = new char[chars.length];
            state.index = 0;
            char[] pair = new char[2];
            // Each outer pass reads chars[index] and chars[index + 1], so data must have an even
            // length or the second read runs past the array.
            while (state.index < chars.length)
            {
                int loopStep = stateA + 5;
                stateB = loopStep % 128;
                int loopParity = loopStep % 2;
                pair[0] = chars[state.index];
                pair[1] = chars[state.index + 1];
                int pairStep = stateA + 75;
                stateB = pairStep % 128;
                int pairParity = pairStep % 2;
                // sum starts at 58224 and drops by 40503 after each round, ending at 58224 - 16 *
                // 40503 = -589824; it is a plain int and is never masked.
                int sum = 58224;
                int round = 0;
                // The labeled block lets any failed reflective call break out with error set and
                // reach the unwrap-and-rethrow code below; a pass that succeeds leaves through the
                // break after the index helper.
                while (true)
                {
                    Throwable error;
                    failed:
                    {
                        if (round < 16)
                        {
                            int roundStep = stateB + 81;
                            stateA = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char right = pair[1];
                            char left = pair[0];
                            // Operator precedence groups this as (left + sum) XOR ((left << 4) +
                            // masked keyC); the masked key is truncated to a char before the
                            // addition.
                            int mixedLeft = left + sum ^ (left << 4) + (char) (int) (keyC ^ 0x8ad5e4f7015aa0c9L);
                            int shiftedLeft = left >>> 5;
                            char roundKey = keyA;
                            char newRight;
                            try
                            {
                                Object[] args = new Object[4];
                                args[3] = (int) roundKey;
                                args[2] = shiftedLeft;
                                args[1] = mixedLeft;
                                args[0] = (int) right;
                                // The helper is fetched by a fixed id and is resolved by name
                                // through decodeKeyString only when the lookup returns null; its
                                // result is cast to Character and unboxed into newRight.
                                Object method = MethodCache.lookup(-1514854054);
                                if (method == null)
                                {
                                    char resolveChar = (char) Color.alpha(0);
                                    int resolveOffset = KeyEvent.normalizeMetaState(0) + 913;
                                    int resolveLength = 44 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                    byte keyByte = (byte) 0;
                                    byte keyByteCopy = (byte) keyByte;
                                    method = MethodCache.resolve(resolveChar, resolveOffset, resolveLength, 1238541990, false,
                                            decodeKeyString(keyByte, keyByteCopy, (byte) (keyByteCopy + 1)),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                // A static call with a null receiver; the four ints are the right
                                // half, the mixed term, the shifted term and keyA, in that order.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            }
                            catch (Throwable thrown)
                            {
                                error = thrown;
                                break failed;
                            }
                            // The new right half is stored before the left update because the
                            // second half-round mixes from newRight, not from the old right value.
                            pair[1] = newRight;
                            char oldLeft = pair[0];
                            int mixedRight = newRight + sum
                                    ^ (newRight << 4) + (char) (int) (keyD ^ 0x8ad5e4f7015aa0c9L);
                            int shiftedRight = newRight >>> 5;
                            char secondKey = keyB;
                            char newLeft;
                            try
                            {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) oldLeft;
                                // Uses the same helper id as the first half-round, this time with
                                // the old left half, the terms built from newRight, and keyB.
                                Object method = MethodCache.lookup(-1514854054);
                                if (method == null)
                                {
                                    char resolveChar = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                    int resolveOffset = 912 - ExpandableListView.getPackedPositionChild(0L);
                                    int resolveLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 44;
                                    byte keyByte = (byte) 0;
                                    byte keyByteCopy = (byte) keyByte;
                                    method = MethodCache.resolve(resolveChar, resolveOffset, resolveLength, 1238541990, false,
                                            decodeKeyString(keyByte, keyByteCopy, (byte) (keyByteCopy + 1)),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            }
                            catch (Throwable thrown)
                            {
                                error = thrown;
                                break failed;
                            }
                            pair[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the pair is written back at the positions it was read
                        // from.
                        decoded[state.index] = pair[0];
                        decoded[state.index + 1] = pair[1];
                        try
                        {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // This helper gets the shared state twice and nothing else. No other
                            // line in the loop changes state.index, so the loop depends on this
                            // call to move the index on by two chars per pass.
                            Object method = MethodCache.lookup(1047242843);
                            if (method == null)
                            {
                                char resolveChar = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                int resolveOffset = (android.os.Process.myTid() >> 22) + 2132;
                                int resolveLength = View.resolveSizeAndState(0, 0, 0) + 31;
                                byte keyByte = (byte) 0;
                                byte keyByteCopy = (byte) keyByte;
                                method = MethodCache.resolve(resolveChar, resolveOffset, resolveLength, -770955353, false,
                                        decodeKeyString(keyByte, keyByteCopy, (byte) keyByteCopy), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                            // The helper returned normally, so control leaves the inner loop and
                            // moves on to the next pair.
                            break;
                        }
                        catch (Throwable thrown)
                        {
                            error = thrown;
                        }
                    }
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // the cause is rethrown when there is one, which surfaces the helper's own
                    // exception.
                    Throwable cause = error.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Only the first length decoded chars form the string, so length must not exceed the
            // data length; an exception thrown here also goes through sneakyThrow.
            out[0] = new String(decoded, 0, length);
        }
        catch (Throwable lastError)
        {
            // sneakyThrow lets any Throwable, checked ones included, leave this method without a
            // throws clause.
            throw sneakyThrow(lastError);
        }
    }

    /**
     * Assigns the four round keys that decodeString reads; the static initializer calls it before
     * any accessor can run.
     */
    static void initSecrets()
            {
        keyD = '\u8600';
        keyB = '\u6819';
        keyC = '\u645f';
        keyA = '\udb37';
    }

    /**
     * Builds a byte array of 1 - 3 * offsetReminder entries. The first byte is 116 - 2 * len, and
     * each later byte adds the next keyBytes entry. Every call in this class passes 0 as
     * offsetReminder, so the array holds one byte and the loop returns before it reads keyBytes.
     */
    private static String decodeKeyString(short offsetReminder, short byteIndex, byte len) {
        int lastByte = 116 - len * 2;
        byte[] tmp = keyBytes;
        int offset = 4 - byteIndex * 2;
        int scaled = offsetReminder * 3;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int i;
        // This branch applies only when keyBytes is null. It seeds lastByte from offset plus last
        // and moves offset on by one.
        if (tmp == null) {
            int nextOffset = offset;
            nextOffset++;
            i = 0;
            lastByte = offset + last;
            offset = nextOffset;
        } else {
            i = 0;
        }
        while (true) {
            result[i] = (byte) lastByte;
            if (i == last) {
                // String(byte[], int hibyte) puts 0 in the high byte of each char, so each char
                // equals its byte read as unsigned.
                return new String(result, 0);
            }
            i++;
            byte next = tmp[offset];
            offset++;
            lastByte = next + lastByte;
        }
    }

    /**
     * Makes keyBytes an empty, non-null array for decodeKeyString; the static initializer runs
     * this first.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 18;
    }

    /**
     * The cast to T is erased, so the original throwable is rethrown unchanged. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
