/*
 * Sends the network request for a read-ajax action. onReadAjaxAction builds a cache path from the
 * action's cache key and, when deleteCache is set, deletes the file at that path first. It then
 * issues an asynchronous ACT request for Response_8001 and routes the reply to an
 * AjaxPulledListener bound to the same view and Bundle. With a null loader nothing is sent.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.NetRequestHandler.RequestType;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadAjaxNdAction;

import java.io.File;

class AjaxReadListener implements ReadAjaxNdAction.ReadAjaxCallback
{
    private final NetRequestHandler loader;
    private final boolean deleteCache;
    private final View targetView;
    private final Bundle args;
    
    AjaxReadListener(NetRequestHandler loader,boolean deleteCache,View v,Bundle args)
    {
        this.loader = loader;
        this.deleteCache = deleteCache;
        this.targetView = v;
        this.args = args;
    }

    @Override
    public boolean onReadAjaxAction(int nRequestResult,
            NdAction.Entity ndAction)
    {
        if(null != loader)
        {
            ContentValues cacheKey = ndAction.getCacheKey();
            String localPath = loader.buildCachePath(RequestType.ACT, nRequestResult,null,cacheKey, Response_8001.class);
            // The path is also handed to requestAsync, so deleting the file here leaves no earlier
            // copy at that location before the request runs.
            if(deleteCache)
            {
                // buildCachePath must return a non-null path, or new File throws.
                File f = new File(localPath);
                f.delete();
            }
            
            // The action URL is encoded with UrlCodec before it is sent.
            String url = UrlCodec.encode(ndAction.getUrl());
            loader.requestAsync(RequestType.ACT, 
                    nRequestResult, 
                    url, 
                    Response_8001.class, 
                    null, 
                    localPath, 
                    new AjaxPulledListener(this,targetView, args),
                    true);
        }
        // Returns false in every case, whether or not a request was sent.
        return false;
    }
}
