/*
 * Exposes a native content-encryption library to Java as static JNI methods, alongside integer
 * codes for results, hint flags, cipher ids and policy types. The static initializer loads that
 * library under a name built at class initialization by the private string routines, and logs
 * rather than rethrows if loading fails. Long parameters and return values of the native methods
 * carry native handles, and the one-element long arrays give native code a slot to write a new
 * handle into. The private routines share the static tables and masks declared beside them, so
 * their declaration order matters for class initialization.
 */
package com.dalvilia.tms4encrypt;

import android.util.Log;

import java.util.Arrays;

public class TMS4Encrypt {
	/**
	 * Zero is the only success value; every other constant in this group is a failure code
	 * returned by the native methods.
	 */
	public static final int TMS4E_OK										= 0;
	
	public static final int TMS4E_INVALID_HINT												= 1;
	public static final int TMS4E_SOURCE_OPEN_FAIL											= 2;
	public static final int TMS4E_READ_FAIL													= 3;
	public static final int TMS4E_DESTINATION_ALREADY_EXIST									= 4;
	public static final int TMS4E_DESTINATION_OPEN_FAIL										= 5;
	public static final int TMS4E_ALLOCATE_MEMORY_FAIL										= 6;
	public static final int TMS4E_INVALID_MEDIASHELL4_EXTENSION								= 7;
	public static final int TMS4E_INVALID_MEDIASHELL4_FORMAT								= 8;
	public static final int TMS4E_INVALID_FILE_HANDLE										= 9;
	public static final int TMS4E_STAT_FAIL													= 10;
	public static final int TMS4E_INVALID_IMEI												= 11;
	public static final int TMS4E_INVALID_MAC_ADDRESS										= 12;
	public static final int TMS4E_INVALID_AUTH_URL											= 13;
	public static final int TMS4E_INTERNET_ACCESS_FAIL										= 14;
	public static final int TMS4E_GET_SYSTEM_INFO_FAIL										= 15;
	public static final int TMS4E_PERIOD_ERROR												= 16;
	public static final int TMS4E_POLICY_LIFE_TIME_EXPIRED									= 17;
	public static final int TMS4E_POLICY_LIFE_COUNT_EXPIRED									= 18;
	public static final int TMS4E_PROGRAM_PERIOD_END										= 19;
	public static final int TMS4E_ALREADY_BIND_TO_MOBILE									= 20;
	public static final int TMS4E_TMS4WEBSERVER_INIT_FAIL									= 21;
	public static final int TMS4E_DALVILIA_CERTIFICATION_FAIL								= 22;
	public static final int TMS4E_NO_BIND_TO_MOBILE											= 23;
	public static final int TMS4E_FOOTER_OPEN_FAIL											= 24;
	public static final int TMS4E_FOOTER_READ_FAIL											= 25;
	public static final int TMS4E_FOOTER_DCRYPT_FAIL										= 26;
	public static final int TMS4E_FILE_RENAME_FAIL											= 27;
	public static final int TMS4E_INVALID_CEK_IN_FOOTER										= 28;
	/**
	 * The codes are not contiguous (they jump to 102 to 104 and then back to 35 to 39), so they
	 * cannot serve as array indexes and must be compared by value.
	 */
	public static final int TMS4E_INVALID_DEVICE_MODEL										= 102;
	public static final int TMS4E_INVALID_SDCARD_SERIAL										= 103;
	public static final int TMS4E_INVALID_OWN_PACKAGE_NAME									= 104;
	public static final int TMS4E_INVALID_CEK												= 35;
	public static final int TMS4E_CEK_IS_NULL												= 36;
	public static final int TMS4E_ERROR_INVALID_COMPANY_CODE								= 37;
	public static final int TMS4E_FOOTER_BUFFER_IS_NULL										= 39;
	public static final int TMS4E_AUTH_ERROR												= 38;
	/**
	 * The server-side codes reuse 700 and 701 further down for CUSTOMER_KEY_NULL and
	 * CUSTOMER_KEY_NOT_MAPPING, so a bare result of 700 or 701 cannot tell those meanings apart.
	 */
	public static final int TMS4E_AUTH_SERVER_ERROR											= 500;
	public static final int TMS4E_AUTH_NUMBER_FORMAT_ERROR									= 550;
	public static final int TMS4E_AUTH_NOT_FOUND_DATA_FROM_DB								= 600;
	public static final int TMS4E_AUTH_INVALID_USERID_CID									= 700;
	public static final int TMS4E_AUTH_INVALID_USERID										= 701;
	public static final int TMS4E_AUTH_INVALID_CID											= 702;
	public static final int TMS4E_AUTH_INVALID_ADMINID_OR_UUID								= 703;
	public static final int TMS4E_AUTH_DATABASE_ERROR										= 501;
	public static final int TMS4E_AUTH_NOT_FOUND_DATA										= 590;
	public static final int TMS4E_AUTH_NOT_RESPONSE_DATA									= 591;
	public static final int TMS4E_AUTH_PARAM_IS_NULL										= 1001;

