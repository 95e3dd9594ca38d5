/*
 * STAND-IN for the NCG native core (NcgCoreWrapper over the native library), which cannot be
 * had. It reads local files in the plain test format of NcgNativeBridge (header check, read,
 * seek, tell, sizes) and decrypts nothing. It holds no licence and accepts none: the licence
 * server it stands for refuses every request, and every licence check answers "no licence".
 * Servers it would talk to (licence, secure time, custom channel) are not contacted.
 */
package com.privofen.ncg.jni;

import com.privofen.ncg2.Ncg2Exception;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out every context from one counter: init, createNcgCencContext and createNcgFileContext
 * each take the next value of nextHandle, which starts at 1 and rises by one. A file context lives
 * in files from createNcgFileContext until destroyNcgFileContext. openAndVerifyFile must come
 * before any read, seek or tell; without it those give ERR_INVALID_FILE or -1. Opening checks the
 * header through the bridge and ignores verify. It leaves the file pointer on the first content
 * byte, so fread, fseek and ftell count positions from the content start. clear closes every open
 * file, drops all file contexts and sets the core context to 0.
 */
public class NcgCoreWrapper {
    private static final int OK = 0;
    private static final int ERR_INVALID_FILE = -1;
    private static final int ERR_IO = -2;
    private static final String REFUSED = "The licence server refused the request.";

    private static final class FileContext {
        RandomAccessFile file;
        long headerSize;
    }

    private final NcgNativeBridge bridge;
    private final AtomicLong nextHandle = new AtomicLong(1);
    private final Map<Long, FileContext> files = new ConcurrentHashMap<Long, FileContext>();
    private long coreContext;
    private String lastErrorMsg = "";

    public NcgCoreWrapper(NcgNativeBridge bridge) {
        this.bridge = bridge;
    }

    public int init(String deviceId, String internalDeviceId, String deviceModel, String dbPath) {
        coreContext = nextHandle.getAndIncrement();
        return OK;
    }

    public void clear() {
        for (Long handle : files.keySet()) {
            closeFile(handle);
        }
        files.clear();
        coreContext = 0;
    }

    public long getNcgCoreContext() {
        return coreContext;
    }

    // The stand-in makes no HTTP request and calls nothing back, and has no log or tuning that
    // these switches would change.
    public void setHttpRequestJniCallback(HttpRequestJniCallback callback) {}
    public void setNcgSdkHelperCallback(NcgSdkHelperCallback callback) {}
    public void addHttpCustomHeader(String key, String value) {}
    public void clearHttpCustomHeader() {}
    public void enableLog(int enable) {}
    public void enableParsedXMLLog(int enable) {}
    public void enableSeucreDeviceID(int enable) {}
    public void HTTP_SetLowPerfermenceDevice(boolean lowPerformance) {}

