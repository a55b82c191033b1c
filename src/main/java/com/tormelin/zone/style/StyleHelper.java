/*
 * Static helpers that turn a style protocol response into display structures and strings, with no
 * state shared between calls. groupForms clusters the response's forms into FormGroup objects, and
 * getForm rebuilds those groups on every call to pick one form by group and position. getMockType
 * and getHeroAreaType scan forms for the first item of a given item class. The text helpers build
 * strike-through and HTML spans through a cached image getter, trim line breaks at both ends and
 * pad links before breaks, while buildUrl, buildPageValues and parseActionId assemble or read
 * action url parameters.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.NumberParser;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 协议样式辅助类
 */
public class StyleHelper {
	/**
	 * 将列表形式form的数据包装为FormGroup类，方便界面表现
	 * 
	 * @param response
	 * @return
	 */
	public static ArrayList<FormGroup> groupForms(Response_8001 response) {
		// A null response or an empty form list yields an empty list, never null.
		ArrayList<FormGroup> groupResult = new ArrayList<FormGroup>();
		if (response != null && response.formList != null && !response.formList.isEmpty()) {
			FormGroup group = null;
			for (final PortalForm form : response.formList) {
				if (form != null) {
					group = null;
					// 查找是否存在相同groupindex的分组
					if (form.groupIndex != 0) {
						for (FormGroup fg : groupResult) {
							if (fg != null && fg.groupIndex == form.groupIndex) {
								group = fg;
								break;
							}
						}
					}

					if (group == null) {
						group = new FormGroup();
						group.groupIndex = form.groupIndex;
						// Every group copies the same response-level focus name, which
						// findFocusIndex and containsFormName read later.
						group.focusFormName = response.focusFormName;
						// 新分组
						groupResult.add(group);
					}
					group.addForm(form);
				}
			}
		}
		return groupResult;
	}

	public static PortalForm getForm(final Response_8001 response, final int groupPosition, final int subPosition) {
		if (response != null && groupPosition >= 0) {
			// Groups are rebuilt from the response on each call, so groupPosition follows the
			// groupForms order; an out-of-range group or sub position returns null.
			ArrayList<FormGroup> groups = groupForms(response);
			if (groups != null && !groups.isEmpty() && groupPosition < groups.size()) {
				FormGroup group = groups.get(groupPosition);
				if (group != null) {
					return group.getForm(subPosition);
				}
			}
		}
		return null;
	}

	public static void restoreForm(StyleView styleView, Bundle savedInstanceState) {
		if (styleView != null && savedInstanceState != null) {
			// The cached form is written into the form view at the saved tab index (default 0) and
			// refreshed; a missing cache or one that is not a PortalForm restores nothing.
			int groupInexInView = savedInstanceState.getInt("item_position", -1);
			int formIndexInVIew = savedInstanceState.getInt("item_tabindex", 0);
			Serializable obj = savedInstanceState.getSerializable("data_cache");
			if (obj != null && obj instanceof PortalForm) {
				FormView formView = styleView.getForm(formIndexInVIew);
				if (formView != null) {
					formView.set((PortalForm) obj);
					formView.refresh(true);
				}
			}
		}

	}

	public static boolean handleReadAjaxAction(final String actionUrl, final View resultView,
			final Bundle actionExtObj, NetRequestHandler requestHandler, boolean supportPay) {
		boolean result = false;
		// Returns true only when the url parses as an action named readajax, which is dispatched
		// with an AjaxReadListener carrying the request handler, pay flag, result view and extras;
		// any other url returns false and is left to the caller.
		NdAction.Entity action = NdAction.Entity.parse(actionUrl);
		if (action != null && "readajax".equals(action.getAction())) {
			result = true;
			// 此动作需要单独处理
			ActionDispatcher.dispatch(actionUrl, new AjaxReadListener(requestHandler, supportPay, resultView, actionExtObj));
		}

		return result;
	}

