/*
 * Parses a save-file argument 'url,extension,name[,bookId]' into the action URL and the
 * file_extension, save_as_file_name and book_id parameters.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlCodec;
import com.tormelin.helper.file.FileBytesReader;

import java.net.URLDecoder;

/**
 * 保存文件
 */
class FileSaveParser implements ParamParsers.ParamParser {
    @Override
    public void apply(NdAction.Entity action, String url) {
        String[] params = TextUtils.split(url, ",");
        if (params != null && params.length >= 4) {
            action.setUrl(params[0]);
            // The extension and name are URL-decoded and then passed through UrlCodec.decodeParam;
            // the name is also turned into a file name by toFileName.
            action.putParam("file_extension", UrlCodec.decodeParam(URLDecoder.decode(params[1])));
            action.putParam("save_as_file_name",
                    FileBytesReader.toFileName(UrlCodec.decodeParam(URLDecoder.decode(params[2]))));
            action.putParam("book_id", params[3]);
        } else if (params != null && params.length >= 3) {
            action.setUrl(params[0]);
            action.putParam("file_extension", UrlCodec.decodeParam(URLDecoder.decode(params[1])));
            action.putParam("save_as_file_name",
                    FileBytesReader.toFileName(UrlCodec.decodeParam(URLDecoder.decode(params[2]))));
        } else if (params != null && params.length == 1) {
            action.setUrl(params[0]);
            action.putParam("file_extension", "0");
            action.putParam("save_as_file_name", Long.toString(System.currentTimeMillis()));
        }
    }
}
