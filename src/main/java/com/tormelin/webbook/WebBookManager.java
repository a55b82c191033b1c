/*
 * Keeps a single shared instance that loads a book's chapter list from the server into the
 * database, downloads chapter pages using per-site parsing rules, and stores each page as a text
 * file. loadChapterList refreshes the site configuration, then fetches and saves the list only
 * when the database holds no chapters yet; it may also fetch the first chapter.
 * fetchChapterContent decodes the stored site rules, picks the entry for the site and passes the
 * page text to saveChapterFile, which writes a .bak file, renames it to .txt and records the path.
 * Progress percentages and chapter listeners are plain collections held by the instance.
 */
package com.tormelin.webbook;

import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.database.BookDatabase;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.IdData;
import com.tormelin.webbook.pojo.SiteConfigData;
import com.tormelin.webbook.pojo.SiteData;
import com.tormelin.webbook.pojo.WebBook;
import com.tormelin.webbook.pojo.WebBookDetail;
import com.tormelin.webbook.pojo.WebBookSource;
import com.tormelin.webbook.pojo.WebChapter;
import com.tormelin.webbook.pojo.WebChapterList;
import com.tormelin.webbook.pojo.WebSourceList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum WebBookManager {
	INSTANCE;

	/**
	 * Percent values from 1 to 100, keyed as bookId + "_" + siteId. updateProgress and getProgress
	 * must build this key the same way.
	 */
	private HashMap<String, Integer> downloadProgress = new HashMap<String, Integer>();

	/**
	 * Listeners are called in the order they were added.
	 */
	private ArrayList<ChapterListener> listeners = new ArrayList<ChapterListener>();

	/**
	 * Integer division rounds down, so 3 of 400 gives 300 / 400 = 0, which is lifted to 1 so that
	 * a started download never shows 0%. A zero total leaves the stored value unchanged.
	 */
	final void updateProgress(String siteId, String bookId, int currentCount, int totalCount) {
		if (totalCount != 0) {
			try {
				int progress =  (currentCount * 100) / totalCount;
				if (currentCount > 0 && progress == 0)
					progress = 1; // 不显示0
				downloadProgress.put(bookId + "_" + siteId, progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 when no value has been stored for this book and site.
	 */
	public int getProgress(String siteId, String bookId) {
		if (downloadProgress.containsKey(bookId + "_" + siteId))
			return downloadProgress.get(bookId + "_" + siteId);
		else
			return 0;
	}

	/**
	 * Clears progress for every book, not just one.
	 */
	public void clearProgress() {
		if (downloadProgress != null)
			downloadProgress.clear();
	}

	/**
	 * A true bSkipPre skips fetching the first chapter's content. Nothing is requested when the
	 * database already holds chapters for this book, so an existing list is not refreshed here.
	 */
	public void loadChapterList(String siteId, String bookId, boolean bSkipPre) {
		// 1.刷新用于解析网页的正则表达式等内容配置。
		WebBookConfigStore.refreshSiteConfig();

		// 2.获取章节列表并存储到数据库中。
		if (BookDatabase.getInstance().getChapterCount(siteId, bookId) <= 0) {
			// One request with the paging arguments "0" and "90000" supplies the whole list that
			// is stored below.
			String json = ApiRequest.requestPagedJson("getchapterlist", "0", "90000", "bookid=" + bookId + "&siteid=" + siteId);
			WebChapterList chapterList = parseChapterList(json);
			// Only a code of 0 leads to a save; any other code leaves the database untouched.
			if (chapterList != null && chapterList.getCode() == 0) {
				int chapterCount = 0;
				if (chapterList.getResult() != null)
					chapterCount = chapterList.getResult().size();
				List<StringBuffer> chapters = new ArrayList<StringBuffer>();
				// Null entries are skipped, so the chapters list may hold fewer records than
				// chapterCount, while updateChapterCount below still stores chapterCount.
				for (int i =0; i < chapterCount; i++) {
					WebChapter eachChapter = chapterList.getResult().get(i);
					if (eachChapter != null) {
						StringBuffer item = BookDatabase.getInstance().buildChapterRecord(siteId, bookId,
								eachChapter.getId(), eachChapter.getMainchapterid(), eachChapter.getSeri_number(), eachChapter.getName(),
								"", eachChapter.getUrl(), eachChapter.getSource());
						chapters.add(item);
					}
				}
				// The first entry of the server list is taken as the book's first chapter. Its
				// content is fetched only after the save, so its row already exists when it is
				// looked up.
				WebChapter chapter1 = null;
				if (chapterCount > 0)
					chapter1 = chapterList.getResult().get(0);
				boolean replace = BookDatabase.getInstance().getChapterCount(siteId, bookId) > 0;
				BookDatabase.getInstance().saveChapters(chapters, replace);
				BookDatabase.getInstance().updateChapterCount(siteId, bookId, chapterCount);
				if (chapter1 != null && !bSkipPre) {// 该本书的第一章还未下载
					// The row is found by the serial number it was saved with.
					DbWebChapter chapter = BookDatabase.getInstance().getChapter(bookId, siteId, chapter1.getSeri_number());
					if (TextUtils.isEmpty(chapter.filePath)) {
						fetchChapterContent(siteId, bookId, chapter1);
					}
				}
			}
		}
	}

	/**
	 * Starts ChapterSaveThread and at once records 1% (1 of 100) so the book shows as started.
	 * Always returns 0.
	 */
	public int startDownloadAll(String siteId, String bookId, Handler handler) {
		String bookName = BookCacheHelper.getCachedBookName(siteId, bookId, null);
		new ChapterSaveThread(this, siteId, bookId, handler).start();
		updateProgress(siteId, bookId, 1, 100);
		return 0;
	}

	// 存储章节内容并更新
	public String saveChapterFile(String siteId, String bookId, long chapterId, String mainChapterId, int sortNumber, String name, String content) {
		// Content goes first to a .bak file under download/bookId/siteId, named by chapterId, and
		// is moved to the .txt name further down.
		String filePath = FileUtil.FileStorage.resolvePath("/download/" + bookId + "/" +
				siteId + "/" + chapterId + ".bak");
		File file = new File(filePath);
		try {
			// A new file needs its parent directories created. An existing file is deleted and
			// recreated empty before it is written.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			} else {
				file.delete();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// getBytes() encodes with the platform default charset.
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Logger.e(e);
		}
		
		// From here filePath is the result: empty when no file exists, otherwise the .txt path.
		// The .txt path is returned even if the rename or the database update throws.
		filePath = "";
		if (file.exists()) {
			String chapterPath = FileUtil.FileStorage.resolvePath("/download/" + bookId + "/" +
					siteId + "/" + chapterId + ".txt");
			filePath = chapterPath;
			//修正文件名  
			try {
				file.renameTo(new File(chapterPath));
				BookDatabase.getInstance().updateChapterFilePath(siteId, bookId, chapterId, chapterPath);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return filePath;
	}

	/**
	 * Nothing is saved when no site entry matches siteId or the fetched page is empty. Exceptions
	 * are printed and swallowed, so the caller gets no sign of failure.
	 */
	public void fetchChapterContent(String siteId, String bookId, WebChapter chapter) {
		WebBookConfigStore.refreshSiteConfig();
		// The stored site rules are DES-decrypted with the given key, URL-decoded as UTF-8, and
		// then parsed as JSON.
		String code = WebBookConfigStore.getString(WebBookConfigStore.REGRET_KEY);
		try {
			SiteData siteData = parseSiteData(URLDecoder.decode(WebBookConfigStore.decryptDes(code, "CHANGEME"), "utf-8"));
			List<IdData> idDatas = siteData.getSitedatas();
			for (IdData idData : idDatas) {
				if (idData != null && siteId.equals(idData.getSiteid())) {
					String pageContent = HtmlPageParser.fetchPage(chapter.getUrl(), idData.getRegexList(), idData.getSiteCode(), idData.getReplaceRegex());
					if (!TextUtils.isEmpty(pageContent))
						saveChapterFile(siteId, bookId, chapter.getId(), chapter.getMainchapterid(), chapter.getSeri_number(),
								chapter.getName(), pageContent);
					// Stops at the first entry whose site id matches, whether or not content was
					// saved.
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addListener(ChapterListener listener) {
		// Recreates the list if it is null, so adding always succeeds.
		if (listeners == null) {
			listeners = new ArrayList<ChapterListener>();
		}
		listeners.add(listener);
	}

	public void removeListener(ChapterListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Listeners run on the caller's thread. A listener that adds or removes a listener during this
	 * loop makes the ArrayList iterator throw ConcurrentModificationException.
	 */
	void notifyChapterChanged(DbWebChapter chapter) {
		if (listeners != null) {
			for (ChapterListener listener : listeners) {
				listener.onChapterChanged(chapter);
			}
		}
	}

	public static interface ChapterListener {
		void onChapterChanged(DbWebChapter chapter);
	}

	/**
	 * Always returns a SiteData with a non-null list. When the JSON text cannot be parsed, the
	 * list is empty; missing fields become empty strings through optString.
	 */
	public SiteData parseSiteData(String json) {
		SiteData siteData = new SiteData();
		List<IdData> idDatas = new ArrayList<IdData>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.optJSONArray("sitedatas");
			if (array != null) {
				int size = array.length();
				if (size > 0) {
					for (int i= 0; i < size; i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						IdData idData = new IdData();
						idData.setSiteid(jsonObject.optString("siteid"));
						idData.setRegex(jsonObject.optString("regex"));
						idData.setBaseurl(jsonObject.optString("baseurl"));
						idData.setSiteCode(jsonObject.optString("sitecode"));
						idData.setReplace(jsonObject.optString("contentreplace"));
						idDatas.add(idData);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		siteData.setSitedatas(idDatas);
		return siteData;
	}

	/**
	 * Missing numbers read as 0 and missing strings as empty. If the JSON text cannot be parsed,
	 * the object is returned without code, message or result set.
	 */
	public WebChapterList parseChapterList(String json) {
		WebChapterList webChapterList = new WebChapterList();
		try {
			JSONObject object = new JSONObject(json);
			webChapterList.setCode(object.optInt("code"));
			webChapterList.setMsg(object.optString("msg"));
			webChapterList.setChapter_count(object.optInt("chapter_count"));
			JSONArray chapterList = object.optJSONArray("result");
			List<WebChapter> chapters = new ArrayList<WebChapter>();
			if (chapterList != null) {
				int size = chapterList.length();
				if (size > 0) {
					for (int i=0; i<size; i++) {
						JSONObject jsonObject = chapterList.optJSONObject(i);
						WebChapter webChapter = new WebChapter();
						webChapter.setId(jsonObject.optLong("id"));
						webChapter.setName(jsonObject.optString("name"));
						webChapter.setPrice(jsonObject.optInt("price"));
						webChapter.setUrl(jsonObject.optString("url"));
						webChapter.setMainchapterid(jsonObject.optString("mainchapterid"));
						webChapter.setSeri_number(jsonObject.optInt("seri_number"));
						webChapter.setSource(jsonObject.optString("source"));
						chapters.add(webChapter);
					}
				}
			}
			webChapterList.setResult(chapters);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return webChapterList;
	}

	/**
	 * Missing numbers read as 0 and missing strings as empty. When source_list is absent, the book
	 * gets an empty list rather than null.
	 */
	public WebBookDetail parseBookDetail(String json) {
		WebBookDetail webBookDetail = new WebBookDetail();
		try {
			JSONObject object = new JSONObject(json);
			webBookDetail.setCode(object.optInt("code"));
			webBookDetail.setMsg(object.optString("msg"));
			JSONObject bookObject = object.optJSONObject("result");
			if (bookObject == null) {
				// an answer without a book (the server's "unknown domain"): its code and message alone
				return webBookDetail;
			}
			WebBook webBook = new WebBook();
			webBook.setId(bookObject.optString("id"));
			webBook.setSiteid(bookObject.optString("siteid"));
			webBook.setSource(bookObject.optString("source"));
			webBook.setName(bookObject.optString("name"));
			webBook.setThumb(bookObject.optString("thumb"));
			webBook.setAuthor(bookObject.optString("author"));
			webBook.setPub(bookObject.optString("pub"));
			webBook.setPubtime(bookObject.optString("pubtime"));
			webBook.setIntro(bookObject.optString("intro"));
			webBook.setBooksts(bookObject.optString("booksts"));
			webBook.setFree_chapter(bookObject.optInt("free_chapter"));
			webBook.setChaptercount(bookObject.optInt("chaptercount"));
			webBook.setChapter(bookObject.optString("chapter"));
			webBook.setUpdatetime(bookObject.optString("updatetime"));
			webBook.setWordSum(bookObject.optInt("wordSum"));
			JSONArray sourceArray = bookObject.optJSONArray("source_list");
			List<WebBookSource> bookSources = new ArrayList<WebBookSource>();
			if (sourceArray != null) {
				int size = sourceArray.length();
				if (size > 0) {
					for (int i=0; i<size; i++) {
						JSONObject sourceObj = sourceArray.optJSONObject(i);
						WebBookSource webBookSource = new WebBookSource();
						webBookSource.setId(sourceObj.optString("id"));
						webBookSource.setSiteid(sourceObj.optString("siteid"));
						webBookSource.setSource(sourceObj.optString("source"));
						webBookSource.setChaptercount(sourceObj.optInt("chaptercount"));
						bookSources.add(webBookSource);
					}
				}
			}
			webBook.setSource_list(bookSources);
			webBookDetail.setResult(webBook);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return webBookDetail;
	}

	/**
	 * The result field is kept as a raw string and is not parsed further.
	 */
	public SiteConfigData parseSiteConfig(String json) {
		SiteConfigData siteConfigData = new SiteConfigData();
		try {
			JSONObject object = new JSONObject(json);
			siteConfigData.setCode(object.optInt("code"));
			siteConfigData.setResult(object.optString("result"));
			siteConfigData.setMsg(object.optString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return siteConfigData;
	}

	/**
	 * Each entry is an inner-class instance tied to the returned WebSourceList. Entries are
	 * appended to that object's existing result list, which this method does not create.
	 */
	public WebSourceList parseSourceList(String json) {
		WebSourceList result = new WebSourceList();
		try {
			JSONObject object = new JSONObject(json);
			result.code = object.optInt("code");
			result.msg = object.optString("msg");
			JSONArray array = object.optJSONArray("result");
			if (array != null) {
				int size = array.length();
				if (size > 0) {
					WebSourceList.WebSource source;
					JSONObject obj;
					for (int i=0; i<size; i++) {
						obj = array.optJSONObject(i);
						source = result.new WebSource();
						source.bookid = obj.optString("bookid");
						source.siteid = obj.optString("siteid");
						source.name = obj.optString("name");
						source.mainchapterid = obj.optLong("mainchapterid");
						source.url = obj.optString("url");
						source.source = obj.optString("source");
						source.showsource = obj.optString("showsource");
						source.current = obj.optInt("current");
						source.id = obj.optLong("id");
						result.result.add(source);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Removes the first title element (all-lowercase or all-uppercase tags only) and all script
	 * and style blocks. It then turns p and br tags into newlines, drops every other tag and
	 * decodes a fixed set of entities. Any exception, including one from a null content, gives an
	 * empty string.
	 */
	public static String stripHtml(String content) {  
		String textStr ="";  
		//剔出<html>的标签
		try{
			if(content.contains("<title>") && content.contains("</title>")){
				int tempI = content.indexOf("<title>");
				int tempJ = content.indexOf("</title>",tempI+1);
					if(tempJ > tempI){
						// Adding 8, the length of "</title>", makes the cut include the closing
						// tag. replace then removes every occurrence of that exact text.
						String temp1 = content.substring(tempI,tempJ+8);
						content = content.replace(temp1, "");
					}
			}else if(content.contains("<TITLE>") && content.contains("</TITLE>")){
				int tempI =content.indexOf("<TITLE>");
				int tempJ =content.indexOf("</TITLE>",tempI+1);
					if(tempJ>tempI){
						String temp2 =content.substring(tempI,tempJ+8);
						content = content.replace(temp2, "");
		    	    }
				}
				   // The lazy [\s\S]*? matches across line breaks up to the nearest closing tag,
				   // and whitespace is allowed inside the tag brackets.
				   String regEx_script="<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式
				   String regEx_style="<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式
				   String regEx_html="<[^>]+>"; //定义HTML标签的正则表达式

				   Pattern p_script=Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
				   Matcher m_script=p_script.matcher(content);
				   content=m_script.replaceAll(""); //过滤script标签

				   Pattern p_style=Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);
				   Matcher m_style=p_style.matcher(content);
				   content=m_style.replaceAll(""); //过滤style标签
				   // This runs before the generic tag pattern, so paragraph and break tags become
				   // newlines instead of vanishing. These literal replacements are case-sensitive,
				   // unlike the compiled patterns.
				   content=content.replaceAll("<p>", "\n").replaceAll("</p>", "\n").replaceAll("<br>", "\n").replaceAll("<br/>", "\n"); //段落和换行标签替换为换行符

				   Pattern p_html=Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);
				   Matcher m_html=p_html.matcher(content);
				   content=m_html.replaceAll(""); //过滤html标签

				   textStr = content;//返回文本字符串

				   //替换HTML标识
				   textStr=textStr.replaceAll("&amp;","&");  //替换 &
				   // Because &amp; was decoded just before, double-encoded text is decoded twice:
				   // "&amp;lt;" becomes "&lt;" and then "<".
				   textStr=textStr.replaceAll("&lt;","<");   //替换 <
				   textStr=textStr.replaceAll("&gt;",">");   //替换 >
				   textStr=textStr.replaceAll("&apos;", "'");    //替换  '
				   textStr=textStr.replaceAll("&quot;", "\"");    //替换   双引号
				   textStr=textStr.replaceAll("&ndash;", "\u2013");
				   textStr=textStr.replaceAll("&mdash;", "\u2014");
				   textStr=textStr.replaceAll("&lsquo;", "\u2018");
				   textStr=textStr.replaceAll("&rsquo;", "\u2019");
				   textStr=textStr.replaceAll("&ldquo;", "\u201c");
				   textStr=textStr.replaceAll("&rdquo;", "\u201d");
				   textStr=textStr.replaceAll("&Prime;", "\u2033");
				   textStr=textStr.replaceAll("&oline;", "\u203e");
				   textStr=textStr.replaceAll("&hellip;", "\u2026");
				   textStr=textStr.replaceAll("&permil;", "\u2030");
				   textStr=textStr.replaceAll("&prime;", "\u2032");
		   	 }catch(Exception e){
		   	     e.printStackTrace();
		   	}
		   	return textStr;
	}
}
