/*
 * Declares native instance methods whose bodies live in a native library. Java here only fixes
 * each call's parameter and return types. Most methods take a long handle first, and many others
 * take a byte array plus a separate length and a long[] for output. The class loads no library
 * itself, so any call throws UnsatisfiedLinkError unless a matching library was loaded before.
 */
package com.privofen.ncg.jni;

/**
 * JNI bindings; method names are fixed by the native library.
 */
public class LsoSqEPSTPtksWokcBvZ {
	/**
	 * The length is passed apart from the array, so the native side is not bound to data.length.
	 * The long[] lets native code write values back, because Java arrays are passed by reference.
	 */
	public native int AGUUkgFerylagBDUjcqJ(long handle, byte[] data, long dataLength, long[] outValues);

	public native int APYURQAhuxtkGRIFIzrp(long handle, byte[] data);

	public native int ARONrFOCigMfJcgOmZGL(long handle, String key, String value);

	/**
	 * String[] outResult is the only way besides the int return for this call to hand a string
	 * back. A caller must pass an array of at least one element for anything to be written.
	 */
	public native int AfMFQjGOQluesWDlqBBX(long handle, String key, String value, HttpRequestJniCallback callback, String[] outResult);

	/**
	 * Takes both a byte array and an explicit inputLength, and writes into a caller-supplied
	 * output array. The caller chooses that array's size, since Java does not size it here.
	 */
	public native int AnmXLmZeNEUkhhKGSTGg(long handle, byte[] key, byte[] input, int inputLength, byte[] output);

	/**
	 * This signature (data, length, long[] outHandle, int result) recurs in many methods below.
	 * outHandle is written through the array reference, and the int carries the status.
	 */
	public native int AobHXmZDzVvQfGDQOdWC(byte[] data, long dataLength, long[] outHandle);

	/**
	 * Void calls that take only a handle report nothing back to Java, so any failure inside them
	 * cannot be seen from here.
	 */
	public native void BBbwknpqGLMaNHXbXQGk(long handle);

	public native int BTydzSeXXvGfTVbLyiDO(byte[] data, long dataLength, long[] outHandle);

	public native void BaLNrdjqhMtxIvjVslXG(long handle, int value);

	public native void BeeyKrDdGlyPHraVmvkj(long handle, HttpRequestJniCallback callback);

	public native int CBHemUIKjEZZivdftTKS(byte[] data, long dataLength, long[] outHandle);

	/**
	 * Parameters are passed in fixed order. Swapping the two int arguments or the two strings
	 * still compiles but changes what native code receives.
	 */
	public native int CVbpGhsZRbuKJdyyYmaZ(long handle, String path, String key, boolean flag, String name, String value, int mode,
			int offset, int length);

	/**
	 * Returns a String built by native code, which may be null if the native side returns a null
	 * reference.
	 */
	public native String CeeWXkGzVGYAzZCtJYuG(long handle);

	public native void CvLrrOppjAVIlUCutjTC(long handle);

	public native int DLZnVNtmTDVYkeFnVial(byte[] data, long dataLength, long[] outHandle);

	public native String DSMpchOTlfkqWhbhSgTX(long handle);

	public native String DegdifypaEEfgQkodyuf(long handle);

	public native int DwfdRgyVCWfdfWtasdvW(long handle);

	public native void EWItWJsjfhfqnvFEMjOa(long handle);

	public native int EauieviEfhjqSWQjkdof(long handle, String value);

	public native void EjplLPycMkmmtATXkNnH(long handle);

	/**
	 * Passes a listener object into native code. Whether it is called during this call or kept for
	 * later is decided natively.
	 */
	public native void FWRFfEJNgijLqAvdnHls(long handle, OnNcgLocalWebServerListener listener);

	public native void FXQgCfYBkpnGPFwrPBzL(long handle, int value);

	public native int GAqNeYwqHuUpPJrJnaRX(byte[] data, long dataLength, long[] outHandle);

	public native String GKEiKewEKvWAhCMKZwQT(long handle);

	public native String GKFKJqDqnToPUWRHgblU(long handle);

	public native void GlcDJOyjgJbHXKZkOybC(long handle, NcgSdkHelperCallback callback);

	public native int HipbfpOEpaTNzajcWSUW(long handle, String value, int flags);

	public native int HjScdsIVvAOYpgyszNry(byte[] data, long dataLength, long[] outHandle);

	public native void IhAcwqaLKSaRnTlikJqU(long handle, int value);

	/**
	 * Shares its exact signature with hjOptaguyrILGDGhOFTk, so the two can only be told apart by
	 * name.
	 */
	public native int JmzsyZObAqspZNkFFrDY(long handle, String path, String userId, String deviceId, String contentId, String key, String value,
			boolean flag, HttpRequestJniCallback callback);

