/*
 * Loads the native chm library when the class loads and exposes the native Export call.
 */
package com.tormelin.chm;

/**
 * CHM的JNI接口类
 */
public class ChmJNIInterface {
	private static String sLibPath1 = "/system/lib/";
	
	static {
		try {
			System.loadLibrary("chm");
		}catch (UnsatisfiedLinkError e) {
			// Fallback name built from the system library directory; if this load also fails, the
			// error is swallowed and the class still loads.
			StringBuffer buf = new StringBuffer(sLibPath1);
			buf.append("lib");
			buf.append("chm");
			buf.append(".so");
			try {
				System.loadLibrary(buf.toString());	
			}catch (UnsatisfiedLinkError ex) {
				
			}
		}
	}
	
	/**
	 * 导出chm文件的JNI接口
	 * @param chmPath	:chm文件名
	 * @param savePath	：保存文件路径
	 * @param unitInfo	：chm单元信息
	 */
	public static native boolean Export(String chmPath, String savePath, ChmUnitInfo unitInfo);
}
