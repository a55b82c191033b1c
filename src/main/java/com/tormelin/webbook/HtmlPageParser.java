package com.tormelin.webbook;

import android.text.TextUtils;

import com.tormelin.webbook.pojo.IdData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class HtmlPageParser {
	/**
	 * Script and style blocks are removed before the generic tag pattern, so their inner code does
	 * not survive as text; a failure partway returns the text as converted so far.
	 */
	public static String stripHtml(String 源) {
		String htmlStr = "";
		try {
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
			String regEx_html = "<[^>]+>";

			Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			Matcher m_script = p_script.matcher(源);
			htmlStr = m_script.replaceAll(""); // 过滤script标签

			Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			Matcher m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll(""); // 过滤style标签

			// Unlike the patterns, these replacements are case sensitive: "<BR>" gets no newline
			// and is simply deleted as a tag.
			htmlStr = htmlStr.replaceAll("<br>", "\n").replaceAll("<br/>", "\n");

			Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			Matcher m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); // 过滤html标签

			htmlStr = htmlStr.replaceAll("&amp;", "&");
			htmlStr = htmlStr.replaceAll("&lt;", "<");
			htmlStr = htmlStr.replaceAll("&gt;", ">");
			htmlStr = htmlStr.replaceAll("&apos;", "'");
			htmlStr = htmlStr.replaceAll("&quot;", "\"");

			htmlStr = htmlStr.replaceAll("&ndash;", "\u2013");
			htmlStr = htmlStr.replaceAll("&mdash;", "\u2014");
			htmlStr = htmlStr.replaceAll("&lsquo;", "\u2018");
			htmlStr = htmlStr.replaceAll("&rsquo;", "\u2019");
			htmlStr = htmlStr.replaceAll("&ldquo;", "\u201c");
			htmlStr = htmlStr.replaceAll("&rdquo;", "\u201d");
			htmlStr = htmlStr.replaceAll("&Prime;", "\u2033");
			htmlStr = htmlStr.replaceAll("&oline;", "\u203e");
			htmlStr = htmlStr.replaceAll("&hellip;", "\u2026");
			htmlStr = htmlStr.replaceAll("&permil;", "\u2030");
			htmlStr = htmlStr.replaceAll("&prime;", "\u2032");

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return htmlStr;
	}

	/**
	 * Concatenates capture group 1 of every match of each non-empty pattern, in list order; for
	 * example "<p>(.*?)</p>" over "<p>a</p><p>b</p>" gives "ab". When nothing is gathered the
	 * source comes back unchanged. A pattern without a group makes group(1) throw, and the catch
	 * returns what was gathered before it.
	 */
	public static String extractByRegex(String 源, List<String> regArray) {
		String span = "";
		try {
			for(String reg : regArray) {
				if(reg != null && reg.length() > 0) {
					Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(源);
					while(m.find()) {
						span += m.group(1);
					}
				}
			}
			if(TextUtils.isEmpty(span))
				return 源;
			else
				return span;
		}
		catch(Exception e) {
			e.printStackTrace();
			return span;
		}
	}

	/**
	 * Each 1024-byte chunk is scanned, using the platform charset, for "charset=" until a
	 * declaration is found. The name ends at the next double quote, so content="text/html;
	 * charset=utf-8" yields "utf-8". GBK is used when nothing is found. Running out of memory
	 * returns "".
	 */
	public static String readLocalHtml(String filePath) {
		InputStream inputStream;
		final int BUFFER_SIZE = 1024;
		String result = "";
		try {
			String codePage = "GBK";
			boolean needDetect = true;
			inputStream = new FileInputStream(filePath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] data = new byte[BUFFER_SIZE];
			int count;
			while((count = inputStream.read(data)) != -1) {
				if(needDetect) {
					String header = new String(data);
					int ix = header.toLowerCase().indexOf("charset=");
					if(ix >= 0) {
						int limit = header.indexOf("\"", ix);
						if(limit > ix) {
							codePage = header.substring(ix + "charset=".length(), limit);
							needDetect = false;
						}
					}
				}
				bos.write(data, 0, count);
			}
			byte[] byteData = bos.toByteArray();
			bos.close();
			inputStream.close();
			String htmlStr = new String(byteData, codePage);
			// Drops everything before the first "<body" so head text such as the title is left
			// out; without a body tag the whole document is kept.
			int ix = htmlStr.indexOf("<body");
			if(ix >= 0) {
				htmlStr = htmlStr.substring(ix);
			}
			htmlStr = stripHtml(htmlStr);
			return htmlStr;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		catch(OutOfMemoryError e) {
		}
		return result;
	}

	public static String fetchPage(String 源, List<String> regArray, String codePage, List<IdData.RegexInfo> regList) {
		String htmlStr = "";
		boolean needUnescape = false;
		InputStream inputStream;
		InputStreamReader inputStreamReader;
		String strData;
		StringBuffer strBuf;
		BufferedReader reader;
		try {
			URL url = new URL(源);
			HttpURLConnection httpConn;
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoOutput(false);
			httpConn.setRequestProperty("Content-type", "text/html");
			httpConn.setRequestProperty("Accept-Charset", "utf-8");
			httpConn.setRequestProperty("contentType", "utf-8");
			httpConn.setConnectTimeout(3000);
			// strData first holds the Content-Encoding header and is later reused as the charset
			// name. It is cleared after gzip so the charset gets detected instead.
			strData = httpConn.getContentEncoding();
			int code = httpConn.getResponseCode();
			// Any other status leaves htmlStr empty, and extraction and rules below still run on
			// "".
			if(code == 200) {

				if("gzip".equalsIgnoreCase(strData)) {
					inputStream = new GZIPInputStream(httpConn.getInputStream());
					strData = null;
				}
				else {
					inputStream = httpConn.getInputStream();
				}

				// A null codePage throws here, and the catch leaves htmlStr empty.
				if(codePage.equalsIgnoreCase("utf8-php")) {
					strData = "UTF-8";
					needUnescape = true;
				}
				else if(源.indexOf("m.baidu.com") > -1) {
					strData = "UTF-8";
				}
				else if(TextUtils.isEmpty(strData))
					strData = detectCharset(inputStream = new BufferedInputStream(inputStream), codePage);

				inputStreamReader = new InputStreamReader(inputStream, strData);

				strBuf = new StringBuffer();

				reader = new BufferedReader(inputStreamReader);
				String line = null;
				// readLine strips line terminators, so the page becomes one long line before the
				// patterns see it.
				while((line = reader.readLine()) != null) {
					strBuf.append(line);
				}
				htmlStr = strBuf.toString();
				reader.close();
				inputStreamReader.close();
				inputStream.close();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Escapes are decoded before extraction so patterns match the real characters.
		if(needUnescape) {
			htmlStr = unescapeUnicode(htmlStr);
			htmlStr = extractByRegex(htmlStr, regArray);
		}
		else
			htmlStr = extractByRegex(htmlStr, regArray);
		htmlStr = applyRegexRules(htmlStr, regList);

		return htmlStr;
	}

	/**
	 * unicodestring --> string
	 * 
	 * @param theString
	 * @return string
	 */
	private static String unescapeUnicode(String theString) {
		// Walks the string once. A backslash, then 'u' and four hex digits, becomes one char. The
		// escapes t, r, n and f become control characters. Any other escaped char is kept without
		// its backslash, so "\/" gives "/". A bad hex digit throws; the catch drops the characters
		// already consumed, and scanning resumes after them.
		char aChar;
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len);
		for(int x = 0; x < len;) {
			try {
				aChar = theString.charAt(x++);
				if(aChar == '\\') {
					aChar = theString.charAt(x++);
					if(aChar == 'u') {
						// Read the xxxx
						int value = 0;
						for(int i = 0; i < 4; i++) {
							aChar = theString.charAt(x++);
							switch(aChar) {
								case '0':
								case '1':
								case '2':
								case '3':
								case '4':
								case '5':
								case '6':
								case '7':
								case '8':
								case '9':
									// Each digit shifts the total left by four bits: for "4e2d"
									// the value goes 0x4, 0x4e, 0x4e2, 0x4e2d.
									value = (value << 4) + aChar - '0';
									break;
								case 'a':
								case 'b':
								case 'c':
								case 'd':
								case 'e':
								case 'f':
									value = (value << 4) + 10 + aChar - 'a';
									break;
								case 'A':
								case 'B':
								case 'C':
								case 'D':
								case 'E':
								case 'F':
									value = (value << 4) + 10 + aChar - 'A';
									break;
								default:
									throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
							}
						}
						outBuffer.append((char) value);
					}
					else {
						if(aChar == 't')
							aChar = '\t';
						else if(aChar == 'r')
							aChar = '\r';
						else if(aChar == 'n')
							aChar = '\n';
						else if(aChar == 'f')
							aChar = '\f';
						outBuffer.append(aChar);
					}
				}
				else
					outBuffer.append(aChar);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return outBuffer.toString();
	}

	/**
	 * Type 1 rules find matches in the unmodified input. Each matched text is then used as a
	 * pattern on the accumulated result, with only its backslashes escaped. Type 2 rules apply the
	 * pattern directly. A null replace is set to "" on the rule object itself. An exception ends
	 * the remaining rules but keeps the changes already made.
	 */
	private static String applyRegexRules(String htmlStr, List<IdData.RegexInfo> rules) {
		// matches are searched in the original text, replacements go into the result
		String result = htmlStr;
		try {
			for(IdData.RegexInfo ri : rules) {
				if(!TextUtils.isEmpty(ri.orgin)) {
					if(ri.replace == null) {
						ri.replace = "";
					}
					if(ri.type == 1) {// 正则
						Pattern p = Pattern.compile(ri.orgin, Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(htmlStr);
						while(m.find()) {
							String oldStr = m.group();
							oldStr = oldStr.replace("\\", "\\\\");
							result = result.replaceAll(oldStr, ri.replace);
						}
					}
					else if(ri.type == 2) {
						result = result.replaceAll(ri.orgin, ri.replace);
					}
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Falls back to gb2312 only when no default code page is given.
	 */
	private static String detectCharset(InputStream sampleInputStream, String defaultCodePage) {
		String charset = "gb2312";
		if(!TextUtils.isEmpty(defaultCodePage)) {
			charset = defaultCodePage;
		}
		try {
			byte[] first3Bytes = new byte[3];
			// The stream must support mark; a UTF-8 byte-order mark (EF BB BF) is consumed, not
			// reset, so it never reaches the text. Other leading bytes are pushed back.
			sampleInputStream.mark(3);
			sampleInputStream.read(first3Bytes);
			if(first3Bytes[0] == -17 && first3Bytes[1] == -69 && first3Bytes[2] == -65) {
				charset = "UTF-8";
			}
			else sampleInputStream.reset();
			// FF FE and FE FF are the UTF-16 byte-order marks. The stream was reset before these
			// checks, so these bytes are left for the reader.
			if(first3Bytes[0] == -1 && first3Bytes[1] == -2) {
				charset = "UTF-16";
			}
			if(first3Bytes[0] == -2 && first3Bytes[1] == -1) {
				charset = "Unicode";
			}
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return charset;
	}


}
