/*
 * Fetches a book's paged chapter catalog from the network, caches each page as a file under
 * /temp/CatalogCache1/, and turns a cached page into a Chapter array. While parsing it copies
 * book-level data (base URLs, license, prices and page counts) into its own fields.
 * fetchCatalogFile asks isCatalogStale whether the cache can be reused, backs up the old file
 * before refetching, retries once on a rewritten host, and restores the backup if both attempts
 * fail. The getters reflect only the last page parsed by loadChaptersFromFile, so a page must be
 * loaded before they are read. The class also offers XML parsing helpers, a user balance query and
 * a PaymentEntity builder that reuses the stored URLs and buy message format.
 */
package com.tormelin.zone.novelzone;

import android.os.FileUtils;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.PathUtils;
import com.tormelin.changdulib.util.digest.Md5Digest;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.NetRequestHandler.RequestType;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.download.DownloadUtils.ProgressListener;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.GetChaptersResponse;
import com.tormelin.netprotocol.ProtocolData.PandaChapterInfoForBinary;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PurchaseRecords;
import com.tormelin.payment.SimplePaymentEntity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.push.PushManager;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NovelChapterLoader {
	/**
	 * pageCount, pageIndex, recordNum and pageSize are overwritten by each successfully parsed
	 * page; until then pageCount is 1.
	 */
	private int pageCount = 1;

	private int pageIndex = 1;

	private int recordNum;

	private int pageSize;

	private int bookLicense = 0;

	private String normalBaseUrl = null;

	private String vipBaseUrl = null;

	private String buyMessageFormat;

	private String caption;

	private boolean bookFull;

	private int fullPrice;

	private int fullFlag;

	private int fullPriceFlag;

	private int bookStat;

	private boolean bookMultiple = true;

	private String voiceBase;

	/**
	 * Writes download progress into this loader's progress field while requestCatalog runs.
	 */
	private ProgressListener downloadCallback = new CatalogProgressListener(this);

	// 关闭外部实体解析
	private static DocumentBuilderFactory newSafeFactory() {
		// Turns off resolving of external general and parameter entities for parsers built from
		// this factory. If the first feature is rejected, ParserConfigurationException skips the
		// second one and the factory keeps its defaults.
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		try {
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时保持默认设置
		}
		return dbfactory;
	}

	/**
	 * Logs any parsing or configuration exception and returns null in that case.
	 */
	public Document parseCatalogStream(InputStream reader) {
		DocumentBuilderFactory dbfactory = newSafeFactory();
		Document doc = null;
		try {
			DocumentBuilder builder = dbfactory.newDocumentBuilder();
			doc = builder.parse(reader);
		} catch (Exception e) {
			Logger.e(e);
		}
		return doc;
	}

	/**
	 * Works like parseCatalogStream but reads from a file, with the same rule of returning null on
	 * failure.
	 */
	public Document parseCatalogFile(File file) {
		DocumentBuilderFactory dbfactory = newSafeFactory();
		Document doc = null;
		try {
			DocumentBuilder builder = dbfactory.newDocumentBuilder();
			doc = builder.parse(file);
		} catch (Exception e) {
			Logger.e(e);
		}
		return doc;
	}

	/**
	 * Expects the stream to hold an XML document with at least one error element, and returns the
	 * text of the first one.
	 */
	public String getErrorMessage(InputStream reader) {
		Document doc = parseCatalogStream(reader);
		Element el = (Element) doc.getElementsByTagName("error").item(0);
		return el.getTextContent();
	}

	/**
	 * Makes at most 10 delete attempts, requesting a garbage collection before each one, and stops
	 * at the first success; the result tells whether the file was removed.
	 */
	public static boolean deleteFileWithRetry(File file) {
		boolean delResult = false;
		int cnt = 0;
		while (!delResult && cnt++ < 10) {
			Logger.info("try to delete file " + file.getName() + " cnt:" + cnt);
			System.gc();
			delResult = file.delete();
		}
		return delResult;
	}

	/**
	 * Loads one page without forcing a refresh and without extra URL parameters.
	 */
	public Chapter[] loadChapterList(String bookId, String bookKey, String catalogId, int pageIndex, int pageSize) throws Exception {
		return loadCatalogFile(bookId, bookKey, catalogId, pageIndex, pageSize, false, null);
	}

	// 备份后如果加载异常可以还原备份前的文件
	public static boolean backupCatalogFile(String bookKey, String version) {
		boolean result = false;
		StringBuffer strFileName = new StringBuffer(bookKey);
		Md5Digest digest = new Md5Digest();

		String filePath = PathUtils.normalize(new StringBuffer(FileStorage.getDirPath("/temp/", 20 * 1024 * 1024)).append(digest.digest(strFileName.toString())).append(version)
				.append(".xml").toString());

		File fileChapterList = new File(filePath);

		if (fileChapterList.exists()) {
			File fileChapterListBak = new File(filePath + ".bck");

			result = fileChapterList.renameTo(fileChapterListBak);
		}

		return result;
	}

	/**
	 * Lists the files in /temp/ whose names end in bookKey + ".xml.bck" and handles only the first
	 * match. When the network is available it deletes the backup; otherwise it renames the backup
	 * back by cutting off ".bck".
	 */
	public static boolean restoreCatalogBackup(String bookKey) {
		boolean result = false;

		String savePath = new String(FileStorage.getDirPath("/temp/", 20 * 1024 * 1024));
		File dir = new File(savePath);

		if (dir.exists() && dir.isDirectory()) {
			File[] bakFiles = dir.listFiles(new BackupFileFilter(bookKey));

			if (bakFiles.length != 0) {
				File file = bakFiles[0];

				if (DownloadHelper.isNetworkAvailable()) {
					result = file.delete();
				} else {
					// For example, /temp/abc.xml.bck becomes /temp/abc.xml.
					String fileName = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(".bck"));

					File fileChapterList = new File(fileName);

					result = file.renameTo(fileChapterList);
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when fetchCatalogFile yields no path, for example when offline with no cached
	 * page; otherwise it parses the cached file.
	 */
	public Chapter[] loadCatalogFile(String bookId, String bookKey, String catalogId, int pageIndex, int pageSize, boolean force, String rawParams)
			throws Exception {
		String filePath = fetchCatalogFile(bookId, bookKey, catalogId, pageIndex, pageSize, force, rawParams);
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		return loadChaptersFromFile(new File(filePath), bookId, catalogId, bookKey);
	}

	/**
	 * Puts book, catalog, page index and page size into the protocol URL for action 1007, then
	 * appends rawParams as given, with no separator added.
	 */
	public String buildCatalogUrl(String bookId, String bookKey, String catalogId, int pageIndex, int pageSize, String rawParams) {
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("SiteId", catalogId);
		netWriter.append("pi", pageIndex);
		netWriter.append("ps", pageSize);

		String url = netWriter.url(1007);

		if (!TextUtils.isEmpty(rawParams)) {
			url += rawParams;
		}

		return url;
	}

	/**
	 * Returns the cache path for the page. It returns null when offline with force set (after
	 * showing a network error toast), when offline with no cached file, or on any exception. With
	 * network available, it downloads a new copy when the cache is missing, empty, forced or
	 * stale.
	 */
	public String fetchCatalogFile(String bookId, String bookKey, String catalogId, int pageIndex, int pageSize, boolean force, String rawParams) {

		// The cache key hashes the query parameters and appends bookKey, so each combination of
		// book, catalog, page and page size gets its own file; rawParams is not part of the key.
		StringBuffer strFileName = new StringBuffer().append("&BookId=" + bookId).append("&siteID=" + catalogId).append("&pi=" + pageIndex)
				.append("&ps=" + pageSize);
		Md5Digest digest = new Md5Digest();

		String filePath = null;
		filePath = PathUtils.normalize(new StringBuffer(FileStorage.getDirPath("/temp/CatalogCache1/", 20 * 1024 * 1024)).append(digest.digest(strFileName.toString())).append(bookKey)
				.append(".xml").toString());

		try {
			File file = null;
			if (DownloadHelper.isNetworkAvailable()) {

				file = new File(filePath);
				File bcfile = null;

				boolean isExpired = isCatalogStale(force, file);

				// 为用户选择了强制刷新或缓存已经过期，那么先备份
				if ((force || isExpired) && file.exists() && file.length() > 0) {
					bcfile = new File(filePath + ".bck");
					// 复制备份文件
					FileUtils.copyFile(file, bcfile);

					// requestCatalog is called with append set to true, so removing the old file
					// keeps the new response from being written after the old content.
					file.delete();
				}

				if (!file.exists() || file.length() == 0 || isExpired) {
					String url = buildCatalogUrl(bookId, bookKey, catalogId, pageIndex, pageSize, rawParams);
					Logger.debug("parseChapter:" + url);
					ResultMessage extras = requestCatalog(url, filePath, true, -1, downloadCallback);

					// A non-zero code is treated as failure: the partial file is removed, and the
					// request is retried once on the host that NetWriter.replaceUrlHost produces.
					if (extras.getCode() != 0) {
						file.delete();
						// 下载失败时替换主机地址重试
						url = NetWriter.replaceUrlHost(url);

						ResultMessage extras2 = requestCatalog(url, filePath, true, -1, downloadCallback);

						if (extras2.getCode() != 0) {
							file.delete();
							// The backup is restored only when this call made one. A failed
							// first-time download therefore leaves no file, and
							// loadChaptersFromFile later returns null for it.
							if ((force || isExpired) && bcfile != null && bcfile.exists()) {
								// 备份文件有效时，将备份文件缓存恢复
								FileUtils.copyFile(bcfile, file);

								bcfile.delete();
							}
						}
					}

					// Any backup still present is removed here, whether or not a download
					// succeeded.
					if (bcfile != null && bcfile.exists()) {
						bcfile.delete();
					}
				}
			} else {
				// When offline, a forced load returns null at once instead of falling back to the
				// cache.
				if (force) {
					ToastUtil.show(R.string.network_error);
					return null;
				}

				file = new File(filePath);
				// When offline, a cached file is used whatever its age.
				if (!file.exists() || !file.isFile()) {
					return null;
				}
			}
		} catch (Exception e) {
			Logger.e(e);
			filePath = null;
		}

		return filePath;
	}

	/**
	 * Because this method is synchronized, catalog downloads through one loader run one at a time;
	 * append and fileState -1 are passed straight to DownloadHelper.
	 */
	private synchronized ResultMessage requestCatalog(String url, String filePath, boolean append, int fileState, ProgressListener callback) {
		return DownloadHelper.create(DownloadUtils.DownloadType.get).downloadWithListener(url, filePath, append, fileState, callback);
	}

	/**
	 * Requests action 1001 and returns {money, giftMoney}; both stay 0 unless resultState is
	 * 10000.
	 */
	public int[] getUserBalance() {
		int money = 0, giftMoney = 0;

		NetRequestHandler netHandler = new NetRequestHandler(Looper.getMainLooper());
		String url = MetaDetailHelper.getUrl(1001, null);

		ProtocolData.GetUserInfoResponse userInfoResponse = netHandler.request(RequestType.ACT, 1001, url,
				ProtocolData.GetUserInfoResponse.class);

		if (userInfoResponse.resultState == 10000) {
			money = userInfoResponse.money;
			giftMoney = userInfoResponse.giftMoney;
		}

		return new int[] { money, giftMoney };
	}

	/**
	 * Never reports stale when force is set or the file is missing or empty, because
	 * fetchCatalogFile handles those cases itself. When the cached bytes pass NetReader.check and
	 * expireTimeSpan is positive, a file older than that many seconds is stale at once; for
	 * example, 600 means older than 10 minutes. Otherwise the last page (pageIndex >= pageNum) is
	 * stale as soon as any time has passed, and other pages expire after 24 hours.
	 */
	private boolean isCatalogStale(boolean force, File file) {
		boolean isExpired = false;
		if (!force && file != null && file.exists() && file.length() > 0) {
			byte[] bytes = FileBytesReader.readBytes(file);
			NetReader netReader = new NetReader(FileBytesReader.readBytes(file));
			boolean isLast = false;

			GetChaptersResponse getChaptersResponse = null;
			if (null != netReader && netReader.check()) {
				getChaptersResponse = ProtocolData.getInstance().new GetChaptersResponse(bytes);
				isLast = getChaptersResponse != null && getChaptersResponse.resultState == 10000 && getChaptersResponse.pageinfo != null
						&& getChaptersResponse.pageinfo.pageIndex >= getChaptersResponse.pageinfo.pageNum;
				if (getChaptersResponse.expireTimeSpan > 0) { // 根据协议设置过期时间，单位：s
					long diffTime = System.currentTimeMillis() - file.lastModified();
					if (diffTime / 1000 > getChaptersResponse.expireTimeSpan) {
						return true;
					}
				}
			}

			// 最后一页不使用缓存，其余页缓存24小时
			long maxAge = isLast ? 0 : 24 * 3600 * 1000L;
			isExpired = System.currentTimeMillis() - file.lastModified() > maxAge;
		}

		return isExpired;
	}

	// 将加载结果转化为可用的结构
	private Chapter[] loadChaptersFromFile(File file, String bookId, String catalogId, String bookKey) {

		// Deletes the cache file and returns null when the file is missing, empty or unreadable,
		// or when resultState is not 10000, so the next fetch downloads again. A response of 10000
		// with no chapters returns null but keeps the file.
		Chapter[] temp = null;

		if (file == null || !file.exists() || file.length() <= 0) {
			if (file != null) {
				file.delete();
			}
			return null;
		}

		byte[] buffer = FileBytesReader.readBytes(file);
		if (buffer == null) {
			file.delete();
			return null;

		}

		GetChaptersResponse getChaptersResponse = ProtocolData.getInstance().new GetChaptersResponse(buffer);

		if (getChaptersResponse.resultState == 10000) {
			buyMessageFormat = getChaptersResponse.buymessageformat;
			caption = getChaptersResponse.caption;
			// The base URLs and voiceBase arrive URL-encoded and are decoded here; bookLicense,
			// and each chapter's license and coin, must be integer strings, or parseInt throws.
			normalBaseUrl = URLDecoder.decode(getChaptersResponse.normalBaseUrl);
			vipBaseUrl = URLDecoder.decode(getChaptersResponse.vipBaseUrl);
			bookLicense = Integer.parseInt(getChaptersResponse.bookLicense);
			voiceBase = URLDecoder.decode(getChaptersResponse.voiceBase);

			if (getChaptersResponse.pandanotes.size() > 0) {
				// Chapters are numbered from 0 in response order, so their indexes are local to
				// this page; the download tasks renumber fetched pages to follow the loaded list.
				temp = new Chapter[getChaptersResponse.pandanotes.size()];

				int index = 0;
				for (PandaChapterInfoForBinary pandaChapterInfo : getChaptersResponse.pandanotes) {
					temp[index] = new Chapter();
					temp[index].setChapterIndex(index);
					temp[index].setBookId(bookId);
					temp[index].setCatalogId(catalogId);
					temp[index].setBookName(bookKey);
					temp[index].setChapterId(pandaChapterInfo.id);
					temp[index].setChapterName(pandaChapterInfo.name);
					temp[index].setLicense(Integer.parseInt(pandaChapterInfo.license));
					temp[index].setUrl(pandaChapterInfo.url);
					temp[index].setPrice(Integer.parseInt(pandaChapterInfo.coin));

					// An itemid with exactly three parts separated by underscores keeps only the
					// third part, so "a_b_c" becomes "c"; an itemid in any other form is stored
					// whole.
					String[] itemId = pandaChapterInfo.itemid.split("_");
					String item = pandaChapterInfo.itemid;

					if (itemId.length == 3) {
						item = itemId[2];
					}

					temp[index].setItemId(item);
					temp[index].setOriginalCoin(pandaChapterInfo.coin_original);
					temp[index].setBuyMessageValue(pandaChapterInfo.buymessagevalue);
					temp[index].setVoiceUrl(pandaChapterInfo.voice_url);
					temp[index].setVoiceLength(pandaChapterInfo.voice_length);
					index++;
				}

				recordNum = getChaptersResponse.pageinfo.recordNum;
				pageSize = getChaptersResponse.pageinfo.pageSize;
				pageIndex = getChaptersResponse.pageinfo.pageIndex;
				pageCount = getChaptersResponse.pageinfo.pageNum;
				// bookMultiple is true only when bookismulity is "0". fullFlag parses isfull as an
				// integer, so isfull must be numeric.
				bookMultiple = "0".equals(getChaptersResponse.bookismulity);
				bookFull = "1".equals(getChaptersResponse.isfull);
				fullFlag = Integer.valueOf(getChaptersResponse.isfull);
				fullPrice = getChaptersResponse.fullPrice;

				// fullPriceFlag becomes 1 once a positive full price is seen and is never reset
				// here, so it stays 1 across later pages unless setFullPriceFlag changes it.
				if (fullPrice > 0 && fullPriceFlag == 0) {
					fullPriceFlag = 1;
				}

				bookStat = getChaptersResponse.bookStat;

				// When fullFlag is 2, each chapter name is added to the set returned by
				// PurchaseRecords.loadBoughtIds; any exception is printed and loading continues.
				if (fullFlag == 2) {
					try {
						Set<String> free = PurchaseRecords.loadBoughtIds(null, bookId, 5, true);
						for (int i = 0; i < temp.length; i++) {
							Chapter chapter = temp[i];
							free.add(chapter.getChapterName());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (getChaptersResponse.isdaoban == 1) {
				}

				String fromurl = getChaptersResponse.fromurl;

				int coinimg = getChaptersResponse.coinimg;

				// pageIndex here is the field just updated from this response, so every chapter of
				// the page carries the server's page number.
				if (temp != null && temp.length > 0) {
					for (Chapter chapter : temp) {
						if (chapter != null) {
							// 设置每章的pageIndex与coinimg
							chapter.setPageIndex(pageIndex);
							chapter.setCoinImage(coinimg);
						}
					}
				}

				// This call must come after pageSize is assigned, because syncReadProgress divides
				// by it.
				syncReadProgress(bookId);

				return temp;
			}
		} else {
			file.delete();
		}

		return temp;
	}

	/**
	 * When the book's push info has a fontSize above recordNum, recordNum is raised to that value
	 * and pageCount is recomputed: a fontSize of 250 with a pageSize of 100 gives a pageCount of
	 * 3.
	 */
	private void syncReadProgress(String bookId) {
		ReaderOptions so = PushManager.getPushInfo(bookId);
		if (so != null) {

			if (recordNum < so.fontSize) {
				recordNum = so.fontSize;
				pageCount = recordNum / pageSize + 1;
			}
		}
	}

	/**
	 * Fills a SimplePaymentEntity from the chapter and this loader's last catalog data. The base
	 * URL and status depend on price and charge flag: a free, uncharged chapter gets the normal
	 * base URL with status 1, and a free but charged chapter gets the VIP URL with status 4. A
	 * priced chapter gets the VIP URL with status 4 when bFullBorrow is set, and 8 otherwise.
	 */
	public PaymentEntity buildPaymentEntity(Chapter bTag, String bookName, int orderId, boolean bFullBorrow) {
		PaymentEntity entity = new SimplePaymentEntity();
		entity.setProductId(bTag.getChapterId());
		entity.setName(bTag.getChapterId());
		entity.setDescription(bTag.getChapterName());
		entity.setPayInfo(bTag.getResourceId());
		entity.setCurrency(bTag.getUrl());

		int price = bTag.getPrice();
		if (price == 0 && !bTag.isCharged()) {
			entity.setImageUrl(getNormalBaseUrl());
			entity.setStatus(1);
		} else if (price == 0 && bTag.isCharged()) {
			entity.setImageUrl(getVipBaseUrl());
			entity.setStatus(4);
		} else {
			if (bFullBorrow) {
				entity.setImageUrl(getVipBaseUrl());
				entity.setStatus(4);
			} else {
				entity.setImageUrl(getVipBaseUrl());
				entity.setStatus(8);
			}
		}

		entity.setPrice(Integer.toString(price));
		entity.setTitle(bookName);
		entity.setType(6);

		// buyMessageFormat comes from the last loaded catalog page, so it is null until a page has
		// been parsed.
		entity.setOrderId(buyMessageFormat);
		entity.setPayToken(bTag.getBuyMessageValue());
		entity.setResultCode(orderId);
		entity.setRechargeUrl("true");
		return entity;
	}

	public int getBookLicense() {
		return bookLicense;
	}

	public String getNormalBaseUrl() {
		return normalBaseUrl;
	}

	public String getVipBaseUrl() {
		return vipBaseUrl;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Package-visible so that CatalogProgressListener can write it directly during downloads.
	 */
	int progress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getBuyMessageFormat() {
		return buyMessageFormat;
	}

	public String getCaption() {
		return caption;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean isBookMultiple() {
		return bookMultiple;
	}

	public String getVoiceBase() {
		return voiceBase;
	}

	public boolean isBookFull() {
		return bookFull;
	}

	public int getFullFlag() {
		return fullFlag;
	}

	public int getFullPrice() {
		return fullPrice;
	}

	public void setFullPriceFlag(int fullPriceFlag) {
		this.fullPriceFlag = fullPriceFlag;
	}

	public int getFullPriceFlag() {
		return fullPriceFlag;
	}

	public int getBookStat() {
		return bookStat;
	}
}
