/*
 * onCreate needs the compressfilepath extra and closes with a toast when that extra is missing or
 * readEntries finds no book. readEntries fills two parallel lists, names and files, index for
 * index, with a null in files for any entry it could not take out. A tap opens the chosen file in
 * TextViewerActivity and passes the whole files list along with its index.
 */
package com.tormelin.browser.compressfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.tormelin.unrar.RARFile;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the text and html books inside a zip or rar archive. They are taken out under temp/ and
 * the one chosen opens in the reader, which can go on to the others in the list.
 */
public class CompressFileActivity extends BaseActivity {

    private String path;
    /**
     * Parallel lists: files.get(i) is the extracted path of names.get(i), or null when taking it
     * out failed.
     */
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> files = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("compressfilepath");
        // The path is checked first, since isRar and readEntries call methods on it.
        if (path == null || !readEntries()) {
            ToastUtil.show(R.string.unzip_fail);
            finish();
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
        setContentView(list);
    }

    private boolean isRar() {
        // Anything not ending in .rar, in any case, is read as a zip.
        return path.toLowerCase().endsWith(".rar");
    }

    /** the book entries of the archive, taken out under temp/, sorted by name */
    private boolean readEntries() {
        ArrayList<String> entries;
        try {
            // An exception or a null list from the archive counts as a failure to read it.
            entries = isRar() ? RARFile.getInstance(path).getArchivedFiles() : new ZipCompressFile(path).getEntryNames();
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
        if (entries == null) {
            return false;
        }
        for (String name : entries) {
            // Only names with a text or html suffix are kept; a picture inside the archive, for
            // example, is left out and never extracted.
            if (AppHelper.isSupportedFormat(name, R.array.fileEndingText)
                    || AppHelper.isSupportedFormat(name, R.array.fileEndingHTML)) {
                names.add(name);
            }
        }
        // Sorting before extraction keeps names and files in the same order.
        Collections.sort(names);
        // One zip handle serves all entries, while a rar is looked up through RARFile.getInstance
        // for each one.
        ZipCompressFile zip = isRar() ? null : new ZipCompressFile(path);
        for (String name : names) {
            String save;
            if (zip != null) {
                save = zip.extractEntry(name, true);
            } else {
                // A rar entry goes under temp/ in a folder named after the archive file, with the
                // entry's own path kept below it.
                save = FileStorage.resolvePath("/temp/" + new File(path).getName() + "/" + name);
                try {
                    String root = new File(FileStorage.resolvePath("/temp/" + new File(path).getName()))
                            .getCanonicalPath() + File.separator;
                    // The canonical target must stay inside that folder; a name such as "../x.txt"
                    // resolves outside it and gets no file.
                    if (!new File(save).getCanonicalPath().startsWith(root)
                            || !RARFile.getInstance(path).extractFile(name, save)) {
                        save = null;
                    }
                } catch (Exception e) {
                    // A failure on one entry only nulls that entry, so the rest of the list still
                    // opens.
                    save = null;
                }
            }
            // Added even when null, to keep files in step with names.
            files.add(save);
        }
        // True as soon as one book entry was found, even if none could be extracted; such entries
        // fail later when opened.
        return !names.isEmpty();
    }

    private void open(int position) {
        // An entry that failed to extract shows the unzip error instead of opening.
        if (files.get(position) == null) {
            ToastUtil.show(R.string.unzip_fail);
            return;
        }
        Intent intent = new Intent(this, TextViewerActivity.class);
        intent.putExtra("absolutePath", files.get(position));
        intent.putExtra("chapterName", names.get(position));
        intent.putExtra("chapterIndex", position);
        // The whole list goes to the reader and may hold nulls for entries that failed.
        intent.putStringArrayListExtra("fileList", files);
        intent.putExtra("from", "CompressFile");
        startActivity(intent);
    }
}