	public static final int CUSTOMER_KEY_NULL											= 700;
	public static final int CUSTOMER_KEY_NOT_MAPPING									= 701;

	public static final int GET_NTP_TIME_FAIL											= 101;

	/**
	 * Each hint is a single bit (0x1, 0x8, 0x10, 0x40, 0x800, 0x1000, 0x10000), so hints can be
	 * OR-ed into one iHint value and tested with a bitwise AND.
	 */
	public static final int TMS4_HINT_PREPACK											= 0x00000001;
	public static final int TMS4_HINT_IMEI												= 0x00000008;
	public static final int TMS4_HINT_MAC_ADDRESS										= 0x00000010;
	public static final int TMS4_HINT_EXTERNAL_STORAGE_SERIAL							= 0x00000040;
	public static final int TMS4_HINT_DEVICE_SERIAL										= 0x00000800;
	public static final int TMS4_HINT_STREAMING											= 0x00001000;
	public static final int TMS4_HINT_ONLINE											= 0x00010000;

	/**
	 * Values passed as the cipher id argument (iMediaShell4CipherID, iCipherID) of the native
	 * calls.
	 */
	public static final int TMS4_CIPHER_ID_AES											= 1;
	public static final int TMS4_CIPHER_ID_ARIA											= 12;

	/**
	 * Policy types are the bits 1, 2 and 4; bit 1 is also TMS4_HINT_PREPACK, so a combined value
	 * cannot tell the two apart.
	 */
	public static final int TMS4_POLICY_TYPE_NOT										= 1;
	public static final int TMS4_POLICY_TYPE_COUNT										= 2;
	public static final int TMS4_POLICY_TYPE_PERIOD										= 4;

	/**
	 * Combined values: IMEI is 1|0x8 = 9, MAC is 1|0x10 = 17, and MAC_IMEI is 1|0x10|0x8 = 25.
	 */
	public static final int TMS4_POLICY_IMEI											= (TMS4_POLICY_TYPE_NOT|TMS4_HINT_IMEI);
	public static final int TMS4_POLICY_MAC												= (TMS4_POLICY_TYPE_NOT|TMS4_HINT_MAC_ADDRESS);
	public static final int TMS4_POLICY_MAC_IMEI										= (TMS4_POLICY_TYPE_NOT|TMS4_HINT_MAC_ADDRESS|TMS4_HINT_IMEI);
	
