package com.dalvilia.tms4webserver.dispatch;

import android.util.Log;

import com.cipher.box.SBoxTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class Dispatcher {
    final ArrayList handlers = new ArrayList<>();
    public int bufferSize = 8192;
    public String basePath = "";
    static RequestHandler lastHandler;
    boolean verbose = true;
    String logTag = decodeWithKey(new char[]{}).intern();
    private static int repeatCount = 100;
    private static long seedLong = 2524395540498269849L;
    private static char keyA = '\ub5f7';
    boolean multiple = false;


    private void removeHandlers(String route) {
        Iterator iterator = ((ArrayList) this.handlers.clone()).iterator();
        while (iterator.hasNext()) {
            RequestHandler handler = (RequestHandler) iterator.next();
            if (handler.getPath().equals(route)) {
                if (this.verbose) {
                    Log.e(this.logTag, decodeSeeded(-633948399, '\0', new char[]{}, new char[]{}, new char[]{}).intern() + handler.getPath());
                }
                handler.stop();
                this.handlers.remove(handler);
            }
        }
    }

    public int register(String path) {
        Responder responder = new Responder(path);
        int result = responder.load();
        if (result == 0) {
            if (this.multiple) {
                removeHandlers(path);
                this.handlers.add(responder);
                if (this.verbose) {
                    Log.e(this.logTag, decodeWords(new char[]{}).intern() + this.handlers.size());
                }
            } else {
                lastHandler = responder;
            }
        }
        return result;
    }

    public void clearHandlers() {
        if (this.multiple) {
            Iterator iterator = this.handlers.iterator();
            while (iterator.hasNext()) {
                ((RequestHandler) iterator.next()).stop();
            }
            this.handlers.clear();
            return;
        }
        if (lastHandler != null) {
            lastHandler.stop();
            lastHandler = null;
        }
    }

    public int registerRoute(String path, String key) {
        PolicyFile policyFile = new PolicyFile(path);
        int openResult = policyFile.openPolicyFile(key);
        if (openResult == 0) {
            int activateResult = policyFile.activatePolicy(this.basePath);
            if (activateResult == 0) {
                int openFileResult = policyFile.openFile();
                if (openFileResult == 0) {
                    if (this.multiple) {
                        removeHandlers(path);
                        this.handlers.add(policyFile);
                        if (this.verbose) {
                            Log.e(this.logTag, decodeWords(new char[]{}).intern() + this.handlers.size());
                            return openFileResult;
                        }
                        return openFileResult;
                    }
                    lastHandler = policyFile;
                    return openFileResult;
                }
                return openFileResult;
            }
            return activateResult;
        }
        return openResult;
    }

    public int registerRouteAt(String path, String key, String vtXml) {
        PolicyFile policyFile = new PolicyFile(path);
        int openResult = policyFile.openPolicyWithKey(key, vtXml);
        if (openResult == 0) {
            int activateResult = policyFile.activatePolicy(this.basePath);
            if (activateResult == 0) {
                int openFileResult = policyFile.openFile();
                if (openFileResult == 0) {
                    if (this.multiple) {
                        removeHandlers(path);
                        this.handlers.add(policyFile);
                        if (this.verbose) {
                            Log.e(this.logTag, decodeWords(new char[]{}).intern() + this.handlers.size());
                            return openFileResult;
                        }
                        return openFileResult;
                    }
                    lastHandler = policyFile;
                    return openFileResult;
                }
                return openFileResult;
            }
            return activateResult;
        }
        return openResult;
    }

    public int registerNamed(String path, String fileName) {
        Responder responder = new Responder(path);
        int result = responder.load(fileName);
        if (result == 0) {
            if (this.multiple) {
                removeHandlers(path);
                this.handlers.add(responder);
                if (this.verbose) {
                    Log.e(this.logTag, decodeWords(new char[]{}).intern() + this.handlers.size());
                }
            } else {
                lastHandler = responder;
            }
        }
        return result;
    }

    public int registerRouteForUser(String path, String user, String oldPass, int iApp) {
        PolicyFile policyFile = new PolicyFile(path);
        int openResult = policyFile.openPolicy(user, oldPass, iApp);
        if (openResult == 0) {
            int activateResult = policyFile.activatePolicy(this.basePath);
            if (activateResult == 0) {
                int openFileResult = policyFile.openFile();
                if (openFileResult == 0) {
                    if (this.multiple) {
                        removeHandlers(path);
                        this.handlers.add(policyFile);
                        if (this.verbose) {
                            Log.e(this.logTag, decodeWords(new char[]{}).intern() + this.handlers.size());
                            return openFileResult;
                        }
                        return openFileResult;
                    }
                    lastHandler = policyFile;
                    return openFileResult;
                }
                return openFileResult;
            }
            return activateResult;
        }
        return openResult;
    }

    public PolicyFile current() {
        RequestHandler handler = this.multiple ? (this.handlers.isEmpty() ? null : (RequestHandler) this.handlers.get(this.handlers.size() - 1)) : lastHandler;
        if (handler == null) {
            throw new IllegalStateException(decodeWords(new char[]{}).intern());
        }
        if (handler.type != HandlerType.BASIC) {
            return (PolicyFile) handler;
        }
        throw new IllegalStateException(decodeSeeded(0, '\0', new char[]{}, new char[]{}, new char[]{}).intern());
    }

    public void setMultiple(boolean y) {
        this.multiple = y;
    }

    public void serve(Socket client) throws IOException {
        InputStream inputStream = client.getInputStream();
        OutputStream outputStream = client.getOutputStream();
        HttpRequest request = new HttpRequest(new BufferedReader(new InputStreamReader(inputStream)));
        if (request.getPath() == null) {
            return;
        }
        RequestHandler handler = null;
        if (this.multiple) {
            // The last registered handler whose path the request path starts with wins
            Iterator iterator = this.handlers.iterator();
            while (iterator.hasNext()) {
                RequestHandler candidate = (RequestHandler) iterator.next();
                String handlerPath = candidate.getPath();
                String requestPath = URLDecoder.decode(request.getPath(), decryptInts(new int[]{}, 5).intern());
                if (this.verbose) {
                    Log.e(this.logTag, rotateDecode(19, 3, new char[]{}, 191, false).intern() + requestPath);
                    Log.e(this.logTag, decodeSeeded(2077466427, '\u0713', new char[]{}, new char[]{}, new char[]{}).intern() + requestPath);
                }
                if (requestPath.startsWith(handlerPath)) {
                    handler = candidate;
                }
            }
        } else {
            handler = lastHandler;
        }
        if (handler == null) {
            throw new IllegalStateException(decodeShorts((byte) 0, (short) -92, 732671075, -1340893291, -5).intern());
        }
        if (this.verbose) {
            Log.e(this.logTag, decodeChars((byte) 108, new char[]{}, 14).intern() + handler.getPath());
        }
        if (this.verbose) {
            Log.e(this.logTag, unmaskChars(new char[]{}).intern() + this.bufferSize);
        }
        handler.send(outputStream, request, this.bufferSize);
    }

    private static String decodeShorts(byte xorKey, short shortKey, int originalLength, int index, int lengthCode) {
        StringBuilder sb = new StringBuilder();
        int length = lengthCode + shiftCount;
        // A length code of -1 means the real length is stored in the table
        boolean fromTable = length == -1;
        if (fromTable) {
            if (byteTable != null) {
                length = (byte) (byteTable[intValue + index] + shiftCount);
            } else {
                length = (short) (shortTable[intValue + index] + shiftCount);
            }
        }
        if (length <= 0) {
            return sb.toString();
        }
        int position = index + length - 2 + intValue + (fromTable ? 1 : 0);
        char current = (char) (originalLength + intKey);
        sb.append(current);
        for (int count = 1; count < length; count++) {
            if (byteTable != null) {
                current += (byte) (byteTable[position] + shortKey) ^ xorKey;
            } else {
                current += (short) (shortTable[position] + shortKey) ^ xorKey;
            }
            position--;
            sb.append(current);
        }
        return sb.toString();
    }

    private static char keyB = '\ubc31';
    private static char keyC = '\uc76e';
    private static char keyD = '\u5141';
    private static long longKey = -1516108076099110805L;
    private static int intKey = -732670965;
    private static int shiftCount = 4;
    private static int intValue = 1340893291;
    private static long mixLong = 3020686004046874257L;
    private static int mixInt;
    private static char mixChar;
    private static char charKey = '\u0003';
    private static short[] shortTable;
    private static byte[] byteTable = {};
    private static char[] charTable = {};
    private static int[] intTable = {};


    private static char[] splitLong(long value) {
        char[] parts = new char[4];
        for (int index = 0; index < 4; index++) {
            parts[index] = (char) (int) (value >> (index << 4));
        }
        return parts;
    }

    private static boolean isByteRange(String fromChar) {
        for (int indexChar = 1; indexChar < fromChar.length(); indexChar++) {
            int difference = fromChar.charAt(indexChar) - fromChar.charAt(indexChar - 1);
            if (difference != (byte) difference) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPrime(int isPrimeInt) {
        int primeNumber = Math.abs(isPrimeInt);
        if (primeNumber < 2) {
            return false;
        }
        if (primeNumber < 4) {
            return true;
        }
        for (int divisor = 2; divisor < Math.sqrt(primeNumber) + 1.0; divisor++) {
            if (primeNumber % divisor == 0) {
                return false;
            }
        }
        return true;
    }

    private static String decodeSeeded(int offset, char mask, char[] carry, char[] data, char[] state) {
        state[0] = (char) (mask ^ state[0]);
        carry[2] += (char) offset;
        for (int index = 0; index < data.length; index++) {
            advanceState(state, carry, index);
            data[index] = (char) (int) (data[index] ^ state[(index + 3) % 4] ^ mixLong ^ mixInt ^ mixChar);
        }
        return new String(data);
    }

    // Multiply-with-carry step on a four-word state
    private static void advanceState(char[] state, char[] carry, int index) {
        int product = state[index % 4] * 32718;
        int carryIndex = (index + 2) % 4;
        char next = (char) ((product + carry[carryIndex]) % 65535);
        int target = (index + 3) % 4;
        carry[target] = (char) ((state[target] * 32718 + carry[carryIndex]) / 65535);
        state[target] = next;
    }

    // Moves the chars selected by the mask bits into the first four slots
    private static char[] shuffleA(long mask, char[] source) {
        char[] result = new char[source.length];
        int tail = 4;
        int head = 0;
        for (int index = 0; index < source.length; index++) {
            if ((mask >>> index & 1L) == 1L && head < 4 || tail >= result.length) {
                result[head] = source[index];
                head++;
            } else {
                result[tail] = source[index];
                tail++;
            }
        }
        return result;
    }

    // Inverse of shuffleA: spreads four head chars over the positions selected by the mask bits
    private static char[] interleave(char[] head, long mask, char[] body) {
        char[] result = new char[body.length + 4];
        int headIndex = 0;
        int bodyIndex = 0;
        for (int index = 0; index < result.length; index++) {
            if ((mask >>> index & 1L) == 1L && headIndex < 4 || bodyIndex >= body.length) {
                result[index] = head[headIndex];
                headIndex++;
            } else {
                result[index] = body[bodyIndex];
                bodyIndex++;
            }
        }
        return result;
    }

    private static char[] longToChars(long value) {
        char[] parts = new char[4];
        for (int index = 0; index < 4; index++) {
            parts[index] = (char) (int) (value >> (index << 4));
        }
        return parts;
    }

    // Feistel decryption of one 64-bit block held in four chars
    private static int[] decodeWithTable(char[] input, int[] table, boolean unhash) {
        int left = (input[0] << 16) + input[1];
        int right = (input[2] << 16) + input[3];
        if (!unhash) {
            reverseInts(table);
        }
        for (int round = 0; round < 16; round++) {
            int mixed = left ^ table[round];
            left = right ^ sboxLookup(mixed);
            right = mixed;
        }
        int high = table[16] ^ left;
        int low = table[17] ^ right;
        int[] result = {low, high};
        input[0] = (char) (low >>> 16);
        input[1] = (char) low;
        input[2] = (char) (high >>> 16);
        input[3] = (char) high;
        if (!unhash) {
            reverseInts(table);
        }
        return result;
    }

    private static String decodeWords(char[] encoded) {
        char[] decoded = new char[encoded.length];
        char[] pair = new char[2];
        for (int index = 0; index < encoded.length; index += 2) {
            pair[0] = encoded[index];
            pair[1] = encoded[index + 1];
            decryptPair(pair, keyB, keyA, keyC, keyD);
            decoded[index] = pair[0];
            decoded[index + 1] = pair[1];
        }
        int n = decoded[0];
        return new String(Arrays.copyOfRange(decoded, 1, n + 1));
    }

    private static void reverseInts(int[] array) {
        for (int index = 0; index < array.length / 2; index++) {
            int swap = array[index];
            array[index] = array[array.length - index - 1];
            array[array.length - index - 1] = swap;
        }
    }

    // TEA-style decryption of a pair of chars
    private static void decryptPair(char[] block, char key0, char key1, char key2, char key3) {
        char sum = '\ue370';
        for (int round = 0; round < 16; round++) {
            block[1] -= block[0] + sum ^ (block[0] << 4) + key2 ^ (block[0] >>> 5) + key3;
            char first = block[0];
            int mixed = block[1] + sum ^ (block[1] << 4) + key0;
            block[0] = (char) (first - ((block[1] >>> 5) + key1 ^ mixed));
            sum -= 40503;
        }
    }

    // TEA-style encryption of a pair of chars
    private static void encryptPair(char[] block, char key0, char key1, char key2, char key3) {
        char sum = '\0';
        for (int round = 0; round < 16; round++) {
            sum += 40503;
            block[0] += block[1] + sum ^ (block[1] << 4) + key0 ^ (block[1] >>> 5) + key1;
            block[1] += block[0] + sum ^ (block[0] << 4) + key2 ^ (block[0] >>> 5) + key3;
        }
    }

    // Playfair-style pair substitution over charTable, a grid charKey chars wide
    private static String decodeChars(byte b, char[] arr, int max) {
        int length = max;
        char[] grid = charTable;
        char width = charKey;
        char[] result = new char[max];
        if (max % 2 != 0) {
            length = max - 1;
            result[length] = (char) (arr[length] - b);
        }
        for (int index = 0; index < length; index += 2) {
            char first = arr[index];
            char second = arr[index + 1];
            if (first == second) {
                result[index] = (char) (first - b);
                result[index + 1] = (char) (second - b);
            } else {
                int firstRow = divide(first, width);
                int firstColumn = remainder(first, width);
                int secondRow = divide(second, width);
                int secondColumn = remainder(second, width);
                if (firstColumn == secondColumn) {
                    int newFirstRow = wrapIndex(firstRow, width);
                    int newSecondRow = wrapIndex(secondRow, width);
                    result[index] = grid[linearIndex(newFirstRow, firstColumn, width)];
                    result[index + 1] = grid[linearIndex(newSecondRow, secondColumn, width)];
                } else if (firstRow == secondRow) {
                    int newFirstColumn = wrapIndex(firstColumn, width);
                    int newSecondColumn = wrapIndex(secondColumn, width);
                    result[index] = grid[linearIndex(firstRow, newFirstColumn, width)];
                    result[index + 1] = grid[linearIndex(secondRow, newSecondColumn, width)];
                } else {
                    result[index] = grid[linearIndex(firstRow, secondColumn, width)];
                    result[index + 1] = grid[linearIndex(secondRow, firstColumn, width)];
                }
            }
        }
        return new String(result);
    }

    private static String decodeWithKey(char[] c) {
        char[] shuffled = shuffleA(seedLong, c);
        char[] firstFourChars = Arrays.copyOfRange(shuffled, 0, 4);
        char[] remainingChars = Arrays.copyOfRange(shuffled, 4, shuffled.length);
        for (int idx = 0; idx < remainingChars.length; idx++) {
            remainingChars[idx] = (char) (int) (remainingChars[idx] ^ firstFourChars[idx % 4] ^ idx * seedLong);
        }
        return new String(remainingChars);
    }

    private static String decryptInts(int[] encoded, int length) {
        char[] block = new char[4];
        char[] output = new char[encoded.length << 1];
        int[] table = intTable.clone();
        for (int index = 0; index < encoded.length; index += 2) {
            block[0] = (char) (encoded[index] >>> 16);
            block[1] = (char) encoded[index];
            block[2] = (char) (encoded[index + 1] >>> 16);
            block[3] = (char) encoded[index + 1];
            decodeWithTable(block, table, false);
            int offset = index << 1;
            output[offset] = block[0];
            output[offset + 1] = block[1];
            output[offset + 2] = block[2];
            output[offset + 3] = block[3];
        }
        return new String(Arrays.copyOfRange(output, 0, length));
    }

    private static String rotateDecode(int length, int rotation, char[] offsets, int offsetIndex, boolean swap) {
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (offsets[index] + offsetIndex);
            result[index] -= repeatCount;
        }
        if (rotation > 0) {
            char[] head = Arrays.copyOfRange(result, 0, rotation);
            char[] tail = Arrays.copyOfRange(result, rotation, length);
            int tailLength = length - rotation;
            System.arraycopy(tail, 0, result, 0, tailLength);
            System.arraycopy(head, 0, result, tailLength, rotation);
        }
        if (swap) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = result[length - index - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

    private static String unmaskChars(char[] arr) {
        char seedChar = arr[0];
        char[] outChars = new char[arr.length - 1];
        for (int index = 1; index < arr.length; index++) {
            outChars[index - 1] = (char) (int) (arr[index] ^ index * seedChar ^ longKey);
        }
        return new String(outChars);
    }

    private static int sboxLookup(int value) {
        SBoxTable tables = SBoxTable.INSTANCE;
        return (tables.boxes[0][value >>> 24] + tables.boxes[1][value >>> 16 & 0xff] ^ tables.boxes[2][value >>> 8 & 0xff]) + tables.boxes[3][value & 0xff];
    }

    private static int divide(int a, int b) {
        return a / b;
    }

    private static int remainder(int a, int b) {
        return a % b;
    }

    private static int wrapIndex(int index, int size) {
        return (index + size - 1) % size;
    }

    private static int nextIndex(int index, int size) {
        return (index + 1) % size;
    }

    private static int linearIndex(int a, int b, int width) {
        return b + (a * width);
    }

    private static int halfRoundUp(int value) {
        if (value % 2 == 0) {
            return value % 4 == 0 ? value / 2 : (value / 2) + 1;
        }
        int base = value / 2;
        return (base + 1) % 2 == 0 ? base + 1 : base + 2;
    }

}
