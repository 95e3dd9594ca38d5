/*
 * Runs a thread that listens on a server socket and hands each accepted client to a Dispatcher
 * through serve. The constructor opens the socket, using TLS from an SSLContext with SslHelper key
 * managers when TMS4WebServer.isCheckPieVersion() is true and a plain ServerSocket otherwise, and
 * moves to higher ports when binding fails. run accepts clients until stopServer closes the socket
 * or clears the running flag, or the thread is interrupted, and tunes keep-alive and no-delay on
 * each client. Log text, the SSL protocol name and the exception message are rebuilt at run time
 * by static decoders that share the static offsets and tables.
 */
package com.dalvilia.tms4webserver.dispatch;

import android.os.Build;
import android.util.Log;

import com.shield.crypto.TeaCipher;
import com.dalvilia.tms4webserver.TMS4WebServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SocketAcceptor extends Thread {
    private static int charOffset = 3;
    private static int baseOffset = 457512397;
    private static int byteOffset = 126;
    private static int charSalt = 7907137;
    private static int counter = 1;
    private static int lastIndex = 0;
    private static boolean useByteInput = true;
    private static boolean useCharInput = true;

    /**
     * Tables the decoders read: decodeLiteral uses byteTable, or shortTable when byteTable is
     * null; decodeInts uses intTable as its key schedule; decryptString uses charTable;
     * decryptChars uses stringData.
     */
    private static short[] shortTable;
    private static byte[] byteTable = {};
    private static int[] intTable = {};
    private static char[] charTable = {};
    private static char[] stringData = {};

    // Round function over the cipher's four S-boxes.
    private static int feistelF(int x) {
        // Splits x into four bytes, high to low, and uses one per S-box, combining them as ((S0 +
        // S1) ^ S2) + S3 with int wraparound; cryptBlock calls it once per round.
        TeaCipher cipher = TeaCipher.INSTANCE;
        return ((cipher.sboxes[0][x >>> 24] + cipher.sboxes[1][(x >>> 16) & 0xff]) ^
                cipher.sboxes[2][(x >>> 8) & 0xff]) + cipher.sboxes[3][x & 0xff];
    }

    /**
     * Swaps elements from both ends toward the middle, in place; with an odd length the middle
     * element stays put.
     */
    private static void reverseWords(int[] pack) {
        for (int i = 0; i < pack.length / 2; i++) {
            int temp = pack[i];
            pack[i] = pack[pack.length - i - 1];
            pack[pack.length - i - 1] = temp;
        }
    }

    /**
     * Returns an even value near x/2: multiples of 4 give x/2 (8 gives 4), other even values give
     * x/2 + 1 (6 gives 4), and odd values give the first even number above x/2 (7 and 5 both give
     * 4).
     */
    private static int halfRoundUp(int x) {
        if (x % 2 == 0) {
            if (x % 4 == 0) return x / 2;
            return 1 + x / 2;
        }
        int half = x / 2;
        int next = 1 + half;
        if (next % 2 == 0) return next;
        return 2 + half;
    }

    // Maps each input value, read back to front, through the char table.
    private static String decryptString(char[] chars, int base, int[] ints, byte[] bytes) {
        // Picks one input array by the static flags: bytes when useByteInput is set, else chars
        // when useCharInput is set, else ints; output position k takes input position limit-1-k,
        // so the result is in reverse order.
        char[] output = charTable;
        int shift = charOffset;

        if (useByteInput) {
            final int limit = bytes.length;
            final char[] rotBuf = new char[limit];
            lastIndex = (counter + 59) % 128;
            for (int loopIdx = 0; loopIdx < limit; loopIdx++) {
                // Byte values add base to form the charTable index, so a negative byte stays in
                // range: byte -5 with base 127 reads charTable[122]; the char and int branches
                // subtract base instead.
                rotBuf[loopIdx] = (char) (output[bytes[(limit - 1) - loopIdx] + base] - shift);
            }
            return new String(rotBuf);
        }
        if (useCharInput) {
            final int limit = chars.length;
            final char[] rotBuf = new char[limit];
            for (int loopIdx = 0; loopIdx < limit; loopIdx++) {
                rotBuf[loopIdx] = (char) (output[chars[(limit - 1) - loopIdx] - base] - shift);
                lastIndex = (counter + 27) % 128;
            }
            return new String(rotBuf);
        }
        final int limit = ints.length;
        final char[] rotBuf = new char[limit];
        for (int loopIdx = 0; loopIdx < limit; loopIdx++) {
            rotBuf[loopIdx] = (char) (output[ints[(limit - 1) - loopIdx] - base] - shift);
            lastIndex = (counter + 125) % 128;
        }
        return new String(rotBuf);
    }

    // meta holds offset into stringData, length, subtracted shift and rotation.
    private static String decryptChars(boolean doReverse, byte[] mask, int[] meta) {
        // Steps run in a fixed order that must match how the data was stored: copy the slice, undo
        // the mask chain, rotate, reverse, then subtract the shift.
        char prev = 0;
        int p0 = meta[0];
        int limit = meta[1];
        int p2 = meta[2];
        int p3 = meta[3];
        char[] data = new char[limit];
        System.arraycopy(stringData, p0, data, 0, limit);
        if (mask != null) {
            final char[] work = new char[limit];
            counter = (lastIndex + 53) % 128;
            for (int idx = 0; idx < limit; idx++) {
                if (mask[idx] == 1) {
                    // Each output is twice the stored char, plus 1 where the mask bit is 1, minus
                    // the previous output; for data {3,5} and mask {1,0} this gives 7, then 10-7 =
                    // 3.
                    work[idx] = (char) ((data[idx] << 1) + 1 - prev);
                } else {
                    work[idx] = (char) ((data[idx] << 1) - prev);
                }
                prev = work[idx];
            }
            data = work;
            lastIndex = (counter + 21) % 128;
        }
        if (p3 > 0) {
            lastIndex = (counter + 15) % 128;
            // Rotates left by p3: the first p3 chars move to the end, so "abcde" with p3 = 2
            // becomes "cdeab".
            char[] head = Arrays.copyOfRange(data, 0, p3);
            char[] tail = Arrays.copyOfRange(data, p3, limit);
            int tailLength = limit - p3;
            System.arraycopy(tail, 0, data, 0, tailLength);
            System.arraycopy(head, 0, data, tailLength, p3);
        }
        if (doReverse) {
            char[] rev = new char[limit];
            lastIndex = (counter + 43) % 128;
            for (int ri = 0; ri < limit; ri++) {
                rev[ri] = data[limit - ri - 1];
            }
            data = rev;
        }
        if (p2 > 0) {
            counter = (lastIndex + 93) % 128;
            for (int i = 0; i < limit; i++) {
                data[i] -= meta[2];
            }
        }
        return new String(data);
    }

    /**
     * Packs four 16-bit chars into two ints, runs 16 rounds keyed by pack[0..15], whitens with
     * pack[16] and pack[17], and writes the swapped halves back into words; pack needs at least 18
     * entries.
     */
    private static int[] cryptBlock(char[] words, int[] pack, boolean encrypt) {
        int left = (words[0] << 16) + words[1];
        int right = (words[2] << 16) + words[3];
        if (!encrypt) {
            // Decryption reverses the key array so the round keys are used from last to first.
            reverseWords(pack);
        }
        for (int i = 0; i < 16; i++) {
            int tmp = left ^ pack[i];
            left = right ^ feistelF(tmp);
            right = tmp;
        }
        int u1 = pack[16] ^ left;
        int u2 = pack[17] ^ right;
        int[] result = {u2, u1};
        words[0] = (char) (u2 >>> 16);
        words[1] = (char) u2;
        words[2] = (char) (u1 >>> 16);
        words[3] = (char) u1;
        if (!encrypt) {
            // Restores the caller's key order; decodeInts reuses one key array for every block, so
            // leaving it reversed would corrupt each block after the first.
            reverseWords(pack);
        }
        return result;
    }

    private static String decodeLiteral(byte mask, short delta, int first, int index, int len) {
        StringBuilder buf = new StringBuilder();
        // count is len shifted by byteOffset, so len -120 gives 6 chars; only len == -1 -
        // byteOffset takes the lookup branch.
        int count = len + byteOffset;
        // A length of -1 means the real length is stored in the tables.
        boolean lookedUp = count == -1;
        if (lookedUp) {
            counter = (lastIndex + 89) % 128;
            if (byteTable != null) {
                lastIndex = (counter + 33) % 128;
                // Narrowing to byte wraps the sum into -128..127 before it becomes the length.
                count = (byte) (byteTable[baseOffset + index] + byteOffset);
            } else {
                count = (short) (shortTable[baseOffset + index] + byteOffset);
            }
        }
        if (count > 0) {
            lastIndex = (counter + 109) % 128;
            // The table is read backward, from the last step position down toward index +
            // baseOffset; a looked-up length sits at the first slot, so the steps start one slot
            // later.
            int pos = index + count - 2 + baseOffset + (lookedUp ? 1 : 0);
            char ch = (char) (first + charSalt);
            buf.append(ch);
            for (int cnt = 1; cnt < count; cnt++) {
                lastIndex = (counter + 123) % 128;
                short step;
                if (byteTable != null) {
                    step = (byte) (byteTable[pos] + delta);
                } else {
                    step = (short) (shortTable[pos] + delta);
                }
                pos--;
                // Compound assignment narrows back to char, so the running value wraps modulo
                // 65536.
                ch += step ^ mask;
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * Each pair of ints is one 64-bit block that yields four chars, so pack must have even length;
     * four ints give eight chars and count 7 keeps the first seven.
     */
    private static String decodeInts(int[] pack, int count) {
        char[] block = new char[4];
        char[] out1 = new char[pack.length << 1];
        // A clone lets cryptBlock reverse the key in place without touching the shared intTable.
        int[] localKey = (int[]) intTable.clone();
        lastIndex = (counter + 17) % 128;
        for (int i = 0; i < pack.length; i += 2) {
            lastIndex = (counter + 11) % 128;
            block[0] = (char) (pack[i] >>> 16);
            block[1] = (char) pack[i];
            block[2] = (char) (pack[i + 1] >>> 16);
            block[3] = (char) pack[i + 1];
            cryptBlock(block, localKey, false);
            int pos = i << 1;
            out1[pos] = block[0];
            out1[pos + 1] = block[1];
            out1[pos + 2] = block[2];
            out1[pos + 3] = block[3];
        }
        return new String(Arrays.copyOfRange(out1, 0, count));
    }

    private void openServerSocket(int givenPort) {
        // Recursive retries stop here once any attempt has bound a socket.
        if (serverSocket != null) return;
        try {
            if (TMS4WebServer.isCheckPieVersion()) {
                SSLContext ctx = SSLContext.getInstance(decodeLiteral((byte) 44, (short) -105, -7907053,
                        -457512397, -123).intern());
                ctx.init(SslHelper.loadKeyManagers(), null, null);
                // Backlog 0 requests the default queue length, and a null address binds all local
                // interfaces.
                serverSocket = ctx.getServerSocketFactory().createServerSocket(givenPort, 0, null);
                return;
            }
            serverSocket = new ServerSocket(givenPort);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (BindException e) {
            // Port unavailable: try the next one, stepping back once when past the valid range.
            if (givenPort >= 65535) {
                if (steppedBack) {
                    e.printStackTrace();
                    return;
                }
                steppedBack = true;
                givenPort -= 1000;
                lastIndex = (counter + 41) % 128;
            }
            openServerSocket(givenPort + 1);
        } catch (IOException e) {
            // On any failure other than a bind conflict, serverSocket stays null, so getPort
            // throws and run returns at once.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when every difference between neighbouring chars fits in a signed byte; "az" has
     * difference 25 and passes, while empty or one-char strings pass trivially.
     */
    private static boolean isByteSafe(String s) {
        boolean safe = true;
        int i = 1;
        while (i < s.length()) {
            char c1 = s.charAt(i - 1);
            char c2 = s.charAt(i);
            int diff = c2 - c1;
            if ((byte) diff != diff) {
                safe = false;
                break;
            }
            i++;
        }
        return safe;
    }

    public SocketAcceptor(int port, Dispatcher connectionHandler) {
        // The socket is opened before the handler is stored; only run uses the handler.
        openServerSocket(port);
        this.connectionHandler = connectionHandler;
    }

    int status;
    /**
     * Written by stopServer from another thread and read by the accept loop, so it needs volatile.
     */
    private volatile boolean running;
    /**
     * Limits openServerSocket to a single step back below the port range.
     */
    private boolean steppedBack;
    private ServerSocket serverSocket = null;
    boolean logging = true;
    String logTag = decryptString((char[]) null, 127, (int[]) null, new byte[]{}).intern();
    private Dispatcher connectionHandler;

    public void stopServer() {
        try {
            // Closing the socket makes a blocked accept throw, which wakes the loop; if close
            // throws, running stays true and the throwable is rethrown unchecked.
            if (serverSocket != null) serverSocket.close();
            this.running = false;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public int getPort() {
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        counter = (lastIndex + 19) % 128;
        // Reached when no socket could be opened.
        throw new IllegalStateException(decodeLiteral((byte) -113, (short) -44, -7907054, -457512395, -103).intern());
    }

    @Override
    public void run() {
        // If stopServer ran before start, this sets the flag again, but the closed-socket check
        // still ends the loop.
        running = true;
        if (logging && serverSocket != null) {
            Log.e(logTag, decodeInts(new int[]{-1039309656, -893015829, -641721152, 1860061072}, 7).intern() + serverSocket.getLocalPort());
            lastIndex = (counter + 89) % 128;
        }
        while (serverSocket != null) {
            counter = (lastIndex + 35) % 128;
            if (!running) break;
            if (Thread.currentThread().isInterrupted()) break;
            if (serverSocket.isClosed()) {
                lastIndex = (counter + 55) % 128;
                break;
            }
            try {
                Socket clientSocket = serverSocket.accept();
                if (clientSocket == null) continue;
                if (TMS4WebServer.isCheckPieVersion()) {
                    ((SSLSocket) clientSocket).addHandshakeCompletedListener(new HandshakeLogger(SocketAcceptor.this));
                    counter = (lastIndex + 123) % 128;
                }
                // On device models matching the decoded prefix with API 15 or later, the current
                // keep-alive is logged and keep-alive and no-delay are forced; other clients get
                // them below only when keep-alive is off.
                if (Build.MODEL.startsWith(decryptChars(false, new byte[]{}, new int[]{}).intern())
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    lastIndex = (counter + 15) % 128;
                    if (logging) {
                        Log.e(logTag, decryptChars(true, null, new int[]{}).intern() + clientSocket.getKeepAlive());
                        counter = (lastIndex + 63) % 128;
                    }
                    clientSocket.setKeepAlive(true);
                    clientSocket.setTcpNoDelay(true);
                    counter = (lastIndex + 1) % 128;
                }
                if (!clientSocket.getKeepAlive()) {
                    counter = (lastIndex + 47) % 128;
                    clientSocket.setKeepAlive(true);
                    clientSocket.setTcpNoDelay(true);
                }
                if (logging) {
                    Log.e(logTag, decodeLiteral((byte) 80, (short) -85, -7907022, -457512373, -112).intern() + clientSocket.toString());
                    counter = (lastIndex + 87) % 128;
                }
                // The next accept happens only after serve returns.
                this.connectionHandler.serve(clientSocket);
            } catch (IOException e) {
                // A closed socket also lands here; the loop then re-checks running, interruption
                // and isClosed before accepting again.
                e.printStackTrace();
            }
            lastIndex = (counter + 53) % 128;
        }
        if (logging) {
            // The exit log appends this thread's id.
            Log.e(logTag, decryptString((char[]) null, 127, (int[]) null, new byte[]{}).intern() + getId());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