	/*	JNI Functions	*/
	public static native int TMS4EFileEncrypt( String szSourceFileName, int iMediaShell4CipherID, String szUrl, String szUserId, String szUuid, String szCompanyCodeSeller, String szSellerContentId, int iLevel, int iHint, int iPolicyCount, int iUdPeriod );
	public static native int TMS4ECreateContext( byte[] pbCek, long pCipherParams, final long [] ppCContext );
	public static native int TMS4ECreateContextEx( byte[] pbCek, long pCipherParams, String szUrl, String szAdminId, long lIccId, final long [] ppCContext );
	public static native int TMS4ECloseContext( long pCContext );
	public static native int TMS4ESetCEK( long pCContext, final long[] ppTMS4Context, String errorInfo );
	public static native int TMS4EEncryptContext( byte[] pbHeader, int iHeaderLen, long pCContext, long lGCM );
	public static native int TMS4ECreateFile( String szDestFileName, final long [] ppHandle );
	public static native int TMS4ECloseFile( long pHandle ); 
	public static native int TMS4ECloseHandle( long pCContext );
	public static native int TMS4EWriteFile( byte[] pbHeader, int iElement, long pContext );
	public static native int TMS4ECheckKeyWriteFile( byte[] pbKeyText, int iKeyTextLen, long pContext );
	/**
	 * Unlike the other writers, this returns a long and takes an int array for positions, which
	 * native code can fill in.
	 */
	public static native long TMS4ECheckPosWriteFile( byte[] pbHeader, int iHeaderNum, int[] piPosition, long lPayloadLen );
	public static native int TMS4EReadFile( byte[] pbBuffer, int iElement, long pFileHandle );
	public static native String TMS4EGetUrl( long pContext );
	public static native String TMS4EGetUserId( long pContext );
	public static native String TMS4EGetUuid( long pContext );
	public static native String TMS4EGetWatermark( long pContext );
	public static native String TMS4EGetSellerId( long pContext );
	public static native String TMS4EGetSellerContentId( long pContext );
	public static native int TMS4EGetEndTime( long pContext );
	public static native int TMS4EGetCompanyCode( long pContext );
	public static native int TMS4EGetPolicyCount( long pContext );
	public static native int TMS4EGetPolicyType( long pContext );
	public static native int TMS4EGetServiceLevel( long pContext );
	public static native int TMS4EGetHint( long pContext );
	public static native long TMS4EGetFileSize( long pFileHandle );
	public static native long TMS4ETellFile( long pFileHandle );
	public static native long TMS4ESeekFile( long pFileHandle, long lOffset, int iWhence );
	public static native int TMS4EGetRemainingTime( String szSrc, int iCipherID, String szUserId, String szUuid, int iTypeByteOfUuid );
	public static native int TMS4EOpenFile( long pCContext, final long [] ppFileHandle );
	public static native int TMS4EInitInstance( String szApplicationId );
	public static native int TMS4ERecrypt( String szSourceFileName, int iMediaShell4CipherID, String szUrl, String szUserId, String szUuid, String szCompanyCodeSeller, String szSellerContentId, int iLevel, int iHint, int iPolicyCount, int iUdPeriod );
	public static native int TMS4ERecryptEx( String szSourceFileName, int iMediaShell4CipherID, String szUrl, String szUserId, String szUuid, String szCompanyCodeSeller, String szSellerContentId, String szAcquireServiceId, String szPartnerId, String szPartnerName, int iLevel, int iHint, int iPolicyCount, int iUdPeriod, int iMkeyCipherId );
	public static native int TMS4EMakeFooter( long pCContext, int iEncrFileHandle, String szUrl, String szUserId, String szUuid, String szCompanyCodeSeller, String szSellerContentId, int iLevel, int iHint, int iPolicyCount, int iUdPeriod );
	public static native long TMS4EGetResumeFileSize( String szSrcFileName );

	public static native int TMS4EReadPolicy( String szSrcFileName, String szUrl, String szUserId, int iLevel, final long [] ppFileHandle );
	public static native int TMS4EReadPolicyEx( String szSrcFileName, String szUrl, String szUserId, int iLevel, final long [] ppFileHandle );
	public static native int TMS4EReadPolicyExEx( String szSrcFileName, String szUserId, final long [] ppFileHandle );
	public static native int TMS4EReadPolicyClose( long pFileHandle );
	public static native int TMS4EPolicyRecrypt( String szSourceFileName, String szUserId, String szUuid, int iTypeByte, boolean bFlagCount, int iPolicyElent, boolean bFlagRemaining, int iMediaShellPolicyElent, int iTmsPolicyElent );

