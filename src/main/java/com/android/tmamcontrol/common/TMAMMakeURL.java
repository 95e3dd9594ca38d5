/*
 * Builds the request objects sent to the TMAM server, each one a TMAMParameter whose URL is
 * TMAMData.getDomain, a fixed page name and TMAMData.getLanguage joined together. getURL gathers
 * package, device, network and user fields for five request kinds, and getModifyURL and
 * getverifyReflashURL build smaller requests around a notarization key. Each method reads the
 * shared static flag TMAMData.mIsEncrypt. When it is false, each field is set as its own
 * parameter; when it is true, the fields are joined into one query string, encrypted with
 * TMAMAESCipher and sent as the single P_NETWORK_ENCRYPT parameter. Any exception prints its stack
 * trace and makes the method return null, so callers must check for null.
 */
package com.android.tmamcontrol.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.tmamcontrol.device.TMAMNetworkControl;

import java.net.URLEncoder;

public class TMAMMakeURL {
    /**
     * mType picks both the endpoint and the extra fields: 1 appinfo adds none, 2 appcheck adds
     * cipher and AES key, 3 datainfo adds serial data and folder name, 4 datacheck adds serial
     * data, cipher, AES and notarization keys, and 5 eventinfo adds mEventID as the event code.
     * Arguments the chosen type does not use may be null, as TMAMLogInsert passes for type 5. A
     * type outside 1 to 5 leaves mParameter null, so the first setParameter call throws and the
     * catch returns null.
     */
    public static TMAMParameter getURL(int mType, Context mContext, String mStrAesKey, String mStrCiperKey, String mStrSerialData, String mStrFolderName, String mStrNotarizationKey, int mEventID)
    {
        TMAMParameter mParameter = null;

        try
        {
            String mStrPackageName = mContext.getPackageName();
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mStrPackageName, 0);
            String mStrOSVersion = Build.VERSION.RELEASE;
            String mStrDeviceModel = Build.MODEL;
            String mStrUserKey = TMAMData.getProductKey( mContext );
            String mStrIP = null;
            String mStrAppName;
            String mStrVersionName;
            String mStrVersionCode;
            String mStrUserName;
            String mStrUserID;
            String mStrCompanyCode;
            String mStrMobileAuthKey;
            String mPhoneNumber;
            String mMacAddress;
            // Stays "-1" when the network mode is neither of the two codes checked below.
            String mTrstu = "-1";

            // Without a product key no request is built, and the method returns before any system
            // service is queried.
            if( mStrUserKey == null )
                return null;

            mStrVersionName = packageInfo.versionName;
            if( mStrVersionName == null )
                mStrVersionName ="1.0";

            mStrVersionCode = String.valueOf(packageInfo.versionCode);
            if( mStrVersionCode == null )
                mStrVersionCode ="1.0";

            mStrAppName = mContext.getApplicationInfo().loadLabel(pm).toString();
            if( mStrAppName == null )
                mStrAppName = mStrPackageName;

            // Missing user fields are sent as the literal text "null" rather than left out, so
            // every request of a type carries the same keys.
            mStrUserName = TMAMData.mStrUserName;
            if( mStrUserName == null )
                mStrUserName = "null";

            mStrUserID = TMAMData.mStrUserID;
            if( mStrUserID == null )
                mStrUserID = "null";

            mStrCompanyCode = TMAMData.mStrCompanyCode;
            if(mStrCompanyCode == null  )
                mStrCompanyCode = "null";

            mStrMobileAuthKey = TMAMData.mStrMobileAuthKey;
            if( mStrMobileAuthKey == null )
                mStrMobileAuthKey = "null";


            // A SecurityException from the phone-number or MAC lookup, for example when the app
            // lacks the permission, lands in the catch and gives a null result for the whole
            // request.
            TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

            mPhoneNumber = phoneMgr.getLine1Number();
            if( mPhoneNumber == null )
                mPhoneNumber = "null";

            // Unlike the fields above, the IP gets no "null" substitute; in the encrypted branch,
            // string concatenation writes a null IP as the text null.
            mStrIP =  TMAMData.getLocalIpAddress();

            WifiManager wifi_manager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi_info = wifi_manager.getConnectionInfo();

            mMacAddress = wifi_info.getMacAddress();
            if( mMacAddress == null )
                mMacAddress = "null";

            // 202: mobile network, 201: Wi-Fi
            int mNetworkMode = TMAMNetworkControl.isNetworkMode( mContext );
            // For example, a mode of 202 is sent as TRSTU "2" and 201 as "1".
            if( mNetworkMode == 202 )
                mTrstu = "2";
            else if( mNetworkMode == 201 )
                mTrstu = "1";


            // With a domain D and a language L, type 1 gives D + "/appinfo." + L; the other types
            // differ only in the page name.
            if(mType == 1)
            {
                String mStrAppInfoURL = TMAMData.getDomain( mContext ) +"/appinfo." +TMAMData.getLanguage( mContext );
                mParameter = new TMAMParameter( mStrAppInfoURL );
            }
            else if(mType == 2)
            {
                String mStrAppCheckURL = TMAMData.getDomain( mContext ) +"/appcheck." +TMAMData.getLanguage( mContext );
                mParameter = new TMAMParameter( mStrAppCheckURL );
            }
            else if(mType == 3)
            {
                String mStrDataInfoURL = TMAMData.getDomain( mContext ) +"/datainfo." +TMAMData.getLanguage( mContext );
                mParameter = new TMAMParameter( mStrDataInfoURL );
            }
            else if(mType == 4)
            {
                String mStrDataCheckURL = TMAMData.getDomain( mContext ) +"/datacheck." +TMAMData.getLanguage( mContext );
                mParameter = new TMAMParameter( mStrDataCheckURL );
            }
            else if(mType == 5)
            {
                String mStrEventInfoURL = TMAMData.getDomain( mContext ) +"/eventinfo." +TMAMData.getLanguage( mContext );
                mParameter = new TMAMParameter( mStrEventInfoURL );
            }

            // Plain branch: the fields go onto the TMAMParameter as separate parameters.
            if( TMAMData.mIsEncrypt == false )
            {
                if(mType == 2)
                {
                    mParameter.setParameter( TMAMParameter.P_CYPERDATA, mStrCiperKey );
                    mParameter.setParameter( TMAMParameter.P_AESKEY, mStrAesKey );
                }
                else if(mType == 3)
                {
                    mParameter.setParameter( TMAMParameter.P_SERIALDATA, mStrSerialData );
                    mParameter.setParameter( TMAMParameter.P_FOLDERNAME, mStrFolderName );
                }
                else if(mType == 4)
                {
                    mParameter.setParameter( TMAMParameter.P_SERIALDATA, mStrSerialData );
                    mParameter.setParameter( TMAMParameter.P_CYPERDATA, mStrCiperKey );
                    mParameter.setParameter( TMAMParameter.P_AESKEY, mStrAesKey );
                    mParameter.setParameter( TMAMParameter.P_NOTARIZATIONKEY, mStrNotarizationKey );
                }
                else if(mType == 5)
                {
                    mParameter.setParameter( TMAMParameter.P_EVENTCODE, Integer.toString(mEventID) );
                }

                mParameter.setParameter( TMAMParameter.P_USERKEY, mStrUserKey );
                // URLEncoder encodes a space as "+", and the replace turns it into "%20", so "My
                // App" is sent as "My%20App". Only the app name, user name and user id are encoded
                // this way; the other values are passed as they are.
                mParameter.setParameter( TMAMParameter.P_PROCESSNAME, URLEncoder.encode(mStrAppName, "utf-8").replace("+", "%20") );
                mParameter.setParameter( TMAMParameter.P_VERSIONCODE, mStrVersionCode );
                mParameter.setParameter( TMAMParameter.P_VERSIONNAME, mStrVersionName );
                mParameter.setParameter( TMAMParameter.P_PACKAGENAME, mStrPackageName );
                mParameter.setParameter( TMAMParameter.P_OSNAME, "Android" );
                mParameter.setParameter( TMAMParameter.P_OSVERSION, mStrOSVersion );
                mParameter.setParameter( TMAMParameter.P_DEVICEMODEL, mStrDeviceModel );
                mParameter.setParameter( TMAMParameter.P_USERNAME, URLEncoder.encode(mStrUserName, "utf-8").replace("+", "%20") );
                mParameter.setParameter( TMAMParameter.P_USERID, URLEncoder.encode(mStrUserID, "utf-8").replace("+", "%20") );
                mParameter.setParameter( TMAMParameter.P_PHONENUMBER, mPhoneNumber );
                mParameter.setParameter( TMAMParameter.P_MACADDRESS, mMacAddress );
                mParameter.setParameter( TMAMParameter.P_IP, mStrIP );
                mParameter.setParameter( TMAMParameter.P_COMPANYCODE, mStrCompanyCode  );
                mParameter.setParameter( TMAMParameter.P_MOBILEAUTHKEY, mStrMobileAuthKey );
                mParameter.setParameter( TMAMParameter.P_TRSTU, mTrstu );
            }
            else // 암호화 전송이 True 일때 URL 만들기
            {
                // Encrypted branch: the query string starts with the user key without a leading
                // "&", and each later field is appended as "&key=value" in a fixed order.
                String mStrUrlItem = TMAMParameter.P_USERKEY +"=" +mStrUserKey;


                if(mType == 2)
                {
                    mStrUrlItem += "&" +TMAMParameter.P_CYPERDATA +"=" +mStrCiperKey;
                    mStrUrlItem += "&" +TMAMParameter.P_AESKEY +"=" +mStrAesKey;
                }
                else if(mType == 3)
                {
                    mStrUrlItem += "&" +TMAMParameter.P_SERIALDATA +"=" +mStrSerialData;
                    mStrUrlItem += "&" +TMAMParameter.P_FOLDERNAME +"=" +mStrFolderName;
                }
                else if(mType == 4)
                {
                    mStrUrlItem += "&" +TMAMParameter.P_SERIALDATA +"=" +mStrSerialData;
                    mStrUrlItem += "&" +TMAMParameter.P_CYPERDATA +"=" +mStrCiperKey;
                    mStrUrlItem += "&" +TMAMParameter.P_AESKEY +"=" +mStrAesKey;
                    mStrUrlItem += "&" +TMAMParameter.P_NOTARIZATIONKEY +"=" +mStrNotarizationKey;
                }
                else if(mType == 5)
                {
                    mStrUrlItem += "&" +TMAMParameter.P_EVENTCODE +"=" +Integer.toString(mEventID);
                }

                mStrUrlItem += "&" +TMAMParameter.P_PROCESSNAME +"=" +URLEncoder.encode(mStrAppName, "utf-8").replace("+", "%20");
                mStrUrlItem += "&" +TMAMParameter.P_VERSIONCODE +"=" +mStrVersionCode;
                mStrUrlItem += "&" +TMAMParameter.P_VERSIONNAME +"=" +mStrVersionName;
                mStrUrlItem += "&" +TMAMParameter.P_PACKAGENAME +"=" +mStrPackageName;
                mStrUrlItem += "&" +TMAMParameter.P_OSNAME +"=" +"Android";
                // P_OS is sent only in the encrypted form, next to P_OSNAME with the same value
                // "Android".
                mStrUrlItem += "&" +TMAMParameter.P_OS +"=" +"Android";
                mStrUrlItem += "&" +TMAMParameter.P_OSVERSION +"=" +mStrOSVersion;
                mStrUrlItem += "&" +TMAMParameter.P_DEVICEMODEL +"=" +mStrDeviceModel;
                mStrUrlItem += "&" +TMAMParameter.P_USERNAME +"=" +URLEncoder.encode(mStrUserName, "utf-8").replace("+", "%20");
                mStrUrlItem += "&" +TMAMParameter.P_USERID +"=" +URLEncoder.encode(mStrUserID, "utf-8").replace("+", "%20");
                mStrUrlItem += "&" +TMAMParameter.P_PHONENUMBER +"=" +mPhoneNumber;
                mStrUrlItem += "&" +TMAMParameter.P_MACADDRESS +"=" +mMacAddress;
                mStrUrlItem += "&" +TMAMParameter.P_IP +"=" +mStrIP;
                mStrUrlItem += "&" +TMAMParameter.P_COMPANYCODE +"=" +mStrCompanyCode ;
                mStrUrlItem += "&" +TMAMParameter.P_MOBILEAUTHKEY +"=" +mStrMobileAuthKey;
                mStrUrlItem += "&" +TMAMParameter.P_TRSTU +"=" +mTrstu;


                TMAMAESCipher mTMAMAESCipher = new TMAMAESCipher();
                // getBytes uses the platform default charset, which is UTF-8 on Android, before
                // the cipher turns the bytes back into a string.
                mStrUrlItem = mTMAMAESCipher.encryptWithKey( mStrUrlItem.getBytes() );
                // In this mode the request carries only the encrypted blob and no plain fields.
                mParameter.setParameter( TMAMParameter.P_NETWORK_ENCRYPT, mStrUrlItem );
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mParameter;
    }

    /**
     * Builds the appskeymake request: the user key, TRSTU from the network mode, and mFlag as
     * P_POLSTU. The notarization key is added only when mFlag is "2". A null mFlag throws in
     * equals and gives a null result. Here the product key is not checked for null the way it is
     * in getURL.
     */
    public static TMAMParameter getModifyURL(Context context, String mFlag, String mNotarizationKey)
    {
        TMAMParameter mParameter = null;

        try
        {
            String mTrstu = "-1";

            // 202: mobile network, 201: Wi-Fi
            int mNetworkMode = TMAMNetworkControl.isNetworkMode( context );
            if( mNetworkMode == 202 )
                mTrstu = "2";
            else if( mNetworkMode == 201 )
                mTrstu = "1";

            String mStrUrl = TMAMData.getDomain( context ) +"/appskeymake." +TMAMData.getLanguage( context );
            mParameter = new TMAMParameter( mStrUrl );

            if( TMAMData.mIsEncrypt == false )
            {
                mParameter.setParameter( TMAMParameter.P_USERKEY, TMAMData.getProductKey( context ) );
                mParameter.setParameter( TMAMParameter.P_TRSTU, mTrstu);
                mParameter.setParameter( TMAMParameter.P_POLSTU, mFlag);

                if( mFlag.equals("2") == true )
                    mParameter.setParameter( TMAMParameter.P_NOTARIZATIONKEY, mNotarizationKey);
            }
            else//Encrypt
            {
                // Same field order as the plain branch, joined and encrypted the same way as in
                // getURL.
                String mStrUrlItem = TMAMParameter.P_USERKEY +"=" +TMAMData.getProductKey(context);
                mStrUrlItem += "&" +TMAMParameter.P_TRSTU +"=" +mTrstu;
                mStrUrlItem += "&" +TMAMParameter.P_POLSTU +"=" +mFlag;

                if( mFlag.equals("2") == true )
                    mStrUrlItem += "&" +TMAMParameter.P_NOTARIZATIONKEY +"=" +mNotarizationKey;

                TMAMAESCipher mTMAMAESCipher = new TMAMAESCipher();
                mStrUrlItem = mTMAMAESCipher.encryptWithKey( mStrUrlItem.getBytes() );
                mParameter.setParameter( TMAMParameter.P_NETWORK_ENCRYPT, mStrUrlItem);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mParameter;
    }

    /**
     * Builds the NotarizationSend request with only the user key and the notarization key. No
     * network mode is sent, unlike the other two methods.
     */
    public static TMAMParameter getverifyReflashURL(Context context, String mNotarizationKey)
    {
        TMAMParameter mParameter = null;

        try
        {
            String mStrUrl = TMAMData.getDomain( context ) +"/NotarizationSend." +TMAMData.getLanguage( context );
            mParameter = new TMAMParameter( mStrUrl );

            if( TMAMData.mIsEncrypt == false )
            {
                mParameter.setParameter( TMAMParameter.P_USERKEY, TMAMData.getProductKey( context ) );
                mParameter.setParameter( TMAMParameter.P_NOTARIZATIONKEY, mNotarizationKey);
            }
            else//Encrypt
            {
                // Two fields joined as "key=value&key=value", then encrypted into
                // P_NETWORK_ENCRYPT.
                String mStrUrlItem = TMAMParameter.P_USERKEY +"=" +TMAMData.getProductKey(context);
                mStrUrlItem += "&" +TMAMParameter.P_NOTARIZATIONKEY +"=" +mNotarizationKey;


                TMAMAESCipher mTMAMAESCipher = new TMAMAESCipher();
                mStrUrlItem = mTMAMAESCipher.encryptWithKey( mStrUrlItem.getBytes() );
                mParameter.setParameter( TMAMParameter.P_NETWORK_ENCRYPT, mStrUrlItem);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mParameter;
    }
}