    public int isDeviceRooted() {
        for (String su : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(su).exists()) {
                return 1;
            }
        }
        return 0;
    }

    public int isVirtualMachine() {
        String hardware = android.os.Build.HARDWARE;
        return "goldfish".equals(hardware) || "ranchu".equals(hardware) ? 1 : 0;
    }

    // ---- Servers: none is contacted; the licence server stand-in refuses everything.

    private int refuse() {
        lastErrorMsg = REFUSED;
        return Ncg2CoreErrorCode.NETWORK_ERROR;
    }

    public int initSecureTimeAndCheckAppID(String packageName, int policyCode, int executionLimit, String url,
            HttpRequestJniCallback callback) {
        lastErrorMsg = "The secure time server is not reachable.";
        return Ncg2CoreErrorCode.SECURE_CLOCK_NOT_READY;
    }

    /** No secure time has been set, so there is none to tell or to save. */
    public String getCurrentSecureTime() {
        return "";
    }

    public void writeSecureTimeToFile() {}

    public int downloadLicense(String did, String cid, String siteId, String dcode, String packageName, String url,
            boolean renew, HttpRequestJniCallback callback) {
        return refuse();
    }

    public int downloadLicenseByToken(String did, String token, String vcode, String dcode, String packageName,
            String url, boolean renew, HttpRequestJniCallback callback) {
        return refuse();
    }

    public int LicMgr_MakeContentsRORequestMsg(String cid, String seed, String siteId, byte[] message, int[] length) {
        return refuse();
    }

    public int LicMgr_ParseAndSaveROMsg(String response, boolean renew) {
        lastErrorMsg = REFUSED;
        return Ncg2CoreErrorCode.INVALID_XML_RESPONSE;
    }

    public int sendCustomChannelRequest(String url, String request, HttpRequestJniCallback callback, String[] response) {
        return refuse();
    }

    public int downloadAndDecryptByNcgSdkPrivateKey(String url, HttpRequestJniCallback callback, String[] result) {
        return refuse();
    }

    public String getLastErrorMsg() {
        return lastErrorMsg;
    }

    // No server answer is ever received, so there is no server error or request/response data.
    public int getLastServerErrorCode() {
        return 0;
    }

    public String getLastServerErrorMsg() {
        return "";
    }

    public String getLastRequestRowData() {
        return "";
    }

    public String getLastRequestPlainData() {
        return "";
    }

    public String getLastResponseRowData() {
        return "";
    }

    // ---- Licences: none is held and none is accepted.

    public int checkLicenseValidationByCID(String cid, String sid) {
        return Ncg2CoreErrorCode.LICENSE_NOT_EXIST;
    }

    public int getLicenseInfoExByCID(String cid, String sid, byte[] start, byte[] end, int[] verificationMethod,
            long[] durationHour, long[] totalCount, long[] remainCount, byte[] option) {
        return Ncg2CoreErrorCode.LICENSE_NOT_EXIST;
    }

    public void addLicense(String binding, String licenseData) throws Ncg2Exception {
        throw new Ncg2Exception(REFUSED, Ncg2CoreErrorCode.LICENSE_NOT_EXIST);
    }

    public void addLicense(String siteId, String cid, String binding, String licenseData, int options,
            int alterTempDay, int alterDeleteDay) throws Ncg2Exception {
        throw new Ncg2Exception(REFUSED, Ncg2CoreErrorCode.LICENSE_NOT_EXIST);
    }

    public int LicMgr_RemoveContentsLicense(String cid, String sid) {
        return Ncg2CoreErrorCode.LICENSE_NOT_FOUND;
    }

    public void LicMgr_RemoveRODBFile(String path) {}
    public void LicMgr_DeleteAllContentsLicense() {}
    public void LicMgr_RemoveAllTemporaryLicense() {}

    /** The vendor's SD card binding derives CIDs the stand-in cannot make: no CID ever matches. */
    public String SDCARDBINDING_CreateCID(String sdcardId, long contentSize) {
        return "";
    }

    public void SDCARDBINDING_AddLicense(String sdcardId, long contentSize) {}

    public int setLicense(long fileContext) {
        return Ncg2CoreErrorCode.LICENSE_NOT_EXIST;
    }

    public int decreaseRemainPlayCount(long fileContext) {
        return 0;
    }

    // ---- CENC: contexts can be made, but no licence is ever set on them.

    public long createNcgCencContext() {
        return nextHandle.getAndIncrement();
    }

    public int prepareCencDecrypt(long cencContext) {
        return OK;
    }

    public int setLicenseForCenc(long cencContext, String cid, String licensePath) {
        return Ncg2CoreErrorCode.LICENSE_NOT_EXIST;
    }

    public int decryptCencSample(long cencContext, byte[] iv, byte[] input, int length, byte[] output) {
        return Ncg2CoreErrorCode.LICENSE_NOT_EXIST;
    }

    public void clearCencDecrypt(long cencContext) {}
    public void destroyNcgCencContext(long cencContext) {}

    // ---- Other content formats the stand-in does not know.

    public int isPallyconFile(String path) {
        return 0;
    }

    public int checkMethodTypeA(String path) {
        return 0;
    }

    public String readPallyconInfoTypeA() {
        return "";
    }

    public String readPallyconInfoTypeB() {
        return "";
    }

    public String readPallyconInternalInfoTypeA() {
        return "";
    }

    // ---- Files in the test format.

    public int isNcgHeader(byte[] header) {
        return bridge.headerSize(header, header.length) > 0 ? 1 : 0;
    }

    public int isNcgFile(String path) {
        return bridge.headerSize(path) > 0 ? 1 : 0;
    }

    public long createNcgFileContext() {
        long handle = nextHandle.getAndIncrement();
        files.put(handle, new FileContext());
        return handle;
    }

    public int openAndVerifyFile(long fileContext, String path, int verify) {
        FileContext ctx = files.get(fileContext);
        long headerSize = bridge.headerSize(path);
        if (ctx == null || headerSize <= 0) {
            lastErrorMsg = "Not a file in the stand-in's NCG test format: " + path;
            return ERR_INVALID_FILE;
        }
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            if (file.length() < headerSize) {
                file.close();
                lastErrorMsg = "Truncated header: " + path;
                return ERR_INVALID_FILE;
            }
            file.seek(headerSize);
            ctx.file = file;
            ctx.headerSize = headerSize;
            return OK;
        } catch (IOException e) {
            lastErrorMsg = e.getMessage();
            return ERR_IO;
        }
    }

    public void closeFile(long fileContext) {
        FileContext ctx = files.get(fileContext);
        if (ctx != null && ctx.file != null) {
            try {
                ctx.file.close();
            } catch (IOException ignored) {
            }
            ctx.file = null;
        }
    }

    public void destroyNcgFileContext(long fileContext) {
        closeFile(fileContext);
        files.remove(fileContext);
    }

    public long getHeaderSize(long fileContext) {
        FileContext ctx = files.get(fileContext);
        return ctx == null ? 0 : ctx.headerSize;
    }

    public long getContentSize(long fileContext) {
        FileContext ctx = files.get(fileContext);
        try {
            return ctx == null || ctx.file == null ? 0 : ctx.file.length() - ctx.headerSize;
        } catch (IOException e) {
            return 0;
        }
    }

    public int NcgFile_fread(long fileContext, byte[] buffer, long size, long[] readSize) {
        FileContext ctx = files.get(fileContext);
        if (ctx == null || ctx.file == null) {
            return ERR_INVALID_FILE;
        }
        try {
            int count = ctx.file.read(buffer, 0, (int) Math.min(size, buffer.length));
            readSize[0] = Math.max(count, 0);
            return OK;
        } catch (IOException e) {
            lastErrorMsg = e.getMessage();
            return ERR_IO;
        }
    }

    /** origin: 0 from the start of the content, 1 from the current position, 2 from its end. */
    public int NcgFile_fseek(long fileContext, long offset, int origin) {
        FileContext ctx = files.get(fileContext);
        if (ctx == null || ctx.file == null) {
            return ERR_INVALID_FILE;
        }
        try {
            long base = origin == 0 ? 0 : origin == 1 ? ctx.file.getFilePointer() - ctx.headerSize
                    : ctx.file.length() - ctx.headerSize;
            if (base + offset < 0) {
                return ERR_IO;
            }
            ctx.file.seek(ctx.headerSize + base + offset);
            return OK;
        } catch (IOException e) {
            lastErrorMsg = e.getMessage();
            return ERR_IO;
        }
    }

    public long NcgFile_ftell(long fileContext) {
        FileContext ctx = files.get(fileContext);
        try {
            return ctx == null || ctx.file == null ? -1 : ctx.file.getFilePointer() - ctx.headerSize;
        } catch (IOException e) {
            return -1;
        }
    }
}