	/************************************************ Begin Obfuscation Code ************************************************/
	
	private static long keyMask = -3776928132521459055L;
	/**
	 * Because shortData is null and byteData is not, decryptText always reads byteData and never
	 * reaches its shortData branch.
	 */
	private static short[] shortData = null;
	private static byte[] byteData   = new byte[] {};
	private static char[] charData   = new char[] {};
	
	/**
	 * decryptText adds addend to its length argument, so a length of -79 becomes -1, which selects
	 * the length-from-table path.
	 */
	private static int addend    = 78;
	private static int indexBias = -1798208978;
	private static int charBias  = -560234030;
	
	/**
	 * Builds a string by chaining: the first char is seedHigh + charBias, and each further char is
	 * the previous one plus (table entry + cipherShort) XOR cipherByte, with the table read
	 * backwards. A step count of zero or less returns an empty string.
	 */
	private static String decryptText( byte cipherByte, short cipherShort, int seedHigh, int seedLow, int length ) {
		final StringBuilder result = new StringBuilder();
		
		int step = length + addend;
		// A length of -1 means the real length is stored in the table
		final boolean lengthFromTable = ( step == -1 );
		if ( lengthFromTable ) {
			step = ( byteData != null ) ? (byte) ( byteData[ indexBias + seedLow ] + addend ) : (short) ( shortData[ indexBias + seedLow ] + addend );
		}
		
		if ( step <= 0 )  return result.toString();
		
		// Start at the last entry for this string so that step-1 downward reads end at base =
		// seedLow + indexBias, or base+1 when slot base holds the length; e.g. step 3 with base 10
		// reads 11 then 10.
		int index = seedLow + step - 2 + indexBias + ( lengthFromTable ? 1 : 0 );
		char ch = (char) ( seedHigh + charBias );
		result.append( ch );
		
		for ( int i = 1; i < step; i++ ) {
			if ( byteData != null ) {
				// The cast applies to the sum before the XOR, and the compound += narrows the
				// result to char, so chars wrap modulo 65536 instead of overflowing.
				ch += (byte) ( byteData[ index ] + cipherShort ) ^ cipherByte;
			} else {
				ch += (short) ( shortData[ index ] + cipherShort ) ^ cipherByte;
			}
			index--;
			result.append( ch );
		}
		
		return result.toString();
	}
	
	/**
	 * Splits a long into four 16-bit chars, lowest first; 0x0001000200030004 gives {4, 3, 2, 1}.
	 */
	private static char[] splitLongToChars( long n ) {
		char[] base = new char[ 4 ];
		
		for ( int i = 0; i < base.length; i++ ) {
			base[ i ] = (char) (n >> (16 * i));
		}
		
		return base;
	}
	
	/**
	 * Moves the first four inputs whose mask bit is set into slots 0 to 3 and the rest into slots
	 * 4 onward, spilling into the front once the back is full. For lengths of at least 4, every
	 * input lands in exactly one slot. For example, with length 6 and mask bits 1,0,1,0,0,0,
	 * inputs 0 and 2 go to slots 0 and 1, inputs 1 and 3 to slots 4 and 5, and inputs 4 and 5 to
	 * slots 2 and 3.
	 */
	private static char[] interleaveChars( long mask, char[] keyBase ) {
		final char[] result = new char[ keyBase.length ];
		
		final int prefixLength = 4;
		int prefixIndex  = 0;
		int suffixIndex  = prefixLength;
		
		for ( int i = 0; i < keyBase.length; i++ ) {
			final int bit = (int) (mask >>> i) & 0x01;
			final boolean firstRampCompleted  = ( bit == 1 && prefixIndex < prefixLength );
			final boolean secondRampCompleted = ( suffixIndex >= result.length );
			
			if ( firstRampCompleted || secondRampCompleted ) {
				result[ prefixIndex++ ] = keyBase[ i ];
			} else {
				result[ suffixIndex++ ] = keyBase[ i ];
			}
		}
		
		return result;
	}
	
