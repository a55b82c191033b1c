/*
 * Callback interface that receives either an error, with its request id, code and message, or
 * chapter details, a chapter list or a volume list.
 */
package com.obletec.sdk.callback;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.VolumeInfo;

import java.util.ArrayList;

public interface ChapterListener {
	
	void handleError(int requestID, int errorCode, String errorMsg);
	
	void notifyChapterInfo(ChapterInfo info);
	
	void notifyChapterList(ArrayList<ChapterInfo> chapterList);
	
	void notifyVolumeList(ArrayList<VolumeInfo> volumeList);

}
