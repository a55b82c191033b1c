/*
 * Holds the metadata of one download (source URL, display name, target path, type and install
 * options) and acts on the finished file by type. Static helpers convert between integer type
 * codes and localized label strings, and turn a type into a storage folder and a full file path.
 * Instances cross process or component boundaries as a Parcelable, with writeToParcel and
 * readFromParcel keeping one fixed field order. Once the file is on disk, handleDownloaded opens
 * an APK, unpacks a plugin zip, hands a font or book to the right screen, or shows a toast.
 * Activities are found through ActivityStack.
 */
package com.tormelin.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.NumberParser;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.listen.AppPaths;
import com.tormelin.plugin.PluginManager;
import com.tormelin.setting.TypefaceActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Is both a Binder and a Parcelable, so an instance can be passed as an IBinder (asBinder returns
 * itself) or copied field by field through a Parcel.
 */
public class DownloadData extends Binder implements Parcelable,
		DownloadInfo {
	/**
	 * Stays -1 until setDownloadId assigns an id.
	 */
	private int downloadId = -1;

	/**
	 * The string fields start as empty strings, so their getters return non-null until a setter or
	 * readFromParcel stores null; alias and installMode start as null.
	 */
	private String cover = "";
	private String displayName = "";
	private String url = "";
	private String description = "";
	private String fileName = "";
	private String filePath = "";
	private int sourceId = -1;
	private String packageName = "";
	private int autoInstall = 0;
	private String alias = null;
	private int completed = 0;

	/**
	 * Parses a label into a type code: a numeric label is taken as the code itself, e.g. "12"
	 * gives 12; any other label is compared with the localized resource strings, and null, empty
	 * or unmatched labels give TYPE_NONE.
	 */
	public static int typeFromLabel(String typeLabel) {
		if (!TextUtils.isEmpty(typeLabel)) {
			if (NumberParser.isNumeric(typeLabel)) {
				return Integer.valueOf(typeLabel);
			}
			if (ApplicationInit.appContext.getString(R.string.label_novel)
					.equals(typeLabel)) {
				return DownloadData.TYPE_NOVEL;
			}
			if (ApplicationInit.appContext.getString(R.string.label_book)
					.equals(typeLabel)) {
				return DownloadData.TYPE_BOOK;
			}
			if (ApplicationInit.appContext.getString(R.string.label_cartoon)
					.equals(typeLabel)) {
				return DownloadData.TYPE_CARTOON;
			}
			if (ApplicationInit.appContext.getString(R.string.label_software)
					.equals(typeLabel)) {
				return DownloadData.TYPE_SOFTWARE;
			}
			if (ApplicationInit.appContext.getString(R.string.label_ring)
					.equals(typeLabel)) {
				return DownloadData.TYPE_RING;
			}
			if (ApplicationInit.appContext.getString(R.string.label_wallpaper)
					.equals(typeLabel)) {
				return DownloadData.TYPE_WALLPAPER;
			}
			if (ApplicationInit.appContext.getString(R.string.label_message)
					.equals(typeLabel)) {
				return DownloadData.TYPE_MESSAGE;
			}

			if (ApplicationInit.appContext.getString(R.string.label_news)
					.equals(typeLabel)) {
				return DownloadData.TYPE_NEWS;
			}
			if (ApplicationInit.appContext.getString(R.string.font).equals(
					typeLabel)) {
				return DownloadData.TYPE_FONT;
			}
			if (ApplicationInit.appContext.getString(R.string.label_plugin)
					.equals(typeLabel)) {
				return DownloadData.TYPE_PLUGIN;
			}
			if (ApplicationInit.appContext.getString(
					R.string.label_third_software).equals(typeLabel)) {
				return DownloadData.TYPE_THIRD_SOFTWARE;
			}
			// The third-software label with "1" appended marks the variant type; labelForType
			// builds the same string, so the two stay in step.
			if ((ApplicationInit.appContext
					.getString(R.string.label_third_software) + 1)
					. equals(typeLabel)) {
				return DownloadData.TYPE_THIRD_SOFTWARE_VARIANT;
			}
			if (ApplicationInit.appContext.getString(R.string.label_third_plug)
					.equals(typeLabel)) {
				return TYPE_THIRD_PLUG;
			}
			
		}
		return DownloadData.TYPE_NONE;
	}

	/**
	 * Maps a type code to its localized label, read from resources on every call; codes without a
	 * case, such as TYPE_NONE or TYPE_VIDEO, get the "other" label.
	 */
	public static String labelForType(int type) {
		String label;
		switch (type) {
		case TYPE_SOFTWARE:
			label = ApplicationInit.appContext.getString(R.string.label_software);
			break;
		case TYPE_RING:
			label = ApplicationInit.appContext.getString(R.string.label_ring);
			break;
		case TYPE_WALLPAPER:
			label = ApplicationInit.appContext
					.getString(R.string.label_wallpaper);
			break;
		case TYPE_MESSAGE:
			label = ApplicationInit.appContext.getString(R.string.label_message);
			break;
		case TYPE_NOVEL:
			label = ApplicationInit.appContext.getString(R.string.label_novel);
			break;
		case TYPE_BOOK:
			label = ApplicationInit.appContext.getString(R.string.label_book);
			break;
		case TYPE_CARTOON:
			label = ApplicationInit.appContext.getString(R.string.label_cartoon);
			break;
		case TYPE_NEWS:
			label = ApplicationInit.appContext.getString(R.string.label_news);
			break;
		case TYPE_SHAKE_SHARE:
			label = ApplicationInit.appContext.getString(R.string.shakeshare_in_label);
			break;
		case TYPE_FONT:
			label = ApplicationInit.appContext.getString(R.string.font);
			break;
		case TYPE_PLUGIN:
			label = ApplicationInit.appContext.getString(R.string.label_plugin);
			break;
		case TYPE_THIRD_SOFTWARE:
			label = ApplicationInit.appContext.getString(R.string.label_third_software);
			break;
		case TYPE_THIRD_PLUG:
			label = ApplicationInit.appContext.getString(R.string.label_third_plug);
			break;
		case TYPE_THIRD_SOFTWARE_VARIANT:
			label = ApplicationInit.appContext.getString(R.string.label_third_software) + 1;
			break;
		default:
			label = ApplicationInit.appContext.getString(R.string.label_other);
		}
		return label;
	}

	/**
	 * Only TYPE_NONE uses the fixed folder "download"; every other type uses its localized label,
	 * so folder names follow the current language.
	 */
	public static String folderForType(int type) {
		String folder;
		if (type == TYPE_NONE) {
			folder = "download";
		} else {
			folder = labelForType(type);
		}

		return folder;
	}

	/**
	 * TYPE_SHAKE_SHARE files go straight under the storage root, the other types under their type
	 * folder. For example a display name "a.mp3" with TYPE_RING becomes the directory getDirPath
	 * returns for "<ring label>/" followed by "a.mp3".
	 */
	public static String buildFilePath(String displayName, int type) {
		String folder = (type == TYPE_SHAKE_SHARE 
				? File.separator 
				: folderForType(type) + File.separator);

		StringBuffer pathBuffer = new StringBuffer();
		pathBuffer.append(FileUtil.FileStorage.getDirPath(folder, 20971520L));
		// An empty display name is replaced by the current time in milliseconds, so each call
		// still yields a file name.
		pathBuffer.append(TextUtils.isEmpty(displayName) ? System
				.currentTimeMillis() : displayName);
		return pathBuffer.toString();
	}

	public String createFilePath() {
		return buildFilePath(this.getDisplayName(), this.getType());
	}

	/**
	 * Acts on a completed download according to getType(). It returns at once when no file path is
	 * set, because every branch reads the file at that path.
	 */
	public void handleDownloaded() {
		if (TextUtils.isEmpty(getFilePath())) {
			return;
		}

		switch (getType()) {
		case TYPE_SOFTWARE:
		{
			BaseActivity activity = ActivityStack.getInstance().getTopActivity();
			if (activity != null) {
				// The URL is encoded by translate before it is dispatched; when encoding fails, an
				// empty string is passed.
				ActionDispatcher.from(activity).dispatch((WebView) null, translate(activity, getUrl()), null, null, true);
			}

			// Opens the installer when autoInstall is 1 or the install mode equals the localized
			// "install immediately" label; a null install mode never matches.
			if (this.getAutoInstall() == 1 || ApplicationInit.appContext.getString(R.string.label_install_immediately).equals(this.getInstallMode())) {
				Intent intent = new Intent();
				// The activity is started from the application context rather than from an
				// Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + this.getFilePath()),
						"application/vnd.android.package-archive");
				ApplicationInit.appContext.startActivity(intent);
			}
		}
			break;
		case TYPE_PLUGIN: {
			// Creates the plugin library directory before any file is moved or copied into it.
			new File(PluginManager.libDir).mkdirs();
			ActivityStack.getInstance().findActivity(
					new PluginDetailActivityFilter(this));
			// The suffix check is on the lower-cased path, so ".APK" and ".ZIP" are accepted too.
			if(this.getFilePath().toLowerCase().endsWith(".apk")){
				File src = new File(this.getFilePath());
				if(src.exists() && src.isFile()){
					File dst = new File(PluginManager.getListenPluginDownloadPath());
					// The APK is moved to the plugin download path and installed from there, so
					// the installer sees the moved file.
					src.renameTo(dst);
					AppHelper.installApk(ApplicationInit.appContext, dst.getAbsolutePath());
				}
			}else{
				if(this.getFilePath().toLowerCase().endsWith(".zip")){
					new ResultMessage(-90);
					
					if(this != null){
						File file = new File(getFilePath());
						if(!file.exists()){
							ToastUtil.show(R.string.plugin_install_fail,this.getDisplayName());
						} else {
							ZipCompressFile compressFile = new ZipCompressFile(getFilePath());
							String basePath = getFilePath().substring(0,getFilePath().lastIndexOf(File.separator))+File.separator;
							// Only the first entry of the archive is handled; its name is used
							// both for the extracted file and for the copy in the library
							// directory.
							String fileName = compressFile.getResourceNames().get(0);
							Logger.debug("unZipInfo: "+basePath+fileName);
							// Extraction runs only if the entry name resolves inside both the
							// zip's own folder and the plugin library folder; otherwise the result
							// is code -90, which counts as a failure.
							ResultMessage rItem = isInsideDir(basePath, fileName) && isInsideDir(PluginManager.libDir, fileName)
									? ZipCompressFile.extractFirstEntryTo(getFilePath(),null,null)
									: new ResultMessage(-90);
							// Code 0 is success: the extracted file at basePath+fileName is copied
							// into PluginManager.libDir and a success toast is shown.
							if(rItem.getCode() == 0){
								FileBytesReader.copyFile(basePath+fileName,PluginManager.libDir+fileName);
								ToastUtil.show(R.string.plugin_install_success,this.getDisplayName());
							} else {
								ToastUtil.show(R.string.plugin_install_fail,this.getDisplayName());
							}	
						}
					}
				}
			}
		}
			break;
		case TYPE_BOOK: {
			BaseActivity activity = ActivityStack.getInstance().getTopActivity();
			// A finishing activity is skipped so it is not asked to handle the book.
			if (activity != null && !activity.isFinishing()){
				activity.onDownloadComplete_book(this);
			}
		}
			break;
		case TYPE_FONT: {
			// 字体的处理
			BaseActivity activity = ActivityStack.getInstance()
					.findActivity(
							new TypefaceActivityFilter(
									this));
			if (activity != null && activity instanceof TypefaceActivity) {
				((TypefaceActivity) activity).downloadFont(this);
			} else {
				// The message stays "download failed" unless the file exists and ends in exactly
				// ".ttf" or ".TTF"; a mixed case suffix such as ".Ttf" keeps the failure text.
				String message = ApplicationInit.appContext
						.getString(R.string.download_fail);
				File file = new File(this.getFilePath());
				if (file.exists()
						&& (this.getFilePath().endsWith(".ttf") || this
								.getFilePath().endsWith(".TTF"))) {
					// When AppConfig.payEnabledFlag is set, the display name passes through
					// configHolder.convert before it is put into the message.
					String name = AppConfig.payEnabledFlag ? ApplicationInit.configHolder
							.convert(this
									.getDisplayName())
							: this.getDisplayName();
					message = ApplicationInit.appContext.getString(
							R.string.hite_download_typeface,
							name);
				}
				ToastUtil.show(message);
			}
		}
			break;
		case TYPE_NOVEL:
		case TYPE_CARTOON:
		case TYPE_SHAKE_SHARE: {
			
			// A shake-share download already marked completed (1) only gets a toast; the break
			// inside the block leaves the switch, so onDownloadComplete is not called.
			if (TYPE_SHAKE_SHARE == this.getType() && 1 == this.getCompleted()) {
				ToastUtil.show(R.string.software_download_end, this.getDisplayName());
				break;
			}
			
			BaseActivity activity = ActivityStack.getInstance().getTopActivity();
			if (activity != null && !activity.isFinishing()){
				activity.onDownloadComplete(this);
			}
		}
			break;
		case TYPE_THIRD_SOFTWARE:{
			// The third-party APK is installed where it was downloaded, without being moved.
			File apkFile= new File(this.getFilePath());
			if(apkFile.exists()&& apkFile.isFile()){
				AppHelper.installApk(ApplicationInit.appContext, apkFile.getAbsolutePath());
			}
		}
			break;
		case TYPE_THIRD_PLUG:
			// Follows the same first-entry zip flow as TYPE_PLUGIN, with two differences: the file
			// must also be a regular file, and there is no APK branch.
			if(this.getFilePath().toLowerCase(Locale.getDefault()).endsWith(".zip")){
				new ResultMessage(-90);
				
				if(this != null){
					File file = new File(getFilePath());
					if(!file.exists() || !file.isFile()){
						ToastUtil.show(R.string.plugin_install_fail,this.getDisplayName());
					} else {
						ZipCompressFile compressFile = new ZipCompressFile(getFilePath());
						String basePath = getFilePath().substring(0,getFilePath().lastIndexOf(File.separator))+File.separator;
						String fileName = compressFile.getResourceNames().get(0);
						Logger.debug("unZipInfo: "+basePath+fileName);
						ResultMessage rItem = isInsideDir(basePath, fileName) && isInsideDir(PluginManager.libDir, fileName)
								? ZipCompressFile.extractFirstEntryTo(getFilePath(),null,null)
								: new ResultMessage(-90);
						if(rItem.getCode() == 0){
							FileBytesReader.copyFile(basePath+fileName,PluginManager.libDir+fileName);
							ToastUtil.show(R.string.plugin_install_success,this.getDisplayName());
						} else {
							ToastUtil.show(R.string.plugin_install_fail,this.getDisplayName());
						}	
					}
				}
			}
			break;
		case TYPE_THIRD_SOFTWARE_VARIANT:{
			// Makes sure the third-software folder exists under storage before the APK is moved
			// into AppPaths.getThirdSoftwarePath() and installed.
			String basePath = "/"+ApplicationInit.appContext.getString(R.string.label_third_software) + "/";
			String path = FileUtil.FileStorage.resolvePath(basePath);
			File dirs = new File(path);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
			File src = new File(this.getFilePath());
			if(src.exists() && src.isFile()){
				File dst = new File(AppPaths.getThirdSoftwarePath());
				src.renameTo(dst);
				AppHelper.installApk(ApplicationInit.appContext, dst.getAbsolutePath());
			}
				
		}
			break;
		default:
			// Any other type only gets a "download finished" toast naming the file.
			ToastUtil.show(R.string.software_download_end, this.getDisplayName());
		}
	}

	/**
	 * Returns the URL encoded by UrlCodec; any exception is logged and gives an empty string.
	 */
	private String translate(Activity activity, String url) {
		String urlString = "";
		try {
			urlString = UrlCodec.encode(url);
		} catch (Exception ex) {
			Logger.e(ex);
		}

		return urlString;
	}

	/**
	 * Returns true only when base/name, after canonical resolution, lies strictly below the
	 * canonical base. With base "/sdcard/dl", "a.so" gives "/sdcard/dl/a.so" (true), while "../x"
	 * gives "/sdcard/x" (false). The name "." resolves to the base itself, which lacks the
	 * trailing separator, so it is false.
	 */
	private static boolean isInsideDir(String baseDir, String name) {
		// A null base, an empty name, or an IOException during canonicalization all give false, so
		// the caller skips extraction.
		if (baseDir == null || TextUtils.isEmpty(name)) {
			return false;
		}
		try {
			File base = new File(baseDir).getCanonicalFile();
			String target = new File(base, name).getCanonicalPath();
			// A separator is appended before the prefix test so that a sibling such as
			// "/sdcard/dl2" does not count as inside "/sdcard/dl".
			return target.startsWith(base.getPath().endsWith(File.separator)
					? base.getPath() : base.getPath() + File.separator);
		} catch (IOException e) {
			Logger.e(e);
			return false;
		}
	}

	@Override
	public int getAutoInstall() {
		return autoInstall;
	}

	@Override
	public void setAutoInstall(int auto_install) {
		autoInstall = auto_install;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public int getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private int type;

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	private String installMode;

	@Override
	public String getInstallMode() {
		return installMode;
	}

	@Override
	public void setInstallMode(String installMode) {
		this.installMode = installMode;
	}

	@Override
	public String getCover() {
		return cover;
	}

	@Override
	public void setCover(String cover) {
		this.cover = cover;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	private int state;

	/** Bytes written and the file's length, as the engine last reported them. */
	private String currentSize;
	private String totalSize;

	public void setCurrentSize(String currentSize) {
		this.currentSize = currentSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	@Override
	public final int getDownloadId() {
		return this.downloadId;
	}

	@Override
	public final void setDownloadId(int id) {
		this.downloadId = id;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public int getCompleted() {
		return completed;
	}

	@Override
	public void setCompleted(int completed) {
		this.completed = completed;
	}

	/**
	 * Returns 0 because the parcel holds only ints and strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side only shifts every later value.
	 */
	public void readFromParcel(Parcel source) {
		downloadId = source.readInt();
		type = source.readInt();
		installMode = source.readString();
		alias = source.readString();
		cover = source.readString();
		displayName = source.readString();
		fileName = source.readString();
		url = source.readString();
		description = source.readString();
		filePath = source.readString();
		sourceId = source.readInt();
		packageName = source.readString();
		state = source.readInt();
		autoInstall = source.readInt();
		completed = source.readInt();
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public DownloadData() {
		
	}

	/**
	 * Used to rebuild an instance from a Parcel written by writeToParcel.
	 */
	public DownloadData(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * The flag argument is ignored; every field except the two size strings is written, in the
	 * same order readFromParcel expects.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(downloadId);
		dest.writeInt(type);
		dest.writeString(installMode);
		dest.writeString(alias);
		dest.writeString(cover);
		dest.writeString(displayName);
		dest.writeString(fileName);
		dest.writeString(url);
		dest.writeString(description);
		dest.writeString(filePath);
		dest.writeInt(sourceId);
		dest.writeString(packageName);
		dest.writeInt(state);
		dest.writeInt(autoInstall);
		dest.writeInt(completed);
	}
	
    /**
     * Android looks up this public static field by name to create instances from a Parcel.
     */
    public static final Parcelable.Creator<DownloadData> CREATOR = new DownloadDataCreator(); 

	/**
	 * These labels are read from ApplicationInit.appContext once, when the class is first loaded,
	 * so the context must be set by then. They keep the language in use at that moment, unlike
	 * labelForType, which reads the resources on each call.
	 */
	public static final String LABEL_SOFTWARE = ApplicationInit.appContext.getString(R.string.label_software);
	public static final String LABEL_THEME = ApplicationInit.appContext.getString(R.string.label_theme);
	public static final String LABEL_RING = ApplicationInit.appContext.getString(R.string.label_ring);
	public static final String LABEL_WALLPAPER = ApplicationInit.appContext.getString(R.string.label_wallpaper);
	public static final String LABEL_NOVEL = ApplicationInit.appContext.getString(R.string.label_novel);
	public static final String LABEL_MESSAGE = ApplicationInit.appContext.getString(R.string.label_message);
	public static final String LABEL_BOOK = ApplicationInit.appContext.getString(R.string.label_book);
	public static final String LABEL_CARTOON = ApplicationInit.appContext.getString(R.string.label_cartoon);
	public static final String LABEL_NEWS = ApplicationInit.appContext.getString(R.string.label_news);
	public static final String LABEL_FONT = ApplicationInit.appContext.getString(R.string.font);
	
	public static final int FLAG_NONE = 0;
	public static final int FLAG_ENABLED = 1;
	
	/**
	 * Type codes are stored as plain ints in Parcels and accepted as numeric labels by
	 * typeFromLabel, so an existing value must not be renumbered; 7 is not assigned.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_SOFTWARE = 1;
	public static final int TYPE_ANY = 2;
	public static final int TYPE_RING = 3;
	public static final int TYPE_WALLPAPER = 4;
	public static final int TYPE_NOVEL = 5;
	public static final int TYPE_VIDEO = 6;
	public static final int TYPE_MESSAGE = 8;
	public static final int TYPE_BOOK = 9;
	public static final int TYPE_CARTOON = 10;
	public static final int TYPE_NEWS = 11;
	public static final int TYPE_FONT = 12;
	public static final int TYPE_SHAKE_SHARE = 13;
	public static final int TYPE_PLUGIN = 14;
	public static final int TYPE_THIRD_SOFTWARE = 15;
	public static final int TYPE_THIRD_PLUG = 16;
	public static final int TYPE_THIRD_SOFTWARE_VARIANT = 17;

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
}
