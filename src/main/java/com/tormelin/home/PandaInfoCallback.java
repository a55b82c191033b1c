package com.tormelin.home;

import android.content.Context;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Handles a 1012 response by showing the first available plugin's root image, or else the first ad
 * if it is in its time window.
 */
class PandaInfoCallback implements LoadCallback {
    final PandaRootLoader owner;
    private final Context context;
    private final String rootKeyPrefix;
    private final String advKey;

    PandaInfoCallback(PandaRootLoader pandaRootLoader, Context context, String str, String str2) {
        this.owner = pandaRootLoader;
        this.context = context;
        this.rootKeyPrefix = str;
        this.advKey = str2;
    }

    @Override
    public void onPulled(int i, Object obj, NetRequestHandler.RequestOptions requestOptions) {
        handlePandaResponse(i, (ProtocolData.Response_1012) obj, requestOptions);
    }

    /**
     * Errors are ignored, and nothing is shown.
     */
    @Override
    public void onError(int i, int i2, NetRequestHandler.RequestOptions requestOptions) {
    }

    public void handlePandaResponse(int i, ProtocolData.Response_1012 response_1012, NetRequestHandler.RequestOptions requestOptions) {
        // A non-empty root list always returns here, even with no available plugin, so the ad list
        // is then never checked.
        if (response_1012 != null && response_1012.pandaRootInfoList != null && !response_1012.pandaRootInfoList.isEmpty()) {
            int size = response_1012.pandaRootInfoList.size();
            for (int index = 0; index < size; index++) {
                ProtocolData.PandaRootInfo pandaRootInfo = response_1012.pandaRootInfoList.get(index);
                if (pandaRootInfo != null && PandaPlugin.isPluginAvailable(this.context, pandaRootInfo.name, pandaRootInfo.version)) {
                    // The image key is the root prefix joined with the plugin's id.
                    owner.loader.downloadImage(this.rootKeyPrefix + pandaRootInfo.iD, pandaRootInfo.imgSrc);
                    return;
                }
            }
            return;
        }
        if (response_1012 != null && response_1012.pandaAdvInfoList != null && !response_1012.pandaAdvInfoList.isEmpty()) {
            // Only the first ad is considered.
            ProtocolData.PandaAdvInfo pandaAdvInfo = response_1012.pandaAdvInfoList.get(0);
            if (pandaAdvInfo != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // Both ends are inclusive.
                if (owner.loader.parseTime(pandaAdvInfo.beginTime) <= currentTimeMillis && owner.loader.parseTime(pandaAdvInfo.endTime) >= currentTimeMillis) {
                    owner.loader.downloadImage(this.advKey, pandaAdvInfo.imgSrc);
                }
            }
        }
    }
}
