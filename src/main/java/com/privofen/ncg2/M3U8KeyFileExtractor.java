/*
 * Downloads the first part of an HLS playlist, finds the URI in its first #EXT-X-KEY tag, and
 * fetches that key file to read a content ID and a site ID from it. doExtract drives the sequence:
 * if the playlist has no key tag, it follows the first #EXT-X-STREAM-INF variant and searches that
 * playlist once. The fields mM3U8Url and mM3U8Data hold the playlist currently being searched, so
 * getKeyFileUrl must run only after both are set. Every download goes through downloadUrl with a
 * 1024-byte limit, using the SDK's registered HTTP callback when there is one and otherwise a
 * ranged GET.
 */
package com.privofen.ncg2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class M3U8KeyFileExtractor {
	
	final static private String tagOfKeyFile = "#EXT-X-KEY";
	/**
	 * The pattern includes the opening quote, so the URI text starts right after it and ends at
	 * the next quote.
	 */
	final static private String tagOfKeyURI = "URI=\"";
	final static private String tagOfSubM3U8File = "#EXT-X-STREAM-INF";
	
	public String getKeyURL() {
		return mKeyUrl;
	}
	
	public void doExtract(String m3u8Url) throws Ncg2Exception, IOException {
		mM3U8Url = m3u8Url;
		mM3U8Data = downloadUrl(mM3U8Url, 1024);
		
		// Only the downloaded prefix (at most 1024 bytes on the direct path) is checked, so the
		// header must appear near the start.
		if (mM3U8Data.indexOf("#EXTM3U") == -1) {
			throw new IOException("Invalid M3U8 Content.");
		}
		
		String subM3U8Url = null;
		String keyFileUrl = getKeyFileUrl();
		if (keyFileUrl == null || keyFileUrl.length() == 0) {
			subM3U8Url = getSubM3U8Url();
			if (subM3U8Url == null || subM3U8Url.length() <= 0) {
				return;
			}
			// 서브 M3U8 파일 다운로드
			if (!subM3U8Url.startsWith("http")) {
				int lastSlashIndex = m3u8Url.lastIndexOf("/");
				String urlHead = m3u8Url.substring(0, lastSlashIndex + 1);
				subM3U8Url = urlHead + subM3U8Url;
			}
			// The next lookup searches the variant playlist, and relative key URIs are resolved
			// against its URL.
			mM3U8Url = subM3U8Url;
			mM3U8Data = downloadUrl(subM3U8Url, 1024);
			// 키파일 URL 구성
			keyFileUrl = getKeyFileUrl();
			if (keyFileUrl == null || keyFileUrl.length() == 0) {
				return;
			}
		}

        // On either early return above, mKeyUrl and the parsed fields keep whatever values an
        // earlier call left.
        mKeyUrl = keyFileUrl;
        downloadAndParseKeyFile();
	}

    public boolean isNcgContent() {
        return mIsNcgContent;
    }

    public String getCID() {
        return mContentID;
    }

    public String getSiteID() {
        return mSiteID;
    }

    /**
     * The last <cid> and the last <sid> in the data are used, and a missing start or end tag
     * throws Ncg2Exception. Without the NCGFILE_HEADER prefix the content counts as non-NCG and the
     * IDs stay unset.
     */
    private void downloadAndParseKeyFile() throws IOException, Ncg2Exception {
        mKeyData = downloadUrl(mKeyUrl, 1024);

        if (mKeyData.startsWith("NCGFILE_HEADER")) {
            String tagBegin = "<cid>";
            String tagEnd = "</cid>";
            int contentIdIndex = mKeyData.lastIndexOf(tagBegin);
            if (contentIdIndex == -1) {
                throw new Ncg2Exception("Invalid NCG KeyFile.");
            }
            int endContentIdIndex = mKeyData.lastIndexOf(tagEnd);
            // Both searches use lastIndexOf, so "<cid>A</cid><cid>B</cid>" yields "B". An end tag
            // that is missing (-1) also fails this check.
            if (endContentIdIndex < contentIdIndex) {
                throw new Ncg2Exception("Invalid NCG KeyFile.");
            }
            mContentID = mKeyData.substring(contentIdIndex + tagBegin.length(), endContentIdIndex);

            tagBegin = "<sid>";
            tagEnd = "</sid>";
            int siteIdIndex = mKeyData.lastIndexOf(tagBegin);
            if (siteIdIndex == -1) {
                throw new Ncg2Exception("Invalid NCG KeyFile.");
            }
            int endSiteIdIndex = mKeyData.lastIndexOf(tagEnd);
            if (endSiteIdIndex < siteIdIndex) {
                throw new Ncg2Exception("Invalid NCG KeyFile.");
            }
            mSiteID = mKeyData.substring(siteIdIndex + tagBegin.length(), endSiteIdIndex);

            mIsNcgContent = true;
        }
        else {
            mIsNcgContent = false;
        }
    }

	/**
	 * Returns the line that follows the first #EXT-X-STREAM-INF line, without its line ending (LF
	 * or CR LF). Throws if either line has no terminating newline, which can happen when the
	 * 1024-byte read cuts the text.
	 */
	private String getSubM3U8Url() throws Ncg2Exception {
		int subM3U8TagStartIndex = mM3U8Data.indexOf(tagOfSubM3U8File);
		if ( subM3U8TagStartIndex != -1 ) {
			int lineEndIndex = mM3U8Data.indexOf("\n", subM3U8TagStartIndex);
			if (lineEndIndex == -1) {
				throw new Ncg2Exception("Invalid M3U8 Content.");
			}
			lineEndIndex += "\n".length();
			int nextLineEndIndex = mM3U8Data.indexOf("\n", lineEndIndex);
			if (nextLineEndIndex == -1) {
				throw new Ncg2Exception("Invalid M3U8 Content.");
			}
			return mM3U8Data.substring(lineEndIndex, nextLineEndIndex).trim();
		} else {
			return null;
		}
	}
	
	private String getKeyFileUrl() throws IOException {
		int keyFileTagStartIndex = mM3U8Data.indexOf(tagOfKeyFile);
		if ( keyFileTagStartIndex != -1 ) {
			// The search for URI=" continues past the end of the key tag's line, so it can match
			// text on a later line.
			int uriStartIndex = mM3U8Data.indexOf(tagOfKeyURI, keyFileTagStartIndex);
			if (uriStartIndex == -1) {
				throw new IOException("Invalid M3U8 Content.");
			}
			int urlBeginIndex = uriStartIndex + tagOfKeyURI.length();
			int closingQuoteIndex = mM3U8Data.indexOf("\"", urlBeginIndex);
			if (closingQuoteIndex == -1) {
				throw new IOException("Invalid M3U8 Content.");
			}
			String keyFileUrl = mM3U8Data.substring(urlBeginIndex, closingQuoteIndex);
			
			// Any value starting with "http" (including https) is used as is. Otherwise it is
			// resolved against mM3U8Url, which is the variant's URL once doExtract has switched
			// playlists.
			if (!keyFileUrl.startsWith("http")) {
				int lastSlashIndex = mM3U8Url.lastIndexOf("/");
				String urlHead = mM3U8Url.substring(0, lastSlashIndex+1);
				keyFileUrl = urlHead + keyFileUrl;
			}
			
			return keyFileUrl;
		} else {
			return null;
		}
	}
	
	private String downloadUrl(String urlString, int bufferSize) throws IOException, Ncg2HttpException {
		// With a callback, its returned bytes are decoded as UTF-8 and the HTTP code below is
		// skipped. Callback failures are rethrown with their status code and message.
		Ncg2Agent.HttpRequestCallback m3u8HttpRequestCallback = Ncg2SdkFactory.getNcgAgentInstance().getHttpRequestCallback();
		
		if (m3u8HttpRequestCallback != null) {
			try {
				byte[] m3u8FileContents = m3u8HttpRequestCallback.sendRequest(urlString, "", 0, bufferSize);
				return new String(m3u8FileContents, "UTF-8");
			} catch (Ncg2Agent.NcgHttpRequestException e) {
				throw new Ncg2HttpException(e, urlString, e.getHttpStatusMsg(), e.getHttpStatusCode());
			}
		}
		
		HttpURLConnection conn = null;
		InputStream is = null;
		
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			
			// With bufferSize 1024 this sends "bytes=0-1023". Both 200 and 206 are accepted, since
			// a server may ignore the range.
			conn.setRequestProperty("Range", String.format("bytes=0-%d", bufferSize-1));
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(NETWORK_TIMEOUT_MS);
			conn.setReadTimeout(NETWORK_TIMEOUT_MS);
			conn.connect();
			
			int resCode = conn.getResponseCode();
			String resMsg = conn.getResponseMessage();
			
			if ( (resCode != HttpURLConnection.HTTP_OK) && (resCode != HttpURLConnection.HTTP_PARTIAL)) {
				throw new Ncg2HttpException(urlString, resMsg, resCode);
			}
			
			is = conn.getInputStream();
			byte[] buf = new byte[bufferSize];
			int readOffset = 0;
			int readLen = 0;
			// Reading repeats until the buffer is full or read returns 0 or -1, because a single
			// read may return fewer bytes than asked for.
			do {
				readLen = is.read(buf, readOffset, bufferSize - readOffset);
				if (readLen > 0) {
					readOffset += readLen;
					if (readOffset < bufferSize)
						continue;
				}
				break;
			} while (true);
			
			// Unlike the callback path, this decodes with the platform default charset.
			return new String(buf, 0, readOffset);
		}
		finally {
			// Runs on success and on any exception, including the status check above.
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	
	/**
	 * Used for both the connect and the read timeout.
	 */
	final static private int NETWORK_TIMEOUT_MS = 10000; // 10 sec
	private String mM3U8Url; 
	/**
	 * Text of the playlist currently being searched. doExtract replaces it when it moves to the
	 * variant playlist.
	 */
	private String mM3U8Data;
    private String mKeyUrl;
    private String mKeyData;

    private boolean mIsNcgContent;
    private String mContentID;
    private String mSiteID;

}
