/*
 * Wraps one encrypted content file and its access policy for the streaming server. One of the
 * three open methods reads the policy through the native encryption library, keeps the returned
 * policy handle and caches every policy attribute in fields. activatePolicy can then fetch a
 * content key from a server when the policy asks for it. openFile turns the policy handle into a
 * file handle, send streams byte ranges from it on a StreamThread, and closeFile releases it. The
 * static helpers rebuild log and exception message text from char tables and keyed mixing steps.
 */
package com.dalvilia.tms4webserver.dispatch;

import android.text.TextUtils;
import android.util.Log;

import com.e.cipher.CipherTables;
import com.dalvilia.tms4encrypt.TMS4Encrypt;
import com.dalvilia.tms4webserver.header.EntryJsonEncoder;
import com.dalvilia.tms4webserver.header.Header;
import com.dalvilia.tms4webserver.header.HttpJsonTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolicyFile extends Responder {
    private static boolean useCharIndices = true;
    private static long longMask;
    /**
     * MODULUS and MULTIPLIER drive the multiply-with-carry step in mixBlock; its results are
     * reduced modulo 0xFFFF, not 0x10000.
     */
    private static final char MODULUS = '\uffff';
    private static final char MULTIPLIER = '\u7fce';
    private static long seedMask = -7226950002610525319L;
    private static int charOffset = 189;
    private static char charMask = '\u4214';
    private static int intMask;
    private static long scatterMask = 4937299090481909126L;
    private static int tableBase = 281;
    private static boolean useByteIndices = true;
    private static char[] lookupTable = {};
    private static char[] textTable = {};
    private static int[] keySchedule = {};
    /**
     * Gates every log call in this class; while true, the results of opening, sending and
     * activation are written to the log under tag.
     */
    private boolean debug = true;
    private String tag = decodeXorKey(new char[]{}).intern();
    /**
     * Native handles from the encryption library, where 0 means nothing is open. Each open method
     * resets both before reading a new policy, and each getter throws while policyHandle is 0.
     */
    private long policyHandle = 0;
    private long fileHandle = 0;
    private String url = "";
    private String watermark = "";
    private String userId = "";
    private String uuid = "";
    private String sellerId = "";
    private String sellerContentId = "";
    /**
     * Cached from the policy; bit 0x10000 decides whether activatePolicy contacts the server at
     * all.
     */
    private int hint = 0;
    private int companyCode = 0;
    private int policyType = 0;
    private int endTime = 0;
    private int policyCount = 0;
    private int serviceLevel = 0;

    PolicyFile(String fileName) {
        super(fileName);
        // overhead is subtracted from the on-disk length in send to give the size reported to the
        // client.
        this.overhead = PolicyConstants.OVERHEAD;
        this.type = HandlerType.POLICY;
    }

    // Rebuilds a string from the text table: optional bit decoding, rotation, reversal and shift.
    private static String decodeText(boolean reverse, byte[] bits, int[] params) {
        // params holds, in this order, the start offset into textTable, the length, the shift and
        // the rotation.
        int start = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] chars = new char[length];
        System.arraycopy(textTable, start, chars, 0, length);
        // Each output char is twice the stored char plus its bit minus the previous output char,
        // so every char depends on the one before it; for chars {3,5} and bits {1,0} this gives
        // 6+1-0=7, then 10-7=3.
        if (bits != null) {
            char[] decoded = new char[length];
            char last = 0;
            for (int i = 0; i < length; i++) {
                if (bits[i] == 1) {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - last);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - last);
                }
                last = decoded[i];
            }
            chars = decoded;
        }
        // Rotates left by rotation places, so "abcde" with rotation 2 becomes "cdeab"; rotation
        // must lie between 0 and length.
        if (rotation > 0) {
            char[] head = Arrays.copyOfRange(chars, 0, rotation);
            char[] tail = Arrays.copyOfRange(chars, rotation, length);
            int tail_len = length - rotation;
            System.arraycopy(tail, 0, chars, 0, tail_len);
            System.arraycopy(head, 0, chars, tail_len, rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }
        // Subtracts the same shift from every char; an underflow wraps modulo 65536 because char
        // arithmetic is unsigned.
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                chars[i] -= shift;
            }
        }
        return new String(chars);
    }

    private static void mixBlock(char[] keyBlk, char[] dataBlk, int round) {
        // The keyBlk slot receives (key*MULTIPLIER + data) mod 0xFFFF and the dataBlk slot
        // receives the quotient. tmp_a is held back because the next line still reads the old
        // keyBlk[(round+3)%4]; storing it first would change that carry.
        char tmp_a = (char) ((keyBlk[round % 4] * MULTIPLIER + dataBlk[(round + 2) % 4]) % MODULUS);
        dataBlk[(round + 3) % 4] = (char) ((keyBlk[(round + 3) % 4] * MULTIPLIER + dataBlk[(round + 2) % 4]) / MODULUS);
        keyBlk[(round + 3) % 4] = tmp_a;
    }

    private static char[] longToChars(long value) {
        char[] result = new char[4];
        for (int i = 0; i < result.length; i++) {
            // Takes 16 bits per slot, lowest first, so 0x0001000200030004L gives {4, 3, 2, 1}.
            result[i] = (char) (value >> (i << 4));
        }
        return result;
    }

    // Round function combining the four S-boxes.
    private static int sboxRound(int val) {
        CipherTables t = CipherTables.INSTANCE;
        // Java evaluates + before ^, so this is ((S0 + S1) ^ S2) + S3 over the four bytes of val,
        // high byte first, the shape of the Blowfish F function; int overflow wraps silently.
        return (t.sBoxes[0][val >>> 24] + t.sBoxes[1][(val >>> 16) & 255] ^ t.sBoxes[2][(val >>> 8) & 255]) + t.sBoxes[3][val & 255];
    }

    private static String decodeWithKey(int order, char order_key, char[] mapping, char[] key, char[] chunk) {
        // chunk and mapping are changed in place, so each call needs fresh arrays. For each key
        // char, mixBlock then advances the state, and the char is XORed with one chunk slot and
        // the three static masks.
        chunk[0] = (char) (chunk[0] ^ order_key);
        mapping[2] = (char) (mapping[2] + order);
        for (int i = 0; i < key.length; i++) {
            mixBlock(chunk, mapping, i);
            // The masks are wider than char, so the cast keeps only the low 16 bits of the XOR.
            key[i] = (char) (key[i] ^ chunk[(i + 3) % 4] ^ longMask ^ intMask ^ charMask);
        }
        return new String(key);
    }

    private static String decodeReversed(int length, int rotation, char[] in_data, int offset, boolean reverse) {
        char[] arr_result = new char[length];
        for (int i = 0; i < length; i++) {
            // The net change per char is offset minus charOffset; with offset 260 and charOffset
            // 189, each char rises by 71, wrapping modulo 65536.
            arr_result[i] = (char) (in_data[i] + offset);
            arr_result[i] -= charOffset;
        }
        if (rotation > 0) {
            char[] arr_sub_a = Arrays.copyOfRange(arr_result, 0, rotation);
            char[] arr_sub_b = Arrays.copyOfRange(arr_result, rotation, length);
            int split = length - rotation;
            System.arraycopy(arr_sub_b, 0, arr_result, 0, split);
            System.arraycopy(arr_sub_a, 0, arr_result, split, rotation);
        }
        if (reverse) {
            char[] inv = new char[length];
            for (int i = 0; i < length; i++) {
                inv[i] = arr_result[length - i - 1];
            }
            arr_result = inv;
        }
        return new String(arr_result);
    }

    private static String decodeXorKey(char[] source) {
        // scatter moves the four key chars, picked by the bits of scatterMask, to the front;
        // everything after them is payload.
        char[] mixed = scatter(scatterMask, source);
        char[] split_a = Arrays.copyOfRange(mixed, 0, 4);
        char[] split_b = Arrays.copyOfRange(mixed, 4, mixed.length);
        for (int i = 0; i < split_b.length; i++) {
            // Each payload char is XORed with key char i%4 and with the low 16 bits of
            // i*scatterMask, so the same stored char decodes differently at each position.
            split_b[i] = (char) (split_b[i] ^ split_a[i % 4] ^ i * scatterMask);
        }
        return new String(split_b);
    }

    private static String decodeWithTable(char[] key, int round, int[] tbl, byte[] data) {
        // Only one of the three index sources is read: data when useByteIndices is set, else key
        // when useCharIndices is set, else tbl. The others may be null, as in the getters' calls.
        if (useByteIndices) {
            char[] out = new char[data.length];
            for (int i = 0; i < out.length; i++) {
                // Indices are read back to front, so the output comes out reversed. Byte indices
                // are signed and have round added, while the char and int indices have it
                // subtracted.
                out[i] = (char) (lookupTable[data[out.length - 1 - i] + round] - tableBase);
            }
            return new String(out);
        }
        if (useCharIndices) {
            char[] out = new char[key.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = (char) (lookupTable[key[out.length - 1 - i] - round] - tableBase);
            }
            return new String(out);
        }
        char[] out = new char[tbl.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (lookupTable[tbl[out.length - 1 - i] - round] - tableBase);
        }
        return new String(out);
    }

    /**
     * Returns an even number at or just above value/2: 8 gives 4, 6 gives 3+1=4, 7 gives 3+1=4,
     * and 5 gives 2+2=4.
     */
    private static int evenHalf(int value) {
        if (value % 2 == 0) {
            if (value % 4 == 0) {
                return value / 2;
            }
            return value / 2 + 1;
        }
        int half = value / 2;
        int next = half + 1;
        if (next % 2 == 0) {
            return next;
        }
        half += 2;
        return half;
    }

    // The first char seeds the XOR mask for the rest.
    private static String decodeSeeded(char[] source) {
        // The result has one char fewer than source. Position i uses i*seed, so repeated input
        // chars still get different masks.
        char seed = source[0];
        char[] result = new char[source.length - 1];
        for (int i = 1; i < source.length; i++) {
            // seedMask is a long, so the XOR is done in 64 bits and the cast keeps only its low 16
            // bits.
            result[i - 1] = (char) (source[i] ^ i * seed ^ seedMask);
        }
        return new String(result);
    }

    private static char[] interleave(char[] first, long flags, char[] second) {
        // The output is second plus exactly four chars of first. Bit i of flags puts a first char
        // at position i while fewer than four are used, and once second runs out the remaining
        // first chars fill the tail. Java takes long shift counts mod 64, so the flag pattern
        // repeats past position 63.
        char[] result = new char[second.length + 4];
        int i_a = 0;
        int i_b = 0;
        for (int i = 0; i < result.length; i++) {
            if ((flags >>> i & 1L) == 1L && i_a < 4 || i_b >= second.length) {
                result[i] = first[i_a];
                i_a++;
            } else {
                result[i] = second[i_b];
                i_b++;
            }
        }
        return result;
    }

    private static String decodeInts(int[] act_arr, int rows) {
        char[] arr_cnt = new char[4];
        char[] arr_res = new char[act_arr.length << 1];
        // Cloned because feistelBlock reverses the key array in place for decryption; working on a
        // copy keeps keySchedule in its stored order even if a block throws.
        int[] arr_key = keySchedule.clone();
        for (int i_step = 0; i_step < act_arr.length; i_step += 2) {
            // Each pair of ints is split into four 16-bit chars, high half first, forming one
            // 64-bit block; act_arr must have even length because i_step+1 is read.
            arr_cnt[0] = (char) (act_arr[i_step] >>> 16);
            arr_cnt[1] = (char) act_arr[i_step];
            arr_cnt[2] = (char) (act_arr[i_step + 1] >>> 16);
            arr_cnt[3] = (char) act_arr[i_step + 1];
            feistelBlock(arr_cnt, arr_key, false);
            int pos = i_step << 1;
            arr_res[pos] = arr_cnt[0];
            arr_res[pos + 1] = arr_cnt[1];
            arr_res[pos + 2] = arr_cnt[2];
            arr_res[pos + 3] = arr_cnt[3];
        }
        // Each int pair yields four chars, so 4 ints give 8 chars; rows trims the end, so rows 7
        // keeps the first seven.
        return new String(Arrays.copyOfRange(arr_res, 0, rows));
    }

    private static void reverseInts(int[] data) {
        // Swaps in place; the middle element of an odd-length array stays where it is.
        for (int i = 0; i < data.length / 2; i++) {
            int tmp = data[i];
            data[i] = data[data.length - i - 1];
            data[data.length - i - 1] = tmp;
        }
    }

    private static boolean isPrime(int n_input) {
        // Math.abs(Integer.MIN_VALUE) stays negative, so that input falls under the < 2 check and
        // returns false.
        int test_val = Math.abs(n_input);
        if (test_val < 2) {
            return false;
        }
        if (test_val < 4) {
            return true;
        }
        // Trial division runs while i is below sqrt+1: for 9 it tries 2, then 3, which divides;
        // for 5 it tries 2 and 3, and neither divides.
        for (int i = 2; i < Math.sqrt(test_val) + 1.0d; i++) {
            if (test_val % i == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same split as longToChars: four 16-bit slots, lowest bits first.
     */
    private static char[] longToQuad(long number) {
        char[] res = new char[4];
        for (int i = 0; i < res.length; i++) {
            res[i] = (char) (number >> (i << 4));
        }
        return res;
    }

    // One 64-bit block through 16 Feistel rounds; decryption runs the subkeys in reverse order.
    private static int[] feistelBlock(char[] block, int[] keys, boolean encrypt) {
        // The chars are packed into two 32-bit halves, block[0..1] into left and block[2..3] into
        // right; chars are never negative, so + acts as OR here.
        int left = (block[0] << 16) + block[1];
        int right = (block[2] << 16) + block[3];
        // Reversing all 18 subkeys lets the same loop decrypt: the rounds then use the original
        // keys 17 down to 2, and the final step uses keys 1 and 0. keys must hold at least 18
        // entries.
        if (!encrypt) {
            reverseInts(keys);
        }
        for (int i = 0; i < 16; i++) {
            int temp = left ^ keys[i];
            left = right ^ sboxRound(temp);
            right = temp;
        }
        // The halves are output swapped, undoing the last round's swap; block is overwritten with
        // the result, and the same pair is returned as ints.
        int mixed_left = keys[16] ^ left;
        int mixed_right = keys[17] ^ right;
        int[] res = {mixed_right, mixed_left};
        block[0] = (char) (mixed_right >>> 16);
        block[1] = (char) mixed_right;
        block[2] = (char) (mixed_left >>> 16);
        block[3] = (char) mixed_left;
        // Restores the caller's key order, so the array is unchanged once the call returns
        // normally.
        if (!encrypt) {
            reverseInts(keys);
        }
        return res;
    }

    private static char[] scatter(long flags, char[] input) {
        // The inverse of interleave. Input chars whose flag bit is set go to slots 0-3 while fewer
        // than four are placed, the others fill from slot 4, and once slots 4 onward are full the
        // rest go to the front.
        char[] result = new char[input.length];
        int i_a = 4;
        int i_b = 0;
        for (int i = 0; i < input.length; i++) {
            if ((flags >>> i & 1L) == 1L && i_b < 4 || i_a >= result.length) {
                result[i_b] = input[i];
                i_b++;
            } else {
                result[i_a] = input[i];
                i_a++;
            }
        }
        return result;
    }

    public int openPolicy(String user, String oldPass, int iApp) {
        // Both native handles are released first, so reopening never leaves the previous policy or
        // file open; if the read below fails, both stay 0 and the getters throw.
        if (this.policyHandle != 0) {
            TMS4Encrypt.TMS4EReadPolicyClose(this.policyHandle);
            this.policyHandle = 0;
        }
        if (this.fileHandle != 0) {
            TMS4Encrypt.TMS4ECloseFile(this.fileHandle);
            this.fileHandle = 0;
        }
        long[] h = {0};
        // The handle comes back through a one-element array. Any nonzero return goes to the caller
        // unchanged, and no field is updated.
        int ret = TMS4Encrypt.TMS4EReadPolicy(this.path, user, oldPass, iApp, h);
        if (ret != 0) {
            return ret;
        }
        this.policyHandle = h[0];
        // Every policy attribute is copied into a field once here, so the getters never call the
        // native layer.
        this.url = TMS4Encrypt.TMS4EGetUrl(this.policyHandle);
        this.watermark = TMS4Encrypt.TMS4EGetWatermark(this.policyHandle);
        this.userId = TMS4Encrypt.TMS4EGetUserId(this.policyHandle);
        this.uuid = TMS4Encrypt.TMS4EGetUuid(this.policyHandle);
        this.sellerId = TMS4Encrypt.TMS4EGetSellerId(this.policyHandle);
        this.sellerContentId = TMS4Encrypt.TMS4EGetSellerContentId(this.policyHandle);
        this.hint = TMS4Encrypt.TMS4EGetHint(this.policyHandle);
        this.companyCode = TMS4Encrypt.TMS4EGetCompanyCode(this.policyHandle);
        this.policyType = TMS4Encrypt.TMS4EGetPolicyType(this.policyHandle);
        this.endTime = TMS4Encrypt.TMS4EGetEndTime(this.policyHandle);
        this.policyCount = TMS4Encrypt.TMS4EGetPolicyCount(this.policyHandle);
        this.serviceLevel = TMS4Encrypt.TMS4EGetServiceLevel(this.policyHandle);
        return 0;
    }

    @Override
    public int closeFile() {
        if (this.fileHandle != 0) {
            // The handle is cleared even when the native close reports an error, and that code is
            // returned; with nothing open the result is 0.
            int ret = TMS4Encrypt.TMS4ECloseFile(this.fileHandle);
            this.fileHandle = 0;
            return ret;
        }
        return 0;
    }

    /**
     * Same sequence as openPolicy, but the read gets only a password, an empty second argument and
     * app 0.
     */
    public int openPolicyFile(String password) {
        if (this.policyHandle != 0) {
            TMS4Encrypt.TMS4EReadPolicyClose(this.policyHandle);
            this.policyHandle = 0;
        }
        if (this.fileHandle != 0) {
            TMS4Encrypt.TMS4ECloseFile(this.fileHandle);
            this.fileHandle = 0;
        }
        long[] h = {0};
        int ret = TMS4Encrypt.TMS4EReadPolicyEx(this.path, password, "", 0, h);
        if (ret != 0) {
            return ret;
        }
        this.policyHandle = h[0];
        this.url = TMS4Encrypt.TMS4EGetUrl(this.policyHandle);
        this.watermark = TMS4Encrypt.TMS4EGetWatermark(this.policyHandle);
        this.userId = TMS4Encrypt.TMS4EGetUserId(this.policyHandle);
        this.uuid = TMS4Encrypt.TMS4EGetUuid(this.policyHandle);
        this.sellerId = TMS4Encrypt.TMS4EGetSellerId(this.policyHandle);
        this.sellerContentId = TMS4Encrypt.TMS4EGetSellerContentId(this.policyHandle);
        this.hint = TMS4Encrypt.TMS4EGetHint(this.policyHandle);
        this.companyCode = TMS4Encrypt.TMS4EGetCompanyCode(this.policyHandle);
        this.policyType = TMS4Encrypt.TMS4EGetPolicyType(this.policyHandle);
        this.endTime = TMS4Encrypt.TMS4EGetEndTime(this.policyHandle);
        this.policyCount = TMS4Encrypt.TMS4EGetPolicyCount(this.policyHandle);
        this.serviceLevel = TMS4Encrypt.TMS4EGetServiceLevel(this.policyHandle);
        return 0;
    }

    /**
     * Same as openPolicyFile, except the caller supplies the second read argument as vtXml.
     */
    public int openPolicyWithKey(String key, String vtXml) {
        if (this.policyHandle != 0) {
            TMS4Encrypt.TMS4EReadPolicyClose(this.policyHandle);
            this.policyHandle = 0;
        }
        if (this.fileHandle != 0) {
            TMS4Encrypt.TMS4ECloseFile(this.fileHandle);
            this.fileHandle = 0;
        }
        long[] h = {0};
        int ret = TMS4Encrypt.TMS4EReadPolicyEx(this.path, key, vtXml, 0, h);
        if (ret != 0) {
            return ret;
        }
        this.policyHandle = h[0];
        this.url = TMS4Encrypt.TMS4EGetUrl(this.policyHandle);
        this.watermark = TMS4Encrypt.TMS4EGetWatermark(this.policyHandle);
        this.userId = TMS4Encrypt.TMS4EGetUserId(this.policyHandle);
        this.uuid = TMS4Encrypt.TMS4EGetUuid(this.policyHandle);
        this.sellerId = TMS4Encrypt.TMS4EGetSellerId(this.policyHandle);
        this.sellerContentId = TMS4Encrypt.TMS4EGetSellerContentId(this.policyHandle);
        this.hint = TMS4Encrypt.TMS4EGetHint(this.policyHandle);
        this.companyCode = TMS4Encrypt.TMS4EGetCompanyCode(this.policyHandle);
        this.policyType = TMS4Encrypt.TMS4EGetPolicyType(this.policyHandle);
        this.endTime = TMS4Encrypt.TMS4EGetEndTime(this.policyHandle);
        this.policyCount = TMS4Encrypt.TMS4EGetPolicyCount(this.policyHandle);
        this.serviceLevel = TMS4Encrypt.TMS4EGetServiceLevel(this.policyHandle);
        return 0;
    }

    public int activatePolicy(String url) {
        // Activation is only needed when hint bit 0x10000 is set.
        if ((this.hint & 0x10000) == 0) {
            if (this.debug) {
                Log.d(this.tag, decodeWithKey(0, '\uab54', new char[]{}, new char[]{}, new char[]{}).intern());
            }
            return 0;
        }
        // An empty url falls back to the one cached from the policy; a null url throws
        // NullPointerException here.
        if (url.equals("")) {
            url = this.url;
        }
        // 1001 is returned when any of the four ids needed for the request is null.
        if (this.uuid == null) {
            return 1001;
        }
        if (this.userId == null) {
            return 1001;
        }
        if (this.sellerId == null) {
            return 1001;
        }
        if (this.sellerContentId == null) {
            return 1001;
        }
        // One entry maps uuid, userId, sellerId and sellerContentId onto type, value, name and
        // description, and the JSON body carries count 1.
        Header entry = new Header().setType(this.uuid).setValue(this.userId).setName(this.sellerId).setDescription(this.sellerContentId);
        List<Header> hdrs = new ArrayList<>();
        hdrs.add(entry);
        String str2 = new EntryJsonEncoder().setCount(1).setEntries(hdrs).toJson();
        String strResult = "";
        if (this.debug) {
            Log.d(this.tag, decodeSeeded(new char[]{}).intern() + str2);
        }
        try {
            // Waits on the task's result through get(), blocking the calling thread; a null result
            // returns 38.
            strResult = new HttpJsonTask().execute(url, str2).get();
            if (strResult == null) {
                return 38;
            }
            if (this.debug) {
                Log.d(this.tag, decodeWithKey(0, '\ua7c4', new char[]{}, new char[]{}, new char[]{}).intern());
            }
        } catch (Exception ex) {
            // Exceptions are only printed, and execution goes on with strResult as it was before
            // the call.
            ex.printStackTrace();
        }
        // A reply made only of digits is read as a status code from the server and returned as it
        // is.
        if (TextUtils.isDigitsOnly(strResult)) {
            return Integer.parseInt(strResult);
        }
        long[] h = new long[1];
        // Any other reply is handed to the library as the content key. On success the library
        // supplies a new policy handle that replaces the old one; otherwise its error code is
        // returned.
        int rtn = TMS4Encrypt.TMS4ESetCEK(this.policyHandle, h, strResult);
        if (rtn == 0) {
            this.policyHandle = h[0];
            return 0;
        }
        return rtn;
    }

    @Override
    public void send(OutputStream os, RangeRequest request, int bufferSize) {
        if (this.debug) {
            Log.e(this.tag, decodeInts(new int[]{}, 29).intern() + this.fileHandle
                    + decodeWithKey(0, '\uf3a0', new char[]{}, new char[]{}, new char[]{}).intern() + bufferSize);
        }
        // Any running stream is interrupted before a new one starts, so one PolicyFile feeds one
        // stream at a time.
        if (this.sender != null) {
            interruptSender();
        }
        File target = new File(this.path);
        // fileHandle must already come from openFile. The size passed to the header is the on-disk
        // length minus overhead, and output goes through a buffered wrapper around os.
        this.sender = new StreamThread(this.fileHandle, request.getRange(), request.buildHeader(this.fileHandle, target.length() - this.overhead, formatDate(target.lastModified()), getMimeType()), new BufferedOutputStream(os));
        this.sender.setBufferSize(bufferSize);
        this.sender.start();
    }

    @Override
    public int openFile() {
        // A policy must be open; otherwise NO_POLICY is returned without calling the library.
        if (this.policyHandle == 0) {
            return PolicyConstants.NO_POLICY;
        }
        long[] h = new long[1];
        int ret = TMS4Encrypt.TMS4EOpenFile(this.policyHandle, h);
        if (this.debug) {
            Log.e(this.tag, decodeText(false, new byte[]{}, new int[]{}).intern() + Integer.toString(ret)
                    + decodeText(true, new byte[]{}, new int[]{}).intern() + Long.toString(h[0]));
        }
        // Only a zero return stores the new handle. On failure, fileHandle keeps its earlier value
        // and the library's code is returned.
        if (ret == 0) {
            this.fileHandle = h[0];
            return 0;
        }
        if (this.debug) {
            Log.e(this.tag, decodeReversed(9, 6, new char[]{}, 260, true).intern() + Integer.toString(ret));
        }
        h[0] = 0;
        return ret;
    }

    public String getUserId() {
        // Each getter follows this rule: it throws IllegalStateException until one of the open
        // methods has succeeded, then returns the value cached at open time.
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.userId;
    }

    public String getUrl() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.url;
    }

    public String getWatermark() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.watermark;
    }

    public int getCompanyCode() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.companyCode;
    }

    public int getHint() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.hint;
    }

    public String getSellerId() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.sellerId;
    }

    public String getSellerContentId() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.sellerContentId;
    }

    public String getUuid() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.uuid;
    }

    public int getPolicyCount() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.policyCount;
    }

    public int getPolicyType() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.policyType;
    }

    public int getServiceLevel() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.serviceLevel;
    }

    public int getEndTime() {
        if (this.policyHandle == 0) {
            throw new IllegalStateException(decodeWithTable(null, 127, null, new byte[]{}).intern());
        }
        return this.endTime;
    }
}
