package atd.security;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.runtime.MethodCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

public final class KeyMaterial {
    private final byte[] secretA;
    private final byte[] secretB;
    private static byte[] decodeTableA;
    private static int decodeOffsetA;
    private static byte[] decodeTableB;
    private static int decodeOffsetB;
    private static int stateIndexA;
    private static int stateIndexB;
    private static int seed;
    private static int stateIndexC;
    private static int stateIndexD;
    private final byte[] secretC;

    KeyMaterial(final byte[] keyImport, final byte[] secret, final byte[] macKey) {
        super();
        this.secretA = ((keyImport != null) ? Arrays.copyOf(keyImport, keyImport.length) : null);
        this.secretB = ((secret != null) ? Arrays.copyOf(secret, secret.length) : null);
        this.secretC = ((macKey != null) ? Arrays.copyOf(macKey, macKey.length) : null);
    }

    public final void wipe() {
        int unusedParity = 2 % 2;
        if (this.secretA != null) {
            Arrays.fill(this.secretA, (byte)0);
        }
        if (this.secretB != null) {
            int step = KeyMaterial.stateIndexD + 51;
            KeyMaterial.stateIndexC = step % 128;
            int parity = step % 2;
            Arrays.fill(this.secretB, (byte)0);
        }
        if (this.secretC != null) {
            int step = KeyMaterial.stateIndexC + 95;
            KeyMaterial.stateIndexD = step % 128;
            int parity = step % 2;
            Arrays.fill(this.secretC, (byte)0);
        }
    }

    public final byte[] copySecretB() {
        int unusedParity = 2 % 2;
        int step = KeyMaterial.stateIndexD + 75;
        KeyMaterial.stateIndexC = step % 128;
        int parity = step % 2;
        byte[] copy = Arrays.copyOf(this.secretB, this.secretB.length);
        int nextStep = KeyMaterial.stateIndexD + 23;
        KeyMaterial.stateIndexC = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return copy;
    }

    public final byte[] copySecretC() {
        int unusedParity = 2 % 2;
        int step = KeyMaterial.stateIndexC + 69;
        KeyMaterial.stateIndexD = step % 128;
        int parity = step % 2;
        byte[] source = this.secretC;
        if (parity == 0) {
            Arrays.copyOf(source, source.length);
            ((Object) null).hashCode();
            throw null;
        }
        return Arrays.copyOf(source, source.length);
    }

