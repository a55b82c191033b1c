package com.obletec.sdk.download.model;

import com.obletec.sdk.httpservice.common.DownloadConstants;

import java.io.Serializable;

/**
 * 下载任务
 * 
 */
public class DownloadInfo implements Serializable, Cloneable{

    /**
     * Fixed at 1, so stored instances still deserialize after compatible field changes. Changing a
     * field's type breaks reading them.
     */
    private static final long serialVersionUID = 1L;

    public String taskId;
    public String token;
    public String bookId;
    public String name;
    public String localPath;
    public long totalSize;
    public int retryCount = 0;
    public String url;
    public long downloadedSize;
    /**
     * Holds the ordinal of DownloadStatus, so reordering that enum changes the meaning of stored
     * values.
     */
    public int status = DownloadConstants.DownloadStatus.DOWNLOAD_WAIT.ordinal();
    public int priority;
    public String errorMsg;
    public String errorCode;
    public int flags = 0x0;
    public String format;
    public boolean isEncrypted;
    public String coverUrl;
    public String version = "0.0";
    /**
     * Starts at -1 rather than 0 until a progress value is set.
     */
    public int progress = -1;
    public String author;
    public int chapterIndex;
    public String chapterId;
    public String contentId;
    public String fileMd5;
    public String savePath;
    public String checksum;
    public String digest;
    public String bizType;
    public boolean isComplete;
    public String remark;

    /**
     * Every field is hashed, including ones that change during a download such as progress,
     * downloadedSize, status and errorMsg. An instance used as a HashMap key or HashSet element
     * must not be changed while stored, or lookups miss it.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (contentId == null ? 0 : contentId.hashCode());
        result = prime * result + (remark == null ? 0 : remark.hashCode());
        result = prime * result + (format == null ? 0 : format.hashCode());
        result = prime * result + (coverUrl == null ? 0 : coverUrl.hashCode());
        result = prime * result + chapterIndex;
        result = prime * result + (localPath == null ? 0 : localPath.hashCode());
        result = prime * result + (url == null ? 0 : url.hashCode());
        result = prime * result + (errorMsg == null ? 0 : errorMsg.hashCode());
        result = prime * result + (savePath == null ? 0 : savePath.hashCode());
        result = prime * result + retryCount;
        // A long is folded into an int the same way as Long.hashCode.
        result = prime * result + (int) (downloadedSize ^ (downloadedSize >>> 32));
        result = prime * result + priority;
        result = prime * result + (fileMd5 == null ? 0 : fileMd5.hashCode());
        result = prime * result + (bizType == null ? 0 : bizType.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (isEncrypted ? 1231 : 1237);
        result = prime * result + flags;
        result = prime * result + (chapterId == null ? 0 : chapterId.hashCode());
        result = prime * result + (author == null ? 0 : author.hashCode());
        result = prime * result + (errorCode == null ? 0 : errorCode.hashCode());
        result = prime * result + (bookId == null ? 0 : bookId.hashCode());
        result = prime * result + progress;
        result = prime * result + (token == null ? 0 : token.hashCode());
        result = prime * result + (digest == null ? 0 : digest.hashCode());
        result = prime * result + (isComplete ? 1231 : 1237);
        result = prime * result + (taskId == null ? 0 : taskId.hashCode());
        result = prime * result + (version == null ? 0 : version.hashCode());
        result = prime * result + status;
        result = prime * result + (checksum == null ? 0 : checksum.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + (int) (totalSize ^ (totalSize >>> 32));
        return result;
    }

    /**
     * Compares every field, so two records of the same task that differ only in progress or status
     * are unequal. Any field added here must also be added to hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass is used instead of instanceof, so a subclass instance never equals a plain
        // DownloadInfo.
        if (getClass() != obj.getClass())
            return false;
        DownloadInfo other = (DownloadInfo) obj;
        if (contentId == null ? other.contentId != null : !contentId.equals(other.contentId))
            return false;
        if (remark == null ? other.remark != null : !remark.equals(other.remark))
            return false;
        if (format == null ? other.format != null : !format.equals(other.format))
            return false;
        if (coverUrl == null ? other.coverUrl != null : !coverUrl.equals(other.coverUrl))
            return false;
        if (chapterIndex != other.chapterIndex)
            return false;
        if (localPath == null ? other.localPath != null : !localPath.equals(other.localPath))
            return false;
        if (url == null ? other.url != null : !url.equals(other.url))
            return false;
        if (errorMsg == null ? other.errorMsg != null : !errorMsg.equals(other.errorMsg))
            return false;
        if (savePath == null ? other.savePath != null : !savePath.equals(other.savePath))
            return false;
        if (retryCount != other.retryCount)
            return false;
        if (downloadedSize != other.downloadedSize)
            return false;
        if (priority != other.priority)
            return false;
        if (fileMd5 == null ? other.fileMd5 != null : !fileMd5.equals(other.fileMd5))
            return false;
        if (bizType == null ? other.bizType != null : !bizType.equals(other.bizType))
            return false;
        if (isEncrypted != other.isEncrypted)
            return false;
        if (flags != other.flags)
            return false;
        if (chapterId == null ? other.chapterId != null : !chapterId.equals(other.chapterId))
            return false;
        if (author == null ? other.author != null : !author.equals(other.author))
            return false;
        if (errorCode == null ? other.errorCode != null : !errorCode.equals(other.errorCode))
            return false;
        if (bookId == null ? other.bookId != null : !bookId.equals(other.bookId))
            return false;
        if (progress != other.progress)
            return false;
        if (token == null ? other.token != null : !token.equals(other.token))
            return false;
        if (digest == null ? other.digest != null : !digest.equals(other.digest))
            return false;
        if (isComplete != other.isComplete)
            return false;
        if (taskId == null ? other.taskId != null : !taskId.equals(other.taskId))
            return false;
        if (version == null ? other.version != null : !version.equals(other.version))
            return false;
        if (status != other.status)
            return false;
        if (checksum == null ? other.checksum != null : !checksum.equals(other.checksum))
            return false;
        if (name == null ? other.name != null : !name.equals(other.name))
            return false;
        if (totalSize != other.totalSize)
            return false;
        return true;
    }

    /**
     * Shallow copy through Object.clone, made public. Every field is a primitive or an immutable
     * String, so the copy shares no mutable state.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