	/**
	 * Requires seedIndex + length to be at most charData.length. Each char is the table char XOR
	 * (i * keyMask) XOR offset narrowed to char, so only the low 16 bits of the long product
	 * matter and overflow of the product is harmless.
	 */
	private static String decodeStringFromTable( int length, int seedIndex, char offset ) {
		final char[] result = new char[ length ];

		for ( int i = 0; i < length; i++ ) {
			result[ i ] = (char) ( charData[ seedIndex + i ] ^ (i * keyMask) ^ offset );
		}

		return new String( result );
	}
	
	/**
	 * True when every difference between neighbouring chars fits a signed byte (-128 to 127); "az"
	 * gives 25 and passes. Strings shorter than two chars return true.
	 */
	private static boolean hasByteSizedSteps( String s ) {
		for ( int i = 1; i < s.length(); i++ ) {
			final int delta = s.charAt( i ) - s.charAt( i - 1 );
			if ( delta != (byte) delta ) return false;
		}

		return true;
	}
	
	/**
	 * Reorders the input with interleaveChars and splitMask, takes the first four chars as a
	 * repeating key, then XORs each remaining char with that key and with the low 16 bits of i *
	 * splitMask.
	 */
	private static String unmaskString( char[] s ) {
		final char[] maskBase = interleaveChars( splitMask, s );
		final int prefixLength = 4;
		final char[] patternA = Arrays.copyOfRange( maskBase, 0, prefixLength );
		final char[] unmaskedValue = Arrays.copyOfRange( maskBase, prefixLength, maskBase.length );

		for ( int i = 0; i < unmaskedValue.length; i++ ) {
			unmaskedValue[ i ] ^= patternA[ i % prefixLength ];
			unmaskedValue[ i ] ^= i * splitMask;
		}

		return new String( unmaskedValue );
	}
	
	/**
	 * Inverse of interleaveChars under the same mask: it uses the identical slot-choice rule, so
	 * interleaveChars(mask, mergeCharsByMask(p, mask, v)) returns p's four chars followed by v.
	 */
	private static char[] mergeCharsByMask( char[] patternR, long mask, char[] unmaskedValue ) {
		final char[] base = new char[ 4 + unmaskedValue.length ];
		final int prefixLength = 4;
		int prefixIndex  = 0;
		int suffixIndex  = 0;
		
		for ( int i = 0; i < base.length; i++ ) {
			final int bit = (int) (mask >>> i) & 0x01;
			final boolean firstRampCompleted  = ( bit == 1 && prefixIndex < prefixLength );
			final boolean secondRampCompleted = ( suffixIndex >= unmaskedValue.length );
			
			if ( firstRampCompleted || secondRampCompleted ) {
				base[ i ] = patternR[ prefixIndex++ ];
			} else {
				base[ i ] = unmaskedValue[ suffixIndex++ ];
			}
		}
		
		return base;
	}

	/**
	 * Must stay above the static block, because static initializers run in textual order and
	 * unmaskString would otherwise see splitMask as 0.
	 */
	private static long splitMask = -3791299540225853521L;
	
	/************************************************ End Obfuscation Code ************************************************/
	
	static {
		try {
			// The library name is computed at run time from charData, so the same arguments must
			// be used wherever the name is needed again.
			System.loadLibrary( decodeStringFromTable( 11, 0, '\u3352' ).intern() );
		} catch ( UnsatisfiedLinkError e ) {
			// The error is only logged, so the class still initializes and a later native call
			// fails with UnsatisfiedLinkError at that call instead.
			Log.e( unmaskString( new char[] {} ).intern(), decryptText( (byte) -107, (short) -32, 560234115, 1798208978, -79 ).intern() + e.toString() );
		}
	}
	
	/**
	 * Repeats the call from the static block and therefore holds the same interned name; it is
	 * assigned after that block has run.
	 */
	static String libraryName = decodeStringFromTable( 11, 0, '\u3352' ).intern();
}
