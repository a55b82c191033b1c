/*
 * Background thread that either requests a registration code or fetches DRM certificates,
 * depending on the mode number given at construction. It passes itself as the result callback in
 * both cases. The constructor picks the address from one of two arguments by content type, and run
 * dispatches on the mode.
 */
package com.obletec.sdk.parser;

import com.obletec.sdk.drm.DrmService;
import com.obletec.sdk.drm.RegCodeStore;
import com.obletec.sdk.callback.ResultCodeCallback;
import com.obletec.sdk.util.StringUtil;

public class DownloadThread extends Thread implements ResultCodeCallback
{
    private int type = 0;

    private String url;

    private String[] urls;

    public DownloadThread(String url, String cert, String contentType, int type)
    {
        // A content type of 1 or 3 takes the url argument, and 2 or 6 takes the cert argument; any
        // other value leaves url null.
        switch (StringUtil.parseIntOrMinusOne(contentType))
        {
        case 1:
        case 3:
            this.url = url;
            break;
        case 2:
        case 6:
            this.url = cert;
            break;
        }
        this.type = type;
    }

    @Override
    public void run()
    {
        // Mode 1 requests a registration code and mode 2 fetches certificates; any other mode does
        // nothing before the base run.
        switch (type)
        {
        case 1:
            registerDownload();
            break;
        case 2:
            if (!StringUtil.isBlank(url))
            {
                DrmService.fetchCertificate(url, this);
			}
			else if (urls != null)
			{
                for (String u : urls)
                {
                    if (!StringUtil.isBlank(u))
                    {
                        DrmService.fetchCertificate(u, this);
                    }
                }
            }
            break;
        }
        super.run();
    }

    public void destroy()
    {
    }

    private void registerDownload()
    {
        try
        {
            // Exceptions from the store are printed and swallowed, so the thread still ends
            // normally when registration fails.
            RegCodeStore.getInstance().fetchRegCode(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResultCode(int resultCode)
    {
    }
}
