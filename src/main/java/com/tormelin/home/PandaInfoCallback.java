/*
 * Receives the reply to the panda info request and picks one image to download through the root
 * loader. A root entry whose plugin is available takes precedence. The first ad entry, checked
 * against its time window, is used only when no root list came back.
 */
package com.tormelin.home;

import android.content.Context;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class PandaInfoCallback implements LoadCallback {
    final PandaRootLoader owner;
    private final Context context;
    private final String rootKeyPrefix;
    private final String advKey;

    PandaInfoCallback(PandaRootLoader owner, Context context, String rootKeyPrefix, String advKey) {
        this.owner = owner;
        this.context = context;
        this.rootKeyPrefix = rootKeyPrefix;
        this.advKey = advKey;
    }

    @Override
    public void onPulled(int resultCode, Object data, NetRequestHandler.RequestOptions requestOptions) {
        handlePandaResponse(resultCode, (ProtocolData.Response_1012) data, requestOptions);
    }

    @Override
    public void onError(int resultCode, int errorCode, NetRequestHandler.RequestOptions requestOptions) {
    }

    public void handlePandaResponse(int resultCode, ProtocolData.Response_1012 response, NetRequestHandler.RequestOptions requestOptions) {
        if (response != null && response.pandaRootInfoList != null && !response.pandaRootInfoList.isEmpty()) {
            int size = response.pandaRootInfoList.size();
            for (int index = 0; index < size; index++) {
                ProtocolData.PandaRootInfo pandaRootInfo = response.pandaRootInfoList.get(index);
                // The first non-null entry whose plugin is available by name and version wins; its
                // image is stored under rootKeyPrefix plus its iD, so iD 7 gives rootKeyPrefix +
                // "7".
                if (pandaRootInfo != null && PandaPlugin.isPluginAvailable(this.context, pandaRootInfo.name, pandaRootInfo.version)) {
                    owner.loader.downloadImage(this.rootKeyPrefix + pandaRootInfo.iD, pandaRootInfo.imgSrc);
                    return;
                }
            }
            // A non-empty root list with no usable entry still ends here, so the ad list isn't
            // consulted.
            return;
        }
        if (response != null && response.pandaAdvInfoList != null && !response.pandaAdvInfoList.isEmpty()) {
            ProtocolData.PandaAdvInfo pandaAdvInfo = response.pandaAdvInfoList.get(0);
            if (pandaAdvInfo != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // Both ends are inclusive: the image downloads when begin ≤ now ≤ end, as parsed
                // by the loader.
                if (owner.loader.parseTime(pandaAdvInfo.beginTime) <= currentTimeMillis && owner.loader.parseTime(pandaAdvInfo.endTime) >= currentTimeMillis) {
                    owner.loader.downloadImage(this.advKey, pandaAdvInfo.imgSrc);
                }
            }
        }
    }
}