    // Decodes an obfuscated string into dest[0].
    private static void decodeString(int misc, final int destChars, int value, String srcString, final boolean decodeReverse, final Object[] dest) {
        try {
            int unusedParity = 2 % 2;
            int counter = KeyMaterial.stateIndexA;
            int step = counter + 13;
            KeyMaterial.stateIndexB = step % 128;
            int parity = step % 2;
            Object source;
            if (srcString != null) {
                counter += 81;
                KeyMaterial.stateIndexB = counter % 128;
                if (counter % 2 == 0) {
                    source = srcString.toCharArray();
                    int trap = 67 / 0;
                } else {
                    source = srcString.toCharArray();
                }
            } else {
                source = srcString;
            }
            final char[] chars = (char[]) source;
            final CipherState state = new CipherState();
            char[] decoded = new char[destChars];
            state.index = 0;
            Throwable failure;
            decode: while (true) {
                if (state.index >= destChars) {
                    if (value > 0) {
                        int rotateStep = KeyMaterial.stateIndexB + 111;
                        KeyMaterial.stateIndexA = rotateStep % 128;
                        int rotateParity = rotateStep % 2;
                        state.shift = value;
                        final char[] dest2 = new char[destChars];
                        System.arraycopy(decoded, 0, dest2, 0, destChars);
                        System.arraycopy(dest2, 0, decoded, destChars - state.shift, state.shift);
                        System.arraycopy(dest2, state.shift, decoded, 0, destChars - state.shift);
                    }
                    if (decodeReverse) {
                        final char[] dest3 = new char[destChars];
                        state.index = 0;
                        int reverseStep = KeyMaterial.stateIndexA + 63;
                        KeyMaterial.stateIndexB = reverseStep % 128;
                        int reverseParity = reverseStep % 2;
                        while (state.index < destChars) {
                            dest3[state.index] = decoded[destChars - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.lookup(-1226189099);
                                if (method == null) {
                                    char key = (char) (14615 - (ViewConfiguration.getTapTimeout() >> 16));
                                    int offset = 1948 - (android.os.Process.myTid() >> 22);
                                    int length = 24 - TextUtils.getCapsMode("", 0, 0);
                                    byte zero = (byte) 0;
                                    byte minusOne = (byte) (zero - 1);
                                    method = MethodCache.load(key, offset, length, 1519278377, false,
                                            decodeText(zero, minusOne, (byte) -minusOne), new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                        }
                        decoded = dest3;
                    }
                    dest[0] = new String(decoded);
                    return;
                }
                int charStep = KeyMaterial.stateIndexB + 5;
                KeyMaterial.stateIndexA = charStep % 128;
                int charParity = charStep % 2;
                state.current = chars[state.index];
                decoded[state.index] = (char) (misc + state.current);
                int position = state.index;
                char raw = decoded[position];
                int seedValue = KeyMaterial.seed;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = seedValue;
                    args[0] = (int) raw;
                    Object method = MethodCache.lookup(2012118797);
                    if (method == null) {
                        char key = (char) (33033 - TextUtils.indexOf("", ""));
                        int offset = 749 - TextUtils.getOffsetBefore("", 0);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        int length = 32 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        method = MethodCache.load(key, offset, length, -1685458703, false,
                                decodeText(zero, minusOne, (byte) (minusOne + 1)), new Class[]{int.class, int.class});
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break;
                }
                decoded[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = MethodCache.lookup(-1226189099);
                    if (method == null) {
                        char key = (char) (14614 - TextUtils.lastIndexOf("", '0', 0, 0));
                        int offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1948;
                        int length = 24 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        method = MethodCache.load(key, offset, length, 1519278377, false,
                                decodeText(zero, minusOne, (byte) -minusOne), new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable error) {
                    failure = error;
                }
                break;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Runs the environment checks; returns {input, mixed value, result code, matched line or null}.
    public static Object[] buildState(final int misc, final int base) {
        try {
            int unusedParity = 2 % 2;
            Object[] result;
            checked: {
                failed: {
                    Exception failure;
                    try {
                        float pointLength = PointF.length(0.0F, 0.0F);
                        int firstKey = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 188;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        int firstLength = 20 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        int firstShift = 12 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                        String[] methodNames = new String[2];
                        Object[] firstOut;
                        Object[] firstHolder = firstOut = new Object[1];
                        decodeString(firstKey, firstLength, firstShift,
                                "",
                                true, firstOut);
                        methodNames[0] = ((String) firstHolder[0]).intern();
                        int secondKey = (android.os.Process.myTid() >> 22) + 189;
                        int secondLength = 18 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                        int secondShift = 18 - Color.blue(0);
                        Object[] secondOut;
                        Object[] secondHolder = secondOut = new Object[1];
                        decodeString(secondKey, secondLength, secondShift,
                                "",
                                false, secondOut);
                        methodNames[1] = ((String) secondHolder[0]).intern();
                        int index = 0;
                        while (true) {
                            if (index >= 2) {
                                result = new Object[4];
                                int[] first = (int[]) (result[0] = new int[1]);
                                result[1] = new int[1];
                                int[] third = (int[]) (result[2] = new int[1]);
                                first[0] = misc;
                                third[0] = misc;
                                result[3] = null;
                                int priority = Thread.currentThread().getPriority();
                                int notPriority = ~priority;
                                int mixed = base + (-264122482
                                        + (~(0xa38ef673 | notPriority) | (0xc410800 | ~(0xf330958d | notPriority))) * -1136
                                        + (~(0xf330958d | priority) | ~(0xa38ef673 | priority) | ~(0x5cff6bfe | notPriority))
                                        * -568
                                        + (~(priority | 0xf3bef7ff) | (~(0xccf6a72 | notPriority) | ~(notPriority | 0x5c71098c))) * 568);
                                int shifted = mixed ^ mixed << 13;
                                int folded = shifted ^ shifted >>> 17;
                                ((int[]) result[1])[0] = folded ^ folded << 5;
                                break checked;
                            }
                            String methodName = methodNames[index];
                            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                            int classKey = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 182;
                            int classLength = 16 - Drawable.resolveOpacity(0, 0);
                            int classShift = 11 - MotionEvent.axisFromString("");
                            Object[] classOut = new Object[1];
                            decodeString(classKey, classLength, classShift,
                                    "",
                                    false, classOut);
                            Class type = Class.forName(((String) classOut[0]).intern());
                            if ((Boolean) type.getMethod(methodName, null).invoke(type, null)) {
                                break;
                            }
                            index++;
                        }
                    } catch (Exception error) {
                        failure = error;
                        break failed;
                    }
                    int step = KeyMaterial.stateIndexC + 61;
                    KeyMaterial.stateIndexD = step % 128;
                    int parity = step % 2;
                    int flipped = misc ^ 1;
                    try {
                        result = new Object[4];
                        int[] first = (int[]) (result[0] = new int[1]);
                        int[] second = (int[]) (result[1] = new int[1]);
                        int[] third = (int[]) (result[2] = new int[1]);
                        first[0] = misc;
                        third[0] = flipped;
                        result[3] = null;
                        int notMisc = ~misc;
                        int mixed = base + (1503097470 + (notMisc | 0x4966) * -192 + (0x1900400 | ~(0x984fd967 | notMisc)) * -384
                                + (~(notMisc | 0x99dfdd67) | ~(0xfe6ffbff | misc) | ~(0x67b06ffe | misc)) * 192 + 16);
                        int shifted = mixed ^ mixed << 13;
                        int folded = shifted ^ shifted >>> 17;
                        second[0] = folded ^ folded << 5;
                        break checked;
                    } catch (Exception error) {
                        failure = error;
                    }
                }
                result = new Object[4];
                int[] first = (int[]) (result[0] = new int[1]);
                result[1] = new int[1];
                int[] third = (int[]) (result[2] = new int[1]);
                first[0] = misc;
                third[0] = misc ^ 2;
                result[3] = null;
                int cpuTime = (int) android.os.Process.getElapsedCpuTime();
                int notCpuTime = ~cpuTime;
                int mixed = base + (2115928070 + (~(0xd0dc892b | notCpuTime) | 0x3a1cfd2a) * -602
                        + (~(cpuTime | 0xd0dc892b) | 0x2a007400 | ~(0x3f3ffffe | notCpuTime)) * -301 + ~(notCpuTime | 0x3a1cfd2a) * 301 + 16);
                int shifted = mixed ^ mixed << 13;
                int folded = shifted ^ shifted >>> 17;
                ((int[]) result[1])[0] = folded ^ folded << 5;
            }
            if (misc != ((int[]) result[2])[0]) {
                return result;
            }
            long clockValue;
            try {
                Object method = MethodCache.lookup(-2064692491);
                if (method == null) {
                    char key = (char) (View.resolveSize(0, 0) + 1484);
                    int offset = 2114 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                    int length = 18 - (android.os.Process.myTid() >> 22);
                    byte zero = (byte) 0;
                    byte minusOne = (byte) (zero - 1);
                    Object[] nameOut = new Object[1];
                    decodeInto(zero, minusOne, (byte) (minusOne + 1), nameOut);
                    method = MethodCache.load(key, offset, length, 1753793801, false, (String) nameOut[0],
                            new Class[0]);
                }
                clockValue = (Long) ((Method) method).invoke(null, null);
            } catch (Throwable error) {
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            long constant = -1919486270;
            long allOnes = -1;
            long inverted = constant ^ allOnes;
            long factor = 191;
            long wideMisc = misc;
            long mix = -381 * constant + 192 * clockValue + -191 * inverted + (constant | (clockValue | wideMisc) ^ allOnes) * factor
                    + factor * ((inverted | clockValue) ^ allOnes | (clockValue | wideMisc ^ allOnes) ^ allOnes) + 1973034279;
            int notMisc = ~misc;
            int mask = ~(0xeba9fff9 | misc);
            Object[] checkResult;
            if (((int) (mix >> 32)
                    & 844259008 + (~(0x94778846 | notMisc) | 0x6a0055b1 | mask) * -502 + (~(0xfe77ddf7 | notMisc) | mask) * 502
                    | (int) mix
                    & 1320243365 + (~(0xd6a2930e | misc) | 0x582c60) * 1504 + ~(0xd6fabf6e | misc) * -1504 + 1436526000) == 1) {
                checkResult = new Object[4];
                int[] first = (int[]) (checkResult[0] = new int[1]);
                checkResult[1] = new int[1];
                int[] third = (int[]) (checkResult[2] = new int[1]);
                first[0] = misc;
                third[0] = misc ^ 0xa;
                checkResult[3] = null;
                int myTid = android.os.Process.myTid();
                int notTid = ~myTid;
                int mixed = base + (1939208182 + ~(0x9a598a94 | notTid) * 979 + (myTid | 0x399fe93) * -979
                        + (~(myTid | 0x9a598a94) | ~(notTid | 0x399fe93)) * 979 + 16);
                int shifted = mixed ^ mixed << 13;
                int folded = shifted ^ shifted >>> 17;
                ((int[]) checkResult[1])[0] = folded ^ folded << 5;
            } else {
                checkResult = new Object[4];
                int[] first = (int[]) (checkResult[0] = new int[1]);
                int[] second = (int[]) (checkResult[1] = new int[1]);
                int[] third = (int[]) (checkResult[2] = new int[1]);
                first[0] = misc;
                third[0] = misc;
                checkResult[3] = null;
                int mixed = base + (-315592834 + (~(0xefd93183 | notMisc) | 0x5919a582) * -602
                        + (~(0xefd93183 | misc) | 0x10008400 | ~(0x593feffe | notMisc)) * -301 + ~(notMisc | 0x5919a582) * 301);
                int shifted = mixed ^ mixed << 13;
                int folded = shifted ^ shifted >>> 17;
                second[0] = folded ^ folded << 5;
            }
            if (misc != ((int[]) checkResult[2])[0]) {
                return checkResult;
            }
            String firstLine;
            lineRead: {
                noLine: {
                    unreadable: {
                        Reader reader;
                        BufferedReader bufferedReader;
                        Exception failure;
                        try {
                            int pathKey = 185 - Drawable.resolveOpacity(0, 0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            int pathLength = 40 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                            int pathShift = 21 - (KeyEvent.getMaxKeyCode() >> 16);
                            Object[] pathOut;
                            Object[] pathHolder = pathOut = new Object[1];
                            decodeString(pathKey, pathLength, pathShift,
                                    "",
                                    false, pathOut);
                            String path = ((String) pathHolder[0]).intern();
                            File file = new File(path);
                            if (!file.canRead()) {
                                break unreadable;
                            }
                            reader = new FileReader(file);
                            bufferedReader = new BufferedReader(reader);
                            boolean matches;
                            try {
                                firstLine = bufferedReader.readLine();
                                int expectedKey = 196 - TextUtils.indexOf("", '0', 0);
                                int expectedLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 3;
                                int expectedShift = 3 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                Object[] expectedOut = new Object[1];
                                decodeString(expectedKey, expectedLength, expectedShift, "", true, expectedOut);
                                matches = firstLine.equals(((String) expectedOut[0]).intern());
                            } catch (Throwable error) {
                                reader.close();
                                bufferedReader.close();
                                throw error;
                            }
                            if (matches) {
                                reader.close();
                                bufferedReader.close();
                                break noLine;
                            }
                        } catch (Exception error) {
                            failure = error;
                            break noLine;
                        }
                        int step = KeyMaterial.stateIndexD + 57;
                        KeyMaterial.stateIndexC = step % 128;
                        int parity = step % 2;
                        try {
                            if ((parity != 0 ? 29 : 6) == 6) {
                                reader.close();
                                bufferedReader.close();
                                break lineRead;
                            }
                            reader.close();
                            bufferedReader.close();
                        } catch (Exception error) {
                            failure = error;
                            break noLine;
                        }
                        ((Object) null).hashCode();
                        throw null;
                    }
                    int step = KeyMaterial.stateIndexD + 33;
                    int current = KeyMaterial.stateIndexC = step % 128;
                    int parity = step % 2;
                    int nextStep = current + 49;
                    KeyMaterial.stateIndexD = nextStep % 128;
                    if (nextStep % 2 == 0) {
                        int trap = 3 / 5;
                    }
                }
                firstLine = null;
            }
            boolean firstMatches;
            try {
                int pathKey = (ViewConfiguration.getScrollBarSize() >> 8) + 184;
                int pathLength = 31 - View.getDefaultSize(0, 0);
                int pathShift = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 26;
                Object[] pathOut;
                Object[] pathHolder = pathOut = new Object[1];
                decodeString(pathKey, pathLength, pathShift,
                        "",
                        true, pathOut);
                String path = ((String) pathHolder[0]).intern();
                File file = new File(path);
                if (file.canRead()) {
                    Reader reader = new FileReader(file);
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    try {
                        String line = bufferedReader.readLine();
                        int expectedKey = TextUtils.indexOf("", "", 0) + 135;
                        int expectedLength = TextUtils.getCapsMode("", 0, 0) + 1;
                        int expectedShift = 1 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        Object[] expectedOut = new Object[1];
                        decodeString(expectedKey, expectedLength, expectedShift, "", false, expectedOut);
                        firstMatches = line.equals(((String) expectedOut[0]).intern());
                    } finally {
                        reader.close();
                        bufferedReader.close();
                    }
                } else {
                    firstMatches = false;
                }
            } catch (Exception error) {
                firstMatches = false;
            }
            if (firstMatches) {
                boolean secondMatches;
                try {
                    float maxVolume = AudioTrack.getMaxVolume();
                    int pathKey = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 183;
                    int pathLength = Color.green(0) + 36;
                    int pathShift = android.os.Process.getGidForName("") + 33;
                    Object[] pathOut;
                    Object[] pathHolder = pathOut = new Object[1];
                    decodeString(pathKey, pathLength, pathShift,
                            "",
                            true, pathOut);
                    String path = ((String) pathHolder[0]).intern();
                    File file = new File(path);
                    if (file.canRead()) {
                        Reader reader = new FileReader(file);
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        try {
                            String line = bufferedReader.readLine();
                            int expectedKey = 135 - ExpandableListView.getPackedPositionType(0L);
                            int expectedLength = ExpandableListView.getPackedPositionType(0L) + 1;
                            int expectedShift = 1 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                            Object[] expectedOut;
                            Object[] expectedHolder = expectedOut = new Object[1];
                            decodeString(expectedKey, expectedLength, expectedShift, "", false, expectedOut);
                            secondMatches = line.equals(((String) expectedHolder[0]).intern());
                        } finally {
                            reader.close();
                            bufferedReader.close();
                        }
                    } else {
                        secondMatches = false;
                    }
                } catch (Exception error) {
                    secondMatches = false;
                }
                if (secondMatches && (firstLine != null ? 12 : 9) == 12) {
                    Object[] flagged = new Object[4];
                    int[] first = (int[]) (flagged[0] = new int[1]);
                    flagged[1] = new int[1];
                    int[] third = (int[]) (flagged[2] = new int[1]);
                    first[0] = misc;
                    third[0] = misc ^ 0x14;
                    flagged[3] = firstLine;
                    int nextInt = new Random().nextInt(100015392);
                    int mixed = base + (-193981216 + (0xfb617705 | nextInt) * -381
                            + (~(~nextInt | 0x53617704) | 0xb9407401) * 381 - 537797598);
                    int shifted = mixed ^ mixed << 13;
                    int folded = shifted ^ shifted >>> 17;
                    ((int[]) flagged[1])[0] = folded ^ folded << 5;
                    return flagged;
                }
            }
            Object[] finalResult = new Object[4];
            int[] first = (int[]) (finalResult[0] = new int[1]);
            finalResult[1] = new int[1];
            int[] third = (int[]) (finalResult[2] = new int[1]);
            first[0] = misc;
            third[0] = misc;
            finalResult[3] = null;
            int myTid = android.os.Process.myTid();
            int mixed = base + ((~(0xb755ad61 | myTid) | 0x20152160) * 449 + 1818655264
                    + (~(~myTid | 0xb755ad61) | 0x20152160) * 449);
            int shifted = mixed ^ mixed << 13;
            int folded = shifted ^ shifted >>> 17;
            ((int[]) finalResult[1])[0] = folded ^ folded << 5;
            return finalResult;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static String decodeText(int count, final short start, int seedOffset) {
        int off = start + 4;
        final byte[] table = KeyMaterial.decodeTableB;
        int current = 100 - seedOffset;
        int size = count * 4 + 1;
        final byte[] array = new byte[size];
        int position;
        if (table == null) {
            current = -current + size;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            off++;
            int next = position + 1;
            array[position] = (byte) current;
            if (next == size) {
                return new String(array, 0);
            }
            current = -table[off] + current;
            position = next;
        }
    }

    private static void decodeInto(final short start, final short offsetBase, final int lengthFactor, final Object[] array) {
        int size = 4 - lengthFactor * 3;
        final byte[] table = KeyMaterial.decodeTableA;
        int current = 104 - start * 4;
        int off = offsetBase + 4;
        final byte[] bytes = new byte[size];
        int position;
        if (table == null) {
            current = size + off - 2;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            bytes[position] = (byte) current;
            if (next == size) {
                array[0] = new String(bytes, 0);
                return;
            }
            off++;
            current = current + table[off] - 2;
            position = next;
        }
    }

    static void initTableA() {
        KeyMaterial.decodeTableA = new byte[0];
        KeyMaterial.decodeOffsetA = 216;
    }

    static void initTableB() {
        KeyMaterial.decodeTableB = new byte[0];
        KeyMaterial.decodeOffsetB = 155;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initTableB();
        KeyMaterial.stateIndexA = 0;
        KeyMaterial.stateIndexB = 1;
        initTableA();
        KeyMaterial.stateIndexC = 0;
        KeyMaterial.stateIndexD = 1;
        KeyMaterial.seed = 1117686846;
    }
}