	public native String MPxYVwnXnLMISrCOsNkc(long handle);

	public native int MniizCpZhcOglBdYJANZ(long handle, String key, String value);

	public native int NHXcmrhzbsxBHnxMZtgR(byte[] data, long dataLength, long[] outHandle);

	public native int NRuaiArgdFYKIkqmsWEZ(long handle);

	public native int NtlRlFnboidAwFghToaU(byte[] data, long dataLength, long[] outHandle);

	public native int NxxvrlMyuXeUglTubPCj(long handle, String value, HttpRequestJniCallback callback, String[] outResult);

	/**
	 * Returns a long rather than an int status, so error reporting for this call depends on the
	 * value itself.
	 */
	public native long OAbYkzjFrJlhRrdFgphq(long handle);

	public native int ODqMJmwYdulrQypaqduJ(byte[] data, long dataLength, long[] outHandle);

	public native int OIZBDZqpShULaKQYvxol(long handle, String value, boolean flag);

	public native void OcYRsGHGPiKILGgAAuSH(long handle, String value, long length);

	/**
	 * bufferLength and the long offset are separate from the array, and nothing in Java checks
	 * them against buffer.length.
	 */
	public native int OhDyjPjLXDfbIoGoffdZ(long handle, byte[] buffer, int bufferLength, long offset);

	public native String QGypUFqTIWBhubxziIqi(long handle);

	public native int QsEukTuFxWyKNdXcmTcZ(byte[] data, long dataLength, long[] outHandle);

	public native int QxcvLTFFPgfPMmOVNQXI(byte[] data, long dataLength, long[] outHandle);

	public native int ROmmHowRiedZrRiyfdSr(byte[] data, long dataLength, long[] outHandle);

	public native int RaTxUfnevzSRQdtxALop(byte[] data, long dataLength, long[] outHandle);

	/**
	 * The longest argument list here. The byte array is paired with int offset and length, and
	 * Java does not check those against the array either.
	 */
	public native int RwjhIqweoPhRykEKZkfa(long handle, String path, byte[] data, int offset, int length, String key, String value, int mode,
			int flags, int option);

	public native int TOzwDcKJcYfnzMyZLDOm(byte[] data, long dataLength, long[] outHandle);

	public native int TwHnvdGtlYZbUwxXVbIC(byte[] data, long dataLength, long[] outHandle);

	public native void UuNfHgAiGSVYpBRfEtaF(long handle);

	public native int VDNfeJnDzQWNsYCiNsQX(long handle, String path, int offset, int length, String value, HttpRequestJniCallback callback);

	public native void VIymGmFacDekWYLwYMWO(long handle);

	public native int VOPkJCyFENNjhmErnZcs(byte[] data, long dataLength, long[] outHandle);

	public native String VQLELhbsRaBomPhjGTKt(long handle, String key, String value, long length);

	/**
	 * Takes no handle, like nzbPWHqRZLoZWaEexlZP and the byte-array methods, so it can be called
	 * without a prior handle value.
	 */
	public native int VdifekAfjvuuQfQGFCdL(String value);

	public native String WAuhrXnBgZCKGzFkwrkS(long handle);

	public native long WHpQLRjnQqGUlieuTEIy(long handle);

	public native String WTAFKoywCBguBhBJdoOa(long handle, String value);

	public native void WeZidAytfxNYhVVrZPhY(long handle);

	public native void WgiXBZQFrgAWHcmrKbKZ(long handle);

	public native String WlNnILCEnXJUgAPPIyda(long handle);

	public native int XnkrGIYGNxAqYcMqxRGo(long handle);

	public native int YnCYrpvrKNaBDVbdhRFZ(long handle, String path, String userId, String key, String value);

	public native long ZEiOzjGwiytyMidBLbek(long handle);

	public native int ZPWaffErVmyEqXKnEPxI(byte[] data, long dataLength, long[] outHandle);

	/**
	 * Output goes into the byte array, and int[] outLength lets native code report how much of it
	 * was used.
	 */
	public native int ZVjYcraxbidCKaAzTxQN(long handle, String path, String key, String value, byte[] output, int[] outLength);

	public native int abcdIoweeCjYwyUJabcd(long handle);

	public native void aybvsKIjLHEOoxIXmKxD(long handle);

	public native int bkdFhOodcmTJuUNCYzff(long handle);

	public native String cheuqEgVVweEaDBgdqod(long handle);

	/**
	 * Takes five byte arrays in a fixed order. Passing them in another order still compiles,
	 * because all of them share one type.
	 */
	public native int dcdmItulVPwKylwOVxan(long handle, byte[] key, byte[] iv, byte[] input, byte[] output, byte[] extra);

