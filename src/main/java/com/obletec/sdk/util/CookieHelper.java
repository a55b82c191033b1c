/*
 * Wraps the WebView CookieManager to set, read and re-scope cookies for a fixed set of request
 * URLs. syncCookies turns cookieUrls into a map from host to path prefixes through
 * buildDomainPathMap and buildPathList. Then, for each path that has cookies, it finds the parent
 * path with getParentPath and writes an empty-valued cookie scoped to that path for each name the
 * parent's cookie string does not contain. Every public method first calls
 * CookieSyncManager.createInstance and enables cookies before using the shared CookieManager, and
 * the two writing methods end with a sync.
 */
package com.obletec.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obletec.sdk.request.BaseRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Cookie助手类
 * 
 * 
 */
public class CookieHelper
{
    /**
     * 用于同步Cookie的URL列表
     */
    private static final String[] cookieUrls = new String[]
    {
        BaseRequest.thirdOrderUrl,
        BaseRequest.thirdOrder2Url,
        BaseRequest.bindMsisdnUrl,
        BaseRequest.unbindMsisdnUrl,
        BaseRequest.portalUrl,
        BaseRequest.checkAgentOrderUrl,
        BaseRequest.checkBindPayMsisdnUrl,

    };

    
    /**
     * 仅设置Cookie
     * @param context
     * @param url
     * @param cookie
     * @return void 
     */
    public static void setCookie(Context context, String url, String cookie)
    {
        // createInstance has to run before CookieSyncManager.getInstance below, which throws
        // IllegalStateException if no instance has been created.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
        cookieSyncManager.sync();
    }
    

    /**
     * 同步WebView中各URL路径的Cookie
     * 
     * @param context
     */
    public static void syncCookies(Context context)
    {
        try
        {    
            // 初始化Cookie管理器
            CookieSyncManager.createInstance(context);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            
            // 处理各URL的Cookie
            Set<Map.Entry<String, ArrayList<String>>> entrySet;
            Iterator<Map.Entry<String, ArrayList<String>>> iterator;
            
            // Each host appears once as a key, with the merged, de-duplicated path prefixes of
            // every listed URL on that host.
            HashMap<String, ArrayList<String>> map = buildDomainPathMap(cookieUrls);
            entrySet = map.entrySet();
            iterator = entrySet.iterator();
            while(iterator.hasNext())
            {
                Map.Entry<String, ArrayList<String>> entry = iterator.next();
                String domain = entry.getKey();
                
                for(String path : entry.getValue())
                {
                    // The lookup key is the host plus the path with no scheme, e.g. host h and
                    // path /x/ give h/x/; a null or empty cookie string skips the path.
                    String cookieValue = cm.getCookie(domain+path);
                    if(TextUtils.isEmpty(cookieValue))
                    {
                        continue;
                    }
                    
                    // For the root path / the parent is empty, so no parent cookie is read and
                    // every cookie name found at the root is written.
                    String pathMayContainCookie = getParentPath(path);

                    String parentCookieValue = "";
                    if(!TextUtils.isEmpty(pathMayContainCookie))
                    {
                        String parentCookie = cm.getCookie(domain + pathMayContainCookie);
                        parentCookieValue = parentCookie == null ? "" : parentCookie;
                    }
                    
                    // A cookie string has the form name=value; name2=value2, so splitting on ; and
                    // then on = leaves each cookie's name as the first piece, trimmed below.
                    String[] cookieValuesStrings = cookieValue.split(";");
                    String[] cookieKeyAndValueStrings = null;
                    for (int i = 0; i < cookieValuesStrings.length; i++)
                    {
                        cookieKeyAndValueStrings = cookieValuesStrings[i].split("=");
                        // The test is a substring match against the whole parent cookie string, so
                        // a name is skipped whenever its text appears anywhere in it, also inside
                        // another name or a value; a null parent cookie counts as empty.
                        if(!parentCookieValue.contains(cookieKeyAndValueStrings[0].trim()))
                        {
                            // Example: name sid at path /a/ gives sid=;Path=/a/, an empty value
                            // scoped to that path and set on the host.
                            String cookieString = cookieKeyAndValueStrings[0].trim() + "=" + ";Path=" + path;
                            cm.setCookie(domain, cookieString);
                        }
                    }
                }
            }
            
            CookieSyncManager.getInstance().sync();
        }
        
        catch(Exception e)
        {
            // Any exception thrown in the loop is printed and swallowed, so the final sync is
            // skipped and callers get no signal.
            e.printStackTrace();
        }
    }
    
    
    /**
     * 从CookieManager缓存中取出指定域名的Cookie
     * 
     * @param context
     * @param domain
     * @return
     */
    public static String getCookie(Context context, String domain) 
    {
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true); 
        
