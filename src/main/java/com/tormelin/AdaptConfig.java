/*
 * Loads feature switches and a root path from adapt_config.xml in the app's assets into a lazily
 * created singleton. getInstance creates the instance and parses the file once, and resetState
 * parses it again. loadDocument gives a DOM document or null, and applyConfig passes the root
 * element to one apply method per setting. Each apply method writes straight into the instance
 * fields, and only when the XML holds a value it recognises, so a missing element or attribute
 * leaves the current value in place.
 */
package com.tormelin;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlHelper;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdaptConfig {
	
	private static AdaptConfig instance;
	
	private static final String CONFIG_FILE_NAME = "adapt_config.xml";
	
	private static final String KEY_PATH_ROOT = "path_root";
	
	private static final String KEY_PANEL_UPDATE = "panel_update";
		
	private static final String KEY_WIZARD = "wizard";
	
	private static final String KEY_APP_AD = "app_ad";
	
	private static final String KEY_SPECIAL_SORT = "speical_sort";
	
	private static final String KEY_PUSH = "push";
	
	private static final String KEY_CHINA_MOBILE_MM = "china_mobile_mm";
	
	private static final String KEY_CHANGE_TO_WLAN = "change_to_wlan";
	
	private static final String KEY_NO_SYS_PUSH = "no_sys_push";
	
	private static final String ATTR_VISIBILITY = "visibility";
	
	private static final String ATTR_ENABLED = "enabled";
	
	private static final String VALUE_VISIBLE = "visible";
	
	private static final String VALUE_INVISIBLE = "invisible";
	
	private static final String VALUE_GONE = "gone";
	
	private static final String VALUE_FALSE = "false";
	
	private static final String VALUE_TRUE = "true";
	
	/**
	 * Read only when the instance is built, to seed rootPath; assigning it afterwards does not
	 * change the rootPath of an existing instance.
	 */
	public static String DEFAULT_ROOT_PATH = "/Pandread";
	
	//~Fields define start=========================================================
	private String rootPath = DEFAULT_ROOT_PATH;
	
	/**
	 * Holds one of View.VISIBLE, View.INVISIBLE or View.GONE, taken from the visibility attribute
	 * of panel_update.
	 */
	private int panelVisibility = View.VISIBLE;
	
	/**
	 * wizardEnabled and appAdEnabled start true and the XML can only turn them off; the boolean
	 * flags below start false and the XML can only turn them on.
	 */
	private boolean wizardEnabled = true;
	
	private boolean appAdEnabled = true;
	
	private boolean specialSortEnabled = false;

	private boolean pushEnabled = false;
	
	private boolean changeToWlanEnabled = false;
	
	private boolean noSysPushEnabled = false;
	
	private boolean chinaMobileMmEnabled = false;
	//~Fields define end===========================================================
	
	private AdaptConfig(){
		//nothing
	}
	
	public static AdaptConfig getInstance()
	{
		if(instance == null)
		{
			synchronized (AdaptConfig.class) {
				if(instance == null)
				{
					// instance must be assigned before applyConfig runs, because every apply
					// method writes into instance's fields.
					instance = new AdaptConfig();
					applyConfig(loadDocument());
				}
			}
		}
		return instance;
	}
	
	
	
	/** Reads adapt_config.xml again; a missing or broken file keeps the values as they are. */
	public void resetState() {
		// Each apply method moves its field only away from its default, so a reread can switch a
		// flag off its default but never back, and panelVisibility can never return to
		// View.VISIBLE.
		applyConfig(loadDocument());
	}

	public String getRootPath() {
		return rootPath;
	}

	public int getPanelVisibility() {
		return panelVisibility;
	}



	public boolean isWizardEnabled() {
		return wizardEnabled;
	}



	public boolean isAppAdEnabled() {
		return appAdEnabled;
	}



	public boolean isSpecialSortEnabled() {
		return specialSortEnabled;
	}



	public boolean isPushEnabled() {
		return pushEnabled;
	}



	public boolean isChinaMobileMmEnabled() {
		return chinaMobileMmEnabled;
	}
	
	public boolean isChangeToWlanEnabled(){
		return changeToWlanEnabled;
	}
	
	public boolean isNoSysPushEnabled(){
		return noSysPushEnabled;
	}

	private static Document loadDocument()
	{
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Depends on ApplicationInit.appContext being set already. If it is null, the exception
			// is caught and defaults are used.
			InputStream is = ApplicationInit.appContext.getAssets().open(CONFIG_FILE_NAME);
			document = builder.parse(is);
		}catch(Exception e)
		{
			Logger.e(e);
		}	
		// Null when the context is not ready, the asset is absent or the XML does not parse;
		// applyConfig then changes nothing.
		return document;
	}
	
	private static void applyConfig(Document document)
	{
		if(document != null)
		{
			Element rootElement = document.getDocumentElement();
			if(rootElement != null)
			{
				applyPathRoot(rootElement);
				applyPanelUpdate(rootElement);
				applyWizard(rootElement);
				applyAppAd(rootElement);
				applySpecialSort(rootElement);
				applyPush(rootElement);
				applyChinaMobileMm(rootElement);
				applyChangeToWlan(rootElement);
				applyNoSysPush(rootElement);
			}
		}
	}
	
	private static void applyPathRoot(Element rootElement)
	{
		//<path_root>
		if(rootElement != null)
		{
			// Example: the text Books becomes /Books, and /Books is kept as it is; a null or empty
			// result keeps the current root path.
			String sRootPath = XmlHelper.getChildText(rootElement, KEY_PATH_ROOT);
			if(!TextUtils.isEmpty(sRootPath))
			{
				if(!sRootPath.startsWith(File.separator))
				{
					sRootPath = File.separator + sRootPath;
				}
				instance.rootPath = sRootPath;
			}
		}
	}
	
	private static void applyPanelUpdate(Element rootElement)
	{
		//<panel_update>
		if(rootElement != null)
		{
			Element panelUpdateElement = XmlHelper.getChildElement(rootElement, KEY_PANEL_UPDATE);
			if(panelUpdateElement != null)
			{
				// getAttribute gives an empty string for an absent attribute. Matching ignores
				// case: invisible gives View.INVISIBLE, gone gives View.GONE, and any other text,
				// visible included, leaves the field unchanged.
				String visibility = panelUpdateElement.getAttribute(ATTR_VISIBILITY);
				if(!TextUtils.isEmpty(visibility))
				{
					if(VALUE_INVISIBLE.equalsIgnoreCase(visibility))
					{
						instance.panelVisibility = View.INVISIBLE;
					}else if(VALUE_GONE.equalsIgnoreCase(visibility))
					{
						instance.panelVisibility = View.GONE;
					}
				}
			}
		}
	}
	
	private static void applyWizard(Element rootElement)
	{
		//<wizard>
		if(rootElement != null)
		{
			Element elm = XmlHelper.getChildElement(rootElement, KEY_WIZARD);
			if(elm != null)
			{
				String enabled = elm.getAttribute(ATTR_ENABLED);
				if(!TextUtils.isEmpty(enabled))
				{
					// Only the text false, in any case, turns the wizard off; true or other text
					// keeps the current value.
					if(VALUE_FALSE.equalsIgnoreCase(enabled))
					{
						instance.wizardEnabled = false;
					}
				}
			}
		}
	}
	
	private static void applyAppAd(Element rootElement)
	{
		//<app_ad>
		if(rootElement != null)
		{
			Element elm = XmlHelper.getChildElement(rootElement, KEY_APP_AD);
			if(elm != null)
			{
				String enabled = elm.getAttribute(ATTR_ENABLED);
				if(!TextUtils.isEmpty(enabled))
				{
					// Same rule as the wizard: only false, ignoring case, clears appAdEnabled.
					if(VALUE_FALSE.equalsIgnoreCase(enabled))
					{
						instance.appAdEnabled = false;
					}
				}
			}
		}
	}
	
	private static void applySpecialSort(Element rootElement)
	{
		//<speical_sort>
		if(rootElement != null)
		{
			Element elm = XmlHelper.getChildElement(rootElement, KEY_SPECIAL_SORT);
			if(elm != null)
			{
				String enabled = elm.getAttribute(ATTR_ENABLED);
				if(!TextUtils.isEmpty(enabled))
				{
					// The opposite rule to wizard and app_ad: only true, ignoring case, sets the
					// flag, and false or other text leaves it as it is.
					if(VALUE_TRUE.equalsIgnoreCase(enabled))
					{
						instance.specialSortEnabled = true;
					}
				}
			}
		}
	}
	
	private static void applyPush(Element rootElement)
	{
		//<push>
		if(rootElement != null)
		{
			Element elm = XmlHelper.getChildElement(rootElement, KEY_PUSH);
			if(elm != null)
			{
				String enabled = elm.getAttribute(ATTR_ENABLED);
				if(!TextUtils.isEmpty(enabled))
				{
					// Same rule: only true sets pushEnabled.
					if(VALUE_TRUE.equalsIgnoreCase(enabled))
					{
						instance.pushEnabled = true;
					}
				}
			}
		}
	}
	
	private static void applyChinaMobileMm(Element rootElement)
	{
		//<china_mobile_mm>
		if(rootElement != null)
		{
			Element elm = XmlHelper.getChildElement(rootElement, KEY_CHINA_MOBILE_MM);
			if(elm != null)
			{
				String enabled = elm.getAttribute(ATTR_ENABLED);
				if(!TextUtils.isEmpty(enabled))
				{
					// Same rule: only true sets chinaMobileMmEnabled.
					if(VALUE_TRUE.equalsIgnoreCase(enabled))
					{
						instance.chinaMobileMmEnabled = true;
					}
				}
			}
		}
	}

	
	private static void applyChangeToWlan(Element rootElement)
	{
		//<change_to_wlan>
		if(rootElement != null)
		{
			Element elm = XmlHelper.getChildElement(rootElement, KEY_CHANGE_TO_WLAN);
			if(elm != null)
			{
				String enabled = elm.getAttribute(ATTR_ENABLED);
				if(!TextUtils.isEmpty(enabled))
				{
					// Same rule: only true sets changeToWlanEnabled.
					if(VALUE_TRUE.equalsIgnoreCase(enabled))
					{
						instance.changeToWlanEnabled = true;
					}
				}
			}
		}
	}
	
	private static void applyNoSysPush(Element rootElement)
	{
		//<no_sys_push>
		if(rootElement != null)
		{
			Element elm = XmlHelper.getChildElement(rootElement, KEY_NO_SYS_PUSH);
			if(elm != null)
			{
				String enabled = elm.getAttribute(ATTR_ENABLED);
				if(!TextUtils.isEmpty(enabled))
				{
					// Same rule: only true sets noSysPushEnabled.
					if(VALUE_TRUE.equalsIgnoreCase(enabled))
					{
						instance.noSysPushEnabled = true;
					}
				}
			}
		}
	}
	
}