	public native int delxmxCicuTHejxTEaBc(byte[] data, long dataLength, long[] outHandle);

	public native int dfoAdufFQWoiBPdgqwEb(long handle, String value);

	public native void diGuGkjwuDhwofGsGGdu(long handle, boolean enabled);

	public native void diUIdjdihGjEjkCkdfiF(long handle, String value);

	public native int dkeDeiHGsheWfvAdwwiM(long handle);

	public native int duUNiiDsxlAytqCQRlOP(byte[] data, long dataLength, long[] outHandle);

	public native String fDiaFFEXSjQOiDNVbJog(long handle, String value);

	public native int fliVrXfBdqjHUKGLJZmC(byte[] data, long dataLength, long[] outHandle);

	public native void ftftwtwttxtxwyUJabcd(long handle, boolean enabled);

	public native int hjOptaguyrILGDGhOFTk(long handle, String path, String userId, String deviceId, String contentId, String key, String value,
			boolean flag, HttpRequestJniCallback callback);

	public native int iTlVWKvqQvukfZfgXdTY(long handle, long offset, int length);

	public native void iWOglOEbvLxkwIGfDKRb(long handle);

	public native void ikDckXExwEZdrnVfWEtG(long handle, String key, String value);

	public native String jVcjWGzSMGGOVBsxviml(long handle, long value);

	public native void lmHYkscdlPKTdFEEjoeL(long handle, boolean enabled);

	public native int lwDamzGaIAjUfQrjCBju(byte[] data, long dataLength, long[] outHandle);

	public native int mGNuPsRfIpqeFRrPhrFp(byte[] data, long dataLength, long[] outHandle);

	public native int mMNYIfvmSvifDRQOWewO(byte[] data, long dataLength, long[] outHandle);

	/**
	 * The only method with no parameters at all; its long result is the value Java gets back.
	 */
	public native long nzbPWHqRZLoZWaEexlZP();

	public native int oaHHHMoEirtbXJXHOljh(long handle, String key, String value);

	public native String pbjqJlbSpoBSchmLFkFJ(long handle, String value, long length);

	public native int pbnWOWkYcUKREtajWzah(byte[] data, long dataLength, long[] outHandle);

	public native String pgshtLVAXGEawqJhExJi(long handle);

	public native int plVBrElfqJPEINGnuXTM(byte[] data, long dataLength, long[] outHandle);

	public native int pwOXsVHmrvnOgYYKETGh(byte[] data, long dataLength, long[] outHandle);

	public native void qBOjfxwdyPmsPTYLPvqY(long handle);

	public native String qwudbkdDwhGsjWtdBDfa(long handle);

	public native int rQypLxszYCIkeseZezYX(byte[] data, long dataLength, long[] outHandle);

	public native long riBrvAWrHwviPAODBcTB(long handle);

	public native int tNmDWOyxAvgMsyAgzkVE(byte[] data, long dataLength, long[] outHandle);

	public native int tUFrtzLHvmfEKqwLhnQZ(byte[] data, long dataLength, long[] outHandle);

	public native int tqeRoUYqxWeiqbYjgslH(byte[] data, long dataLength, long[] outHandle);

	public native long twPmCwRfRPjFhXflKAQk(long handle);

	public native int uNlAhARKFtqyymjasrcX(long handle, String value);

	public native long vlZqbMJffZyTmLtTLDWP(long handle, String value);

	public native String wLuSxlBMmCkVEYMWSVjw(long handle);

	public native int wkDEpLLrYSWnSKEFuFfi(long handle);

	public native void wrOEbQoMXjAjluOaNKSi(long handle);

	public native int xHCJBGORgLEphiqCSkyd(byte[] data, long dataLength, long[] outHandle);

	public native void xuUyIoweeCjYwyUJmXLQ(long handle, boolean enabled);

	public native void yXLdHDYQWaKwSqzXqUuo(long handle);

	/**
	 * Returns results through several out arrays at once: the byte buffer, the int length and
	 * three long arrays. Each needs at least one element for a value to be written.
	 */
	public native int yhvEfcYCGavsnqeqzOLF(long handle, String path, String key, byte[] input, byte[] output, int[] outLength, long[] outStart,
			long[] outEnd, long[] outSize, byte[] outData);

	public native int ymAlfsGSIWEIMNtZyUys(byte[] data, long dataLength, long[] outHandle);

	public native int zLjXSOUYjgFeheVzyFlz(long handle, String key, String value);

	/**
	 * JNI binds each method by package, class and method name, so renaming any of them, or the
	 * class, breaks the link to the native library.
	 */
	public native int zWOCLqnUdWGStFfbDWXl(long handle);
}