        // Returns the manager's cookie string for the given value, or null when it holds none;
        // nothing is synced here.
        return cm.getCookie(domain);
    }
    
    
    /**
     * 将URL进行归并
     * @param urls
     * @return
     */
    private static HashMap<String, ArrayList<String>> buildDomainPathMap(String[] urls)
    {
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        
        for(String url : urls)
        {
            // URLs whose host cannot be parsed, which gives null from getHost2, or whose host is
            // empty are dropped.
            String domain = getHost2(url);
            
            if(TextUtils.isEmpty(domain))
            {
                continue;
            }
            
            ArrayList<String> paths = buildPathList(url);
            if(map.containsKey(domain))
            {
                // A LinkedHashSet adds the new paths after the existing ones, keeping first-seen
                // order and dropping duplicates.
                LinkedHashSet<String> set = new LinkedHashSet<String>(map.get(domain));
                set.addAll(paths);
                
                ArrayList<String> tempList = new ArrayList<String>(set); 
                map.put(domain, tempList);
            }
            
            else
            {
                map.put(domain, paths);
            }
        }
        
        return map;
    }

    
    /**
     * 构建PathList
     * @param url
     * @return
     */
    private static ArrayList<String> buildPathList(String url)
    {
        ArrayList<String> paths = new ArrayList<String>();
        String temp = null;
        
        String host = getHost2(url);
        if(TextUtils.isEmpty(host))
        {
            return paths;
        }
        
        int host2index = url.indexOf(host);
        if(-1 == host2index)
        {
            return paths;
        }
        
        temp = url.substring(host2index + host.length() + 1);
        String[] pathslash = temp.split("/");
        StringBuffer pathbuilder = new StringBuffer();
        pathbuilder.append("/");
        
        paths.add(pathbuilder.toString());    //添加根目录，即：形如“domain/”中的目录
        
        // The last segment is treated as the final name and left out, so a URL with one segment
        // after the host yields only /.
        if(pathslash.length > 1)
        {
            for(int i = 0; i < pathslash.length - 1; i ++)
            {
                pathbuilder.append(pathslash[i]);
                paths.add(pathbuilder.toString());        //不带斜杠的目录
                pathbuilder.append("/");
                paths.add(pathbuilder.toString());        //带斜杠的目录
            }
        }
        
        return paths;
    }
    
    
    /**
     * 找到父目录
     * @param dir
     * @return
     */
    private static String getParentPath(String dir)
    {
        // Traced cases: / gives an empty string, /a gives /, /a/ gives /a, and /a/b gives /a/.
        int pos = dir.lastIndexOf('/');
        
        if("/".equals(dir))
        {
            dir = "";
        }
        
        //根目录下
        else if(dir.indexOf('/') == dir.lastIndexOf('/'))
        {
            dir = "/";
        }
        
        //路径以"/"结尾
        else if(dir.endsWith("/"))
        {
            dir = dir.substring(0, pos);
        }
        
        //路径非以"/"结尾
        else
        {
            dir = dir.substring(0, pos + 1);
        }
        
        return dir;
    }
    
    
    /**
     * Returns the host from java.net.URL without port or scheme, or null with a printed stack
     * trace when the URL is malformed.
     */
    private static String getHost2(String url)
    {
        URL domain = null;
        String host2 = null;
        
        try
        {
            domain = new URL(url);
            host2 = domain.getHost();
        }
        
        catch (MalformedURLException e1)
        {
            // invalid url
            e1.printStackTrace();
        }
        
        return host2;
    }
}