	public static <E> NdDataConst.MockType getMockType(E obj) {
		// Starts at NONE, which is also the result for null or for an argument of any other type.
		int mockTypeIndex = NdDataConst.MockType.NONE.value;
		if (obj != null) {
			if (obj instanceof PortalForm) {
				PortalForm form = (PortalForm) obj;
				if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
					for (PortalItem_BaseStyle item : form.dataItemList) {
						if (item != null && item instanceof PortalItem_Style7) {
							mockTypeIndex = ((PortalItem_Style7) item).mockType;
							break;
						}
					}
				}
			} else if (obj instanceof NdDataConst.MockType) {
				mockTypeIndex = ((NdDataConst.MockType) obj).value;
			} else if (obj instanceof PortalItem_Style7) {
				mockTypeIndex = ((PortalItem_Style7) obj).mockType;
			} else if (obj instanceof Response_8001) {
				Response_8001 response_8001 = (Response_8001) obj;
				if (response_8001.formList != null && !response_8001.formList.isEmpty()) {
					// Within each form only the first Style7 item counts; the outer loop stops at
					// the first form whose value differs from NONE, so a form whose Style7 item
					// reports NONE lets later forms be checked.
					for (PortalForm form : response_8001.formList) {
						if (form != null) {
							if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
								for (PortalItem_BaseStyle item : form.dataItemList) {
									if (item != null && item instanceof PortalItem_Style7) {
										mockTypeIndex = ((PortalItem_Style7) item).mockType;
										break;
									}
								}
							}
							if (mockTypeIndex != NdDataConst.MockType.NONE.value) {
								break;
							}
						}
					}

				}
			}
		}

		return NdDataConst.MockType.toMockType(mockTypeIndex);
	}

	/**
	 * Works like getMockType, but reads heroAreaType from PortalItem_Style10 items.
	 */
	public static <E> NdDataConst.HeroAreaType getHeroAreaType(E obj) {
		int mockTypeIndex = NdDataConst.HeroAreaType.NONE.value;
		if (obj != null) {
			if (obj instanceof PortalForm) {
				PortalForm form = (PortalForm) obj;
				if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
					for (PortalItem_BaseStyle item : form.dataItemList) {
						if (item != null && item instanceof PortalItem_Style10) {
							mockTypeIndex = ((PortalItem_Style10) item).heroAreaType;
							break;
						}
					}
				}
			} else if (obj instanceof NdDataConst.HeroAreaType) {
				mockTypeIndex = ((NdDataConst.HeroAreaType) obj).value;
			} else if (obj instanceof PortalItem_Style10) {
				mockTypeIndex = ((PortalItem_Style10) obj).heroAreaType;
			} else if (obj instanceof Response_8001) {
				Response_8001 response_8001 = (Response_8001) obj;
				if (response_8001.formList != null && !response_8001.formList.isEmpty()) {
					for (PortalForm form : response_8001.formList) {
						if (form != null) {
							if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
								for (PortalItem_BaseStyle item : form.dataItemList) {
									if (item != null && item instanceof PortalItem_Style10) {
										mockTypeIndex = ((PortalItem_Style10) item).heroAreaType;
										break;
									}
								}
							}
							if (mockTypeIndex != NdDataConst.HeroAreaType.NONE.value) {
								break;
							}
						}
					}

				}
			}
		}

		return NdDataConst.HeroAreaType.toHeroAreaType(mockTypeIndex);
	}

	/**
	 * 页索引和大小纳入参数
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	public static ContentValues buildPageValues(int pageIndex, int pageSize) {
		// Example: buildPageValues(2, 20) holds pi=2 and ps=20, ready to pass to buildUrl.
		ContentValues values = new ContentValues();
		values.put("pi", pageIndex);
		values.put("ps", pageSize);
		return values;
	}

	/**
	 * 将地址和参数结合起来
	 * 
	 * @param baseUrl
	 * @param arguments
	 * @return
	 */
	public static String buildUrl(String baseUrl, ContentValues arguments) {
		StringBuilder url = new StringBuilder();
		// An empty base url skips the arguments, so only an empty builder reaches the encoder.
		if (!TextUtils.isEmpty(baseUrl)) {
			url.append(baseUrl);
			if (arguments != null && arguments.size() > 0) {
				Set<Map.Entry<String, Object>> valueSet = arguments.valueSet();
				String key;
				for (Map.Entry<String, Object> entry : valueSet) {
					if (entry != null) {
						key = entry.getKey();

						if (!TextUtils.isEmpty(key)) {
							Object value = entry.getValue();
							// Each pair is appended as &key=value, with a null value written as
							// nothing, in the order valueSet yields them; the separator is always
							// & whatever the base ends with. Example: base?a=1 with pi=2 and ps=20
							// gives base?a=1&pi=2&ps=20 before encoding.
							url.append("&").append(key).append("=").append(value == null ? "" : value.toString());
						}
					}

				}
			}
		}
		// The whole assembled string, base included, goes through UrlCodec.encode.
		return UrlCodec.encode(url.toString());
	}

	public static SpannableStringBuilder toStrikethroughText(String text, final DrawableLoader drawablePullover,
			int textCorlor, final BitmapDrawableCache requestCallbacks) {
		SpannableStringBuilder result = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(text)) {
			String[] segmentStrs = text.split("</span>");
			// Text with no closing span tag is rendered whole as HTML in the else branch.
			if (segmentStrs != null && segmentStrs.length > 1) {
				String segmentStr = null;
				int startIndex;
				int endIndex;
				// Each piece is split on the opening strike-through tag: the part before it is
				// rendered as HTML and the part after it is appended as plain text under a
				// MyStrikethroughSpan, while a piece without the tag is rendered as HTML. Example:
				// a<span ...>b</span>c gives HTML a, spanned b, then HTML c.
				for (startIndex = 0; startIndex < segmentStrs.length; startIndex++) {
					segmentStr = segmentStrs[startIndex];
					endIndex = -1;
					String[] ss = segmentStr.split("<span style='text-decoration:line-through'>");
					if (ss == null || ss.length <= 1) {
						result.append(fromHtml(segmentStr, drawablePullover, textCorlor, requestCallbacks));
						continue;
					}
					// Only the first two parts of a split piece are used.
					result.append(toHtmlText(ss[0], drawablePullover, requestCallbacks));
					// 设置删除线
					SpannableString s = new SpannableString(ss[1]);
					endIndex = ss[1].length();
					s.setSpan(new MyStrikethroughSpan(), 0, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					result.append(s);
				}

			} else {
				// 无删除线
				result.append(fromHtml(text, drawablePullover, textCorlor, requestCallbacks));
			}
		}
		return result;
	}

	public static CharSequence toHtmlText(String text, final DrawableLoader drawablePullover,
			final BitmapDrawableCache requestCallbacks) {
		return fromHtml(text, drawablePullover, AppHelper.getDefaultPadding(), requestCallbacks);
	}

	/**
	 * Keeps the strikethrough span type on the text, but updateDrawState clears the strike flag on
	 * the paint, so the marked range is drawn without a line through it.
	 */
	static class MyStrikethroughSpan extends StrikethroughSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			// 默认是true
			ds.setStrikeThruText(false);
		}
	}

	public static CharSequence fromHtml(final String html, final DrawableLoader drawablePullover, int padding,
			final BitmapDrawableCache requestCallbacks) {
		CharSequence content = null;

		// Images in the HTML are resolved through a CachedImageGetter built from the cache and the
		// drawable loader; no tag handler is passed.
		content = Html.fromHtml(html, new CachedImageGetter(requestCallbacks, drawablePullover), null);

		return content;
	}

	public static String trimNewlines(String text) {
		boolean hasNewlines = true;
		if (text != null) {
			// Each pass removes one line break from the start or, when none is left there, one
			// from the end, until neither end has one; inner breaks stay and null is returned as
			// is. Example: \r\n\nab\n becomes ab after three removals.
			while (hasNewlines) {
				if (text.startsWith("\r\n")) {
					text = text.replaceFirst("\r\n", "");
				} else if (text.startsWith("\r")) {
					text = text.replaceFirst("\r", "");
				} else if (text.startsWith("\n")) {
					text = text.replaceFirst("\n", "");
				} else if (text.endsWith("\r\n")) {
					text = text.substring(0, text.lastIndexOf("\r\n"));
				} else if (text.endsWith("\r")) {
					text = text.substring(0, text.lastIndexOf("\r"));
				} else if (text.endsWith("\n")) {
					text = text.substring(0, text.lastIndexOf("\n"));
				} else {
					hasNewlines = false;
				}
			}

		}

		return text;

	}

	/**
	 * 处理换行是否符合预期。。
	 * 
	 * @param text
	 * @return
	 */
	public static String normalizeBreaks(String text) {
		if (!TextUtils.isEmpty(text)) {
			String sign;
			// sign becomes "<br>" if that is present, otherwise "<br/>", and only that form is
			// handled. A non-breaking space is added after each segment that ends with </a>.
			// Example: "<a>x</a><br>y" becomes "<a>x</a>&nbsp;<br>y".
			boolean hasBreak = (text.contains(sign = "<br>") || text.contains(sign = "<br/>"));
			if (hasBreak) {
				StringBuilder sb = new StringBuilder();
				// Recorded before splitting because split drops trailing empty pieces, so a
				// trailing break is added back after the loop.
				boolean endWith = text.endsWith(sign);
				String[] segments = text.split(sign);
				if (segments != null) {
					String segment = null;
					// split keeps a leading empty piece, so a leading break is emitted by the loop.
					for (int i = 0; i < segments.length; i++) {
						segment = segments[i];
						sb.append(segment);
						if (segment.endsWith("</a>")) {
							sb.append("&nbsp;");
						}
						if (i < segments.length - 1) {
							sb.append(sign);
						}
					}
					sb.append(!endWith ? "" : sign);
				}

				text = sb.toString();
			}
		}
		return text;
	}

	/**
	 * Holds the forms that share one group index, together with the response's focus name.
	 */
	public static class FormGroup {
		/**
		 * 分组索引
		 */
		public int groupIndex;
		/**
		 * 需要高亮显示哪个tab项
		 */
		public String focusFormName;
		/**
		 * 分组内的模块列表
		 */
		public ArrayList<PortalForm> forms = new ArrayList<PortalForm>();

		public void addForm(PortalForm form) {
			if (form != null) {
				this.forms.add(form);
			}
		}

		/**
		 * 查找索引为position的模块
		 * 
		 * @param position
		 * @return
		 */
		public PortalForm getForm(int position) {
			return (forms == null || forms.isEmpty() || position < 0 || position >= forms.size()) ? null : forms
					.get(position);
		}

		/**
		 * 查找高亮的模块索引
		 * 
		 * @param defaultFocusIndex
		 * @return
		 */
		public int findFocusIndex(int defaultFocusIndex) {
			// Returns the position of the first form whose name occurs as a substring of
			// focusFormName, or the default when none does or the focus name is empty. Example:
			// focus name "hot,new" with forms named "top" and "new" gives 1.
			int result = defaultFocusIndex;
			if (forms != null && !forms.isEmpty() && !TextUtils.isEmpty(focusFormName)) {
				PortalForm form;
				int count = forms.size();
				for (int i = 0; i < count; i++) {
					form = forms.get(i);
					if (form != null && focusFormName.contains(form.formName)) {
						result = i;
						break;
					}
				}
			}
			return result;
		}

		/**
		 * 判断是否包含指定的模块名字
		 * 
		 * @param formName
		 * @return
		 */
		public boolean containsFormName(String formName) {
			// Substring test against the focus name only, not against the group's forms; an empty
			// focus name gives false.
			return !TextUtils.isEmpty(focusFormName) && focusFormName.contains(formName);
		}

		@Override
		public boolean equals(Object o) {
			// Two groups are equal when their text forms match, that is the same index, focus name
			// and form toString output in the same order.
			return (o != null && o == this) || (o instanceof FormGroup && toString().equals(((FormGroup) o).toString()));
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("groupIndex: ").append(groupIndex);
			sb.append(", focusFormName: ").append(focusFormName).append("\n");
			if (forms != null && !forms.isEmpty()) {
				for (PortalForm form : forms) {
					if (form != null) {
						sb.append(form.toString()).append("\n").append("------------");
					}
				}
			}

			return sb.toString();
		}
	}

	public static int parseActionId(String actionUrl) {
		int result = -1;
		if (!TextUtils.isEmpty(actionUrl)) {
			final String actionIdString = "ActionID";
			// Reads the ActionID value, with the key matched ignoring case, from the text after
			// the first ?; a later duplicate key overwrites an earlier one and a pair with nothing
			// after = is skipped. Example: x?a=1&actionid=42 gives 42; no ?, no key or a ? at the
			// very end gives -1, and -1 is also passed as NumberParser's fallback.
			int start = actionUrl.indexOf("?");
			int end = actionUrl.length() - 1;
			if (start >= 0 && start <= end) {
				String url = actionUrl.substring(start + 1);//去掉?
				if (!TextUtils.isEmpty(url)) {
					String[] kvs = url.split("&");
					if (kvs != null && kvs.length > 0) {
						String[] kv = null;
						for (String s : kvs) {
							if (!TextUtils.isEmpty(s)) {
								kv = s.split("=");
								if (kv != null && kv.length >= 2) {
									if (!TextUtils.isEmpty(kv[0]) && actionIdString.equalsIgnoreCase(kv[0])) {
										result = NumberParser.parseInt(kv[1], -1);
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
}
