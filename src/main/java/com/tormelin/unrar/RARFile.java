package com.tormelin.unrar;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Single shared instance per archive path; the entry list is static and filled by loadList
 * through addFile.
 */
public class RARFile {
	
	private static RARFile rarFile=null;
	
	private static String rarFilePath;

	private static ArrayList<RarEntry> filelist = new ArrayList<RarEntry>();
	
	public static RARFile getInstance(String rarFilePath) throws FileNotFoundException {
		// Asking for a different path replaces the instance and empties the cached entry list.
		if(rarFile == null || RARFile.rarFilePath == null 
				|| !RARFile.rarFilePath.equals(rarFilePath)){
			rarFile = null;
			rarFile = new RARFile(rarFilePath);
			filelist.clear();
		}
		return rarFile;
	}
	
	public RARFile(String file) throws FileNotFoundException {
		// The path is static, so constructing any instance redirects all instances to this
		// archive.
		rarFilePath = file;

		File testArchive = new File(file);

		boolean fileNotFound = (!testArchive.exists());
		if (fileNotFound) {
			String errmsg = "Could not find " + file;
			// Only existence is checked here; the archive format is read later by loadList.
			throw new FileNotFoundException(errmsg);
		}
		// ok, file exists
	}
	
	public ArrayList<String> getArchivedFiles() {
		ArrayList<String> fileNames = new ArrayList<String>();
		
		// The list loads lazily once; an empty archive is read again on every call.
		if(filelist.size() < 1){
			loadList(rarFilePath, "gbk");
		}
		
		for(int i=0; i<filelist.size(); i++){
			fileNames.add(filelist.get(i).getFileName());
		}

		return fileNames;
	}
	
	
	/**
	 * Called by loadList, once per archive entry.
	 */
	private void addFile(String fileName, long size) {
		RarEntry entry = new RarEntry(fileName, size);
		filelist.add(entry);
	}
	
	public boolean extractFile(String fileName, String savePath) {
		// File names inside the archive are decoded as GBK.
		return extraFile(rarFilePath, fileName, savePath, "gbk");
	}
	

	/**
	 * 从RAR文件中提取文件
	 * 
	 * @param chmFile
	 *            RAR文件的路径
	 * @param fileName
	 *            要提取的文件名称
	 * @param savePath
	 *            提取后保存文件的路径
	 * @param encoding
	 *            文件名的编码
	 * @return 是否成功。如果成功 true；否则 false 。
	 */
	
	private boolean extraFile(String chmFile, String fileName,
			String savePath, String encoding) {
		// junrar reads the archive in place of the native unrar library; it decodes the names.
		try (Archive archive = new Archive(new File(chmFile))) {
			for (FileHeader header : archive.getFileHeaders()) {
				if (!header.isDirectory() && header.getFileName().equals(fileName)) {
					File save = new File(savePath);
					if (save.getParentFile() != null) {
						save.getParentFile().mkdirs();
					}
					try (OutputStream out = new FileOutputStream(save)) {
						archive.extractFile(header, out);
					}
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 本地方法，获取RAR文件中的文件列表
	 * 
	 * @param chmfile
	 *            RAR文件的路径
	 * @param encoding
	 *            文件名的编码
	 * @return 是否成功。
	 */
	private boolean loadList(String chmfile, String encoding) {
		try (Archive archive = new Archive(new File(chmfile))) {
			for (FileHeader header : archive.getFileHeaders()) {
				if (!header.isDirectory()) {
					addFile(header.getFileName(), header.getFullUnpackSize());
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
