/*
 * Loads the theme list once from the raw skin_config XML and keeps it in a lazily created
 * singleton, keyed by theme code in file order. The child texts of each item element become a
 * ThemeItem, with the type text converted to a ThemeType. Lookups return null, or the code
 * "default", when nothing was loaded.
 */
package com.tormelin.setting.theme;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.XmlHelper;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ThemeConfig {

    private final static String TAG_ITEM = "item";

    private final static String TAG_TYPE = "type";

    private final static String TAG_CODE = "code";

    private final static String TAG_TITLE = "title";

    private final static String TAG_ICON = "icon";

    private final static String TAG_PREVIEW = "preview";

    private final static String TAG_DATA = "data";

    private final static String TAG_DESCRIPTION = "description";

    private static ThemeConfig instance;

    /**
     * LinkedHashMap keeps the XML order for getThemes. A repeated code replaces the earlier item's
     * value but keeps the earlier position.
     */
    private LinkedHashMap<String, ThemeItem> themes = new LinkedHashMap<String, ThemeItem>();

    private ThemeConfig() {
        loadConfig();
    }

    /**
     * instance is checked once outside the lock and again inside it, so the lock is taken only
     * while no instance exists yet.
     */
    public static ThemeConfig getInstance() {
        if (instance == null) {
            synchronized (ThemeConfig.class) {
                if (instance == null) {
                    instance = new ThemeConfig();
                }
            }
        }
        return instance;
    }

    public ThemeItem getTheme(String code) {
        return !isEmpty() ? themes.get(code) : null;
    }

    public boolean isEmpty() {
        return (themes == null) || themes.isEmpty();
    }

    public ArrayList<ThemeItem> getThemes() {
        // Builds a new list on each call, or returns null when no theme was loaded; ThemeAdapter
        // treats null as zero rows.
        return isEmpty() ? null : new ArrayList<ThemeItem>(themes.values());
    }

    /**
     * Example: with codes "default" and "blue" loaded, "blue" returns "blue" and "red" returns
     * "default"; with nothing loaded, every code gives "default".
     */
    public String getValidCode(String code) {
        return isEmpty() ? "default" : (themes.containsKey(code) ? code : "default");
    }

    private void loadConfig() {
        Document document = XmlHelper.parse(ApplicationInit.appContext.getResources().openRawResource(R.raw.skin_config));
        // When parsing yields no document the map stays empty, so every lookup falls back as
        // described above.
        if (document != null) {
            Element root = document.getDocumentElement();
            List<Element> lstItems = XmlHelper.getChildElements(root, TAG_ITEM);

            if (lstItems != null && !lstItems.isEmpty()) {
                ThemeItem item;
                for (Element element : lstItems) {
                    if (element != null) {
                        item = new ThemeItem();

                        item.type = ThemeType.fromString(XmlHelper.getChildText(element, TAG_TYPE));
                        item.code = XmlHelper.getChildText(element, TAG_CODE);
                        item.title = XmlHelper.getChildText(element, TAG_TITLE);
                        item.icon = XmlHelper.getChildText(element, TAG_ICON);
                        item.preview = XmlHelper.getChildText(element, TAG_PREVIEW);
                        item.data = XmlHelper.getChildText(element, TAG_DATA);
                        item.description = XmlHelper.getChildText(element, TAG_DESCRIPTION);

                        themes.put(item.code, item);
                    }
                }
            }
        }
    }
}
