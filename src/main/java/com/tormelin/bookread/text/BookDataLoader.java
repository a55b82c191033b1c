/*
 * Fetches data over the network for the reading screens and wraps it in LoadResult objects.
 * fetchBookList downloads an XML document, reads its code element and, when that is "0", turns
 * each item element into a PageItem. fetchCover downloads an image to a temp file, decodes it and
 * scales it to a requested size. Both methods are static, block on network I/O and start from a
 * result coded "fail", which stays in place on every early exit, so callers such as TextLoadTask
 * and ImageLoadTask run them off the main thread and test for "0".
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ScreenSize;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数据加载器
 */
public class BookDataLoader {
	private BookDataLoader() {
	}

	public static LoadResult fetchBookList(String url) {
		LoadResult result = new LoadResult();
		result.setCode("fail");
		// With no network or an empty url the method returns at once with code "fail" and no
		// items.
		if (!DownloadHelper.isNetworkAvailable()) {
			return result;
		}
		if (TextUtils.isEmpty(url)) {
			return result;
		}

		// A null document leaves the result at "fail"; otherwise the trimmed text of the first
		// code element replaces it, so any other value such as "1" is returned as the code with no
		// items.
		Document doc = DownloadHelper.create(DownloadUtils.DownloadType.get).getDocument(url, -1);
		if (null != doc) {
			// 获取 code
			Element eleCode = (Element) doc.getElementsByTagName("code").item(0);

			NodeList childNodes = null != eleCode ? eleCode.getChildNodes() : null;
			if (null != childNodes && childNodes.getLength() > 0) {
				result.setCode(childNodes.item(0).getNodeValue().trim());

				// code == 0
				if ("0".equals(result.getCode())) {
					String readOnlineHref = null;
					String expand20a = null;
					String name = null;
					String cover = null;
					String mvl = null;
					String rateScore = null;
					String showClass = null;

					NodeList nodes = doc.getElementsByTagName("item");
					if (null != nodes && nodes.getLength() > 0) {
						ArrayList<PageItem> items =
								new ArrayList<PageItem>();

						// Only element nodes become PageItems; each field is read in its own try
						// block, so a missing tag or an empty element is logged and the remaining
						// fields are still read.
						for (int i = 0; i < nodes.getLength(); i++) {
							Node node = nodes.item(i);
							if (Node.ELEMENT_NODE == node.getNodeType()) {
								Element element = (Element) node;
								try {
									Element e = (Element) element.getElementsByTagName("bookid").item(0);
									expand20a = e.getChildNodes().item(0).getNodeValue().trim();
								} catch (Exception e) {
									Logger.e(e);
								}

								try {
									Element e = (Element) element.getElementsByTagName("bookname").item(0);
									name = e.getChildNodes().item(0).getNodeValue().trim();
								} catch (Exception e) {
									Logger.e(e);
								}

								try {
									Element e = (Element) element.getElementsByTagName("restypecaption").item(0);
									showClass = e.getChildNodes().item(0).getNodeValue().trim();
								} catch (Exception e) {
									Logger.e(e);
								}

								try {
									Element e = (Element) element.getElementsByTagName("imgurl").item(0);
									cover = e.getChildNodes().item(0).getNodeValue().trim();
								} catch (Exception e) {
									Logger.e(e);
								}

								// ReadOnlineHref, author and introduction join all their child
								// nodes, each trimmed, so text split over several nodes becomes
								// one string: "ab " and " cd" give "abcd".
								try {
									Element e = (Element) element.getElementsByTagName("ReadOnlineHref").item(0);
									NodeList childNodes2 = e.getChildNodes();
									StringBuffer value = new StringBuffer();
									for (int j = 0; j < childNodes2.getLength(); j++) {
										value.append(childNodes2.item(j).getNodeValue().trim());
									}
									readOnlineHref = value.toString();
								} catch (Exception e) {
									Logger.e(e);
								}

								try {
									Element e = (Element) element.getElementsByTagName("author").item(0);
									NodeList childNodes2 = e.getChildNodes();
									StringBuffer value = new StringBuffer();
									for (int j = 0; j < childNodes2.getLength(); j++) {
										value.append(childNodes2.item(j).getNodeValue().trim());
									}
									rateScore = value.toString();
								} catch (Exception e) {
									Logger.e(e);
								}

								try {
									Element e = (Element) element.getElementsByTagName("introduction").item(0);
									NodeList childNodes2 = e.getChildNodes();
									StringBuffer value = new StringBuffer();
									for (int j = 0; j < childNodes2.getLength(); j++) {
										value.append(childNodes2.item(j).getNodeValue().trim());
									}
									mvl = value.toString();
								} catch (Exception e) {
									Logger.e(e);
								}

								// The author text goes into rateScore and the introduction into
								// mvl; the last argument is always 0.
								items.add(new PageItem(
										rateScore,
										name,
										expand20a,
										showClass,
										cover,
										readOnlineHref,
										mvl,
										0));
							}
						}

						// items is set only when at least one item element exists, so a "0"
						// response with no items returns a null list.
						result.setItems(items);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 加载网络图片
	 */
	public static LoadResult fetchCover(String url, ScreenSize size) {
		// As in fetchBookList, the result stays "fail" when offline, with an empty url or with a
		// null size.
		LoadResult result = new LoadResult();
		result.setCode("fail");
		try {
			if (!DownloadHelper.isNetworkAvailable()) {
				return result;
			}
			if (TextUtils.isEmpty(url)) {
				return result;
			}
			if (null == size) {
				return result;
			}
			// The file name comes from the url's cache key, so the same url always maps to the
			// same file under /temp/ and a later download overwrites it.
			String dest =
					FileStorage.getWritablePath("/temp/" + BookFileUtil.getContentCacheKey(url) + ".jpg",
							20971520L);
			if (!TextUtils.isEmpty(dest)) {
				ResultMessage rm = DownloadHelper
						.create(DownloadUtils.DownloadType.get)
						.downloadFile(url, dest, -1);
				if (null != rm && rm.getCode() == 0) {
					// The code becomes "0" as soon as the download succeeds, even if decoding then
					// fails; in that case data is null, which callers must check.
					result.setCode("0");
					Bitmap bitmap = BitmapFactory.decodeFile(dest);
					if (null != bitmap) {
						// 缩放
						if (bitmap.getWidth() != size.width || bitmap.getHeight() != size.height) {
							Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.width, size.height, true);
							bitmap.recycle();
							bitmap = scaled;
						}
					}
					result.setData(bitmap);
				}
			}
		} catch (Exception e) {
			// Any exception is logged and the result is returned as it stands, either "fail" or
			// "0".
			Logger.e(e);
		}

		return result;
	}
}
