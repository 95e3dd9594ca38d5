/*
 * Sends a JSON string to a URL on AsyncTask's worker thread and turns the JSON reply into a short
 * result string. post opens an HttpURLConnection, writes the body, reads the reply line by line,
 * parses it with ApiResponse and returns the first item's code or, when that code is 1, its
 * message. Every header, request method, charset, line separator and log text it uses is rebuilt
 * at run time by the private static decoders below, each reading its own static table or key.
 */
package com.dalvilia.tms4webserver.header;

import android.os.AsyncTask;
import android.util.Log;

import com.e.cipher.CipherTables;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Takes the URL and JSON body as its two String parameters and delivers post's result.
 */
public class HttpJsonTask extends AsyncTask<String, Void, String> {

    /**
     * When true, post writes the raw reply and the returned message to the debug log.
     */
    boolean logEnabled = true;

    @Override
    protected String doInBackground(String... params) {
        return post(params);
    }

    protected String post(String... params) {
        // A null array yields null at once; otherwise two elements are needed, and since the
        // indexing below sits outside the try, a shorter array throws instead of returning null.
        if (params == null)
            return null;

        String url = params[0];
        String json = params[1];
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;
        BufferedReader in = null;

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            // Only connecting is bounded, at 5000 ms; reading uses the connection's default read
            // timeout.
            conn.setConnectTimeout(5000);
            conn.setRequestProperty(decodeWithKey(new char[]{}).intern(), decryptPairs(new char[]{}).intern());
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod(decodeChars(4, 4, new char[]{}, 232, false).intern());
            // try-with-resources closes the request stream before getInputStream is called, so the
            // whole body is sent before the reply is read.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(json.getBytes(decodeInts(new int[]{}, 5).intern()));
            }
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), decodeTable(5, 0, '\u3668').intern()));
            String line;
            // readLine strips line endings, so a decoded separator is appended after each line.
            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append(decodeTable(1, 5, '\0').intern());
            }
            if (logEnabled) {
                Log.d(decryptPairs(new char[]{}).intern(),
                        buildString(false, new byte[]{}, new int[]{}).intern() + sb.toString());
            }

            // A reply that is not valid JSON throws here and ends in the catch, returning null.
            ApiResponse apiResponse = ApiResponse.fromJson(new JSONObject(sb.toString()));
            if (apiResponse == null)
                return null;

            // Only the first item is inspected; an empty item list throws and is caught, giving
            // null.
            int code = apiResponse.getItems().get(0).getCode();
            // Any code other than 1 is returned as decimal text, so code 3 gives "3".
            if (code != 1)
                return String.valueOf(code);
            String errorMessage = apiResponse.getItems().get(0).getMessage();
            if (errorMessage == null)
                return null;
            if (logEnabled)
                Log.d(decryptPairs(new char[]{}).intern(),
                        decryptPairs(new char[]{}).intern() + errorMessage);
            return errorMessage;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the early returns too, so the reader and connection are released on every
            // path through the try.
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    /**
     * Source chars for buildString, which copies a slice chosen by its params.
     */
    private static char[] pool = {};

    /**
     * Decrypts ebuf two chars at a time with teaDecipher, so its length must be even. The first
     * decrypted char is read as a length n and chars 1 to n are returned; a leading 3 returns the
     * next three chars.
     */
    private static String decryptPairs(char[] ebuf)
    {
        char[] ret = new char[ebuf.length];
        char[] p = new char[2];
        for(int i = 0; i < ebuf.length; i += 2)
        {
            p[0] = ebuf[i];
            p[1] = ebuf[i + 1];
            teaDecipher(p, teaKeyA, teaKeyB, teaKeyC, teaKeyD);
            ret[i] = p[0];
            ret[i + 1] = p[1];
        }
        // first decrypted char holds the length of the string
        int rlen = ret[0];
        return new String(Arrays.copyOfRange(ret, 1, rlen + 1));
    }

    /**
     * Undoes teaEncipher on one two-char block: sum starts at TEA_DELTA times 16, cut to 16 bits,
     * and steps down as the rounds run backwards, v1 before v0.
     */
    private static void teaDecipher(char[] data, char k0, char k1, char k2, char k3)
    {
        int num_rounds = 16;
        char v0 = data[0];
        char v1 = data[1];
        char sum = (char)(TEA_DELTA * num_rounds);
        for(int round = 0; round < num_rounds; round++)
        {
            // Addition binds tighter than ^, so this is ((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >>>
            // 5) + k3), wrapped to 16 bits.
            v1 -= (v0 << FOUR) + k2 ^ v0 + sum ^ (v0 >>> FIVE) + k3;
            v0 -= (v1 << FOUR) + k0 ^ v1 + sum ^ (v1 >>> FIVE) + k1;
            sum -= TEA_DELTA;
        }
        data[0] = v0;
        data[1] = v1;
    }

    private static final int FIVE = 5;
    private static final int FOUR = 4;
    private static final int TEA_DELTA = 40503;
    private static final char teaKeyA = '\u4ee8';
    private static final char teaKeyB = '\ube0c';
    private static final char teaKeyC = '\u86d0';
    private static final char teaKeyD = '\u3930';

    /**
     * unshuffle splits ebuf into a four-char key and a payload; payload char i is XORed with i *
     * xorKey ^ key[i % 4], keeping 16 bits, so char 0 uses key[0] alone. ebuf needs at least four
     * chars or the second copyOfRange throws.
     */
    private static String decodeWithKey(char[] ebuf)
    {
        long keyBytes = xorKey;
        char[] unshuffled = unshuffle(keyBytes, ebuf);
        char[] xkey = Arrays.copyOfRange(unshuffled, 0, 4);
        char[] buf = Arrays.copyOfRange(unshuffled, 4, unshuffled.length);
        for(int i = 0; i < buf.length; i++)
            buf[i] ^= (i * keyBytes ^ xkey[i % xkey.length]);
        return new String(buf);
    }

    /**
     * Picks the key positions in unshuffle and multiplies the index in decodeWithKey.
     */
    private static long xorKey = -5347678758675282239L;

    // moves the chars whose bit is set in position (at most 4) to the front
    private static char[] unshuffle(long position, char[] buf)
    {
        // With bits 0 and 2 set, "abcdefgh" sends a and c to the front, b, d, e, f to slots 4 to
        // 7, then g and h to the remaining front slots: "acghbdef". Long shifts use only six bits,
        // so the pattern repeats past index 63.
        char[] unshuffled = new char[buf.length];
        int outP1 = 4;
        int outP2 = 0;
        for(int i = 0; i < buf.length; i++)
        {
            if(((position >>> i) & 1) == 1 && outP2 < 4 || outP1 >= unshuffled.length)
            {
                unshuffled[outP2++] = buf[i];
            }
            else
            {
                unshuffled[outP1++] = buf[i];
            }
        }
        return unshuffled;
    }

    // inverse of unshuffle: spreads the 4 key chars into buf at the bits set in position
    private static char[] shuffle(char[] key, long position, char[] buf)
    {
        // Uses the same slot rule as unshuffle, so unshuffle(position, shuffle(key, position,
        // buf)) gives the key followed by buf.
        char[] shuffled = new char[buf.length + 4];
        int keyP = 0;
        int bufP = 0;
        for(int i = 0; i < shuffled.length; i++)
        {
            if(((position >>> i) & 1) == 1 && keyP < 4 || bufP >= buf.length)
            {
                shuffled[i] = key[keyP++];
            }
            else
            {
                shuffled[i] = buf[bufP++];
            }
        }
        return shuffled;
    }

    private static char[] keyChars(long key)
    {
        // Lowest 16 bits come first: 0x0004000300020001L gives {1, 2, 3, 4}.
        char[] ret = new char[4];
        for(int i = 0; i < 4; i++)
            ret[i] = (char)(key >> (i << 4));
        return ret;
    }

    private static String decodeTable(int off, int idx, char seed)
    {
        char[] ret = new char[off];
        // The cast keeps only the low 16 bits of the long product; for i = 0 the product is 0,
        // leaving table[idx] ^ seed.
        for(int i = 0; i < off; i++)
            ret[i] = (char)(table[idx + i] ^ i * mask ^ seed);
        return new String(ret);
    }

    private static char[] table = {};

    private static int offset = 151;

    private static String decodeChars(int len, int rotate, char[] ebuf, int add, boolean reverse)
    {
        char[] ret = new char[len];
        for(int i = 0; i < len; i++)
        {
            // Char arithmetic wraps at 16 bits. With rotate 1, "abcd" becomes "bcda"; rotate equal
            // to len leaves the order unchanged since r2 is empty.
            ret[i] = (char)(ebuf[i] + add);
            ret[i] -= offset;
        }
        if(rotate > 0)
        {
            char[] r1 = Arrays.copyOfRange(ret, 0, rotate);
            char[] r2 = Arrays.copyOfRange(ret, rotate, len);
            int rightSegment = len - rotate;
            System.arraycopy(r2, 0, ret, 0, rightSegment);
            System.arraycopy(r1, 0, ret, rightSegment, rotate);
        }
        if(reverse)
        {
            char[] results = new char[len];
            for(int i = 0; i < len; i++)
            {
                results[i] = ret[len - i - 1];
            }
            ret = results;
        }
        return new String(ret);
    }

    private static String buildString(boolean reverse, byte[] bits, int[] params)
    {
        // params holds start, length, subtract and rotate amount, in that order.
        int encstart = params[0];
        int length = params[1];
        int subtract = params[2];
        int shiftDoubles = params[3];
        char[] stabilized = new char[length];
        System.arraycopy(pool, encstart, stabilized, 0, length);
        if(bits != null)
        {
            char[] results = new char[length];
            char recoverKey = 0;
            for(int i = 0; i < length; i++)
            {
                // Each char becomes twice its stored value plus its bit minus the previous result:
                // stored {5, 7} with bits {1, 0} gives 11, then 14 - 11 = 3.
                if(bits[i] == 1)
                    results[i] = (char)((stabilized[i] << 1) + 1 - recoverKey);
                else
                    results[i] = (char)((stabilized[i] << 1) - recoverKey);
                recoverKey = results[i];
            }
            stabilized = results;
        }
        if(shiftDoubles > 0)
        {
            char[] r1 = Arrays.copyOfRange(stabilized, 0, shiftDoubles);
            char[] r2 = Arrays.copyOfRange(stabilized, shiftDoubles, length);
            int rightSegment = length - shiftDoubles;
            System.arraycopy(r2, 0, stabilized, 0, rightSegment);
            System.arraycopy(r1, 0, stabilized, rightSegment, shiftDoubles);
        }
        if(reverse)
        {
            char[] results = new char[length];

            for(int i = 0; i < length; i++)
            {
                results[i] = stabilized[length - i - 1];
            }

            stabilized = results;
        }
        if(subtract > 0)
        {
            for(int i = 0; i < length; i++)
                stabilized[i] -= subtract;
        }
        return new String(stabilized);
    }

    private static void reverse(int[] elements)
    {
        // Swaps mirrored pairs; an odd-length array keeps its middle element.
        for(int i = 0; i < elements.length / 2; i++)
        {
            int x1 = elements[i];
            int x2 = elements[elements.length - i - 1];
            elements[i] = x2;
            elements[elements.length - i - 1] = x1;
        }
    }

    // 16-round Feistel network on a 4-char block; the key schedule is used reversed when decrypt is false
    private static int[] cipherBlock(char[] block, int[] keySched, boolean decrypt)
    {
        // Packs four chars into two 32-bit halves; each of 16 rounds XORs the left with a round
        // key, mixes it into the right through feistelRound and swaps. Entries 16 and 17 finish
        // the halves, so the schedule needs 18 entries, and a reversed schedule is reversed back
        // before returning.
        int left = (block[0] << 16) + block[1];
        int right = (block[2] << 16) + block[3];
        if(!decrypt)
            reverse(keySched);
        for(int round = 0; round < 16; round++)
        {
            int next = left ^ keySched[round];
            left = right ^ feistelRound(next);
            right = next;
        }
        left ^= keySched[16];
        right ^= keySched[17];
        // The returned pair and block both hold right before left.
        int[] ret = new int[]{right, left};
        block[0] = (char)(right >>> 16);
        block[1] = (char)(right);
        block[2] = (char)(left >>> 16);
        block[3] = (char)(left);
        if(!decrypt)
            reverse(keySched);
        return ret;
    }

    private static int[] roundKeys = {};

    private static final int ROUNDS = 16;

    private static int halfCeil(int input)
    {
        // For non-negative input, returns the smallest even number not below input / 2: 8 and 6
        // give 4, 5 gives 4, 9 gives 6.
        return input % 2 == 0 ? input % 4 == 0 ? input / 2 : (input / 2) + 1 : ((input / 2) + 1) % 2 == 0 ? ((input / 2) + 1) : ((input / 2) + 2);
    }

    private static int feistelRound(int input)
    {
        CipherTables t = CipherTables.INSTANCE;
        // Combines the four bytes' table entries as ((S0 + S1) ^ S2) + S3 with 32-bit wraparound;
        // input >>> 24 already lies in 0 to 255.
        return (t.sBoxes[0][input >>> 24] + t.sBoxes[1][input >>> 16 & 0xff] ^ t.sBoxes[2][input >>> 8 & 0xff]) + t.sBoxes[3][input & 0xff];
    }

    private static String decodeInts(int[] ebuf, int mlen)
    {
        char[] block = new char[4];
        char[] mixed = new char[ebuf.length << 1];
        int[] r = roundKeys.clone();
        // i is bumped again below, so ints are read in pairs and ebuf's length must be even; the
        // pair at i = 2 fills mixed[4] to mixed[7]. Cloning keeps roundKeys itself untouched.
        for(int i = 0; i < ebuf.length; i++)
        {
            block[0] = (char)(ebuf[i] >>> 16);
            block[1] = (char)(ebuf[i]);
            block[2] = (char)(ebuf[i + 1] >>> 16);
            block[3] = (char)(ebuf[i + 1]);
            cipherBlock(block, r, false);
            mixed[i << 1] = block[0];
            mixed[(i << 1) + 1] = block[1];
            mixed[(i << 1) + 2] = block[2];
            mixed[(i << 1) + 3] = block[3];
            i++;
        }
        return new String(Arrays.copyOfRange(mixed, 0, mlen));
    }

    private static void teaEncipher(char[] v, char k0, char k1, char k2, char k3)
    {
        // sum grows by TEA_DELTA before each of the ROUNDS rounds, and v0 is updated before v1.
        char sum = 0;
        for(int i = 0; i < ROUNDS; i++)
        {
            sum += TEA_DELTA;
            v[0] += ((v[1] << 4) + k0) ^ (v[1] + sum) ^ ((v[1] >>> 5) + k1);
            v[1] += ((v[0] << 4) + k2) ^ (v[0] + sum) ^ ((v[0] >>> 5) + k3);
        }
    }

    private static long mask = -5240197952107639864L;
}
