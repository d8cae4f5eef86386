package com.sollatro.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {
	/**
	   * 删除文件，或删除目录下的文件
	   * */
	public static void clearDirectory(String path){
		File file = new File(path);
		// A plain file is deleted by itself.
		if (file.isFile()) {
			file.delete();
		} else {
			// listFiles returns null for a missing path or a non-directory, so those cases do
			// nothing.
			File[] files = file.listFiles();
			if (files == null || files.length == 0){
				return;
			}
			files = file.listFiles();
			for (File item : files){ 
				// Only direct children are removed. File.delete fails on a non-empty subdirectory
				// and leaves it in place.
				item.delete();
			}
		}
	}

	/**
	 * 删除单个文件; a null path or a missing file does nothing.
	 */
	public static boolean delete(String path) {
		return path != null && new File(path).delete();
	}


	
    /**
     * Return whether the storage has free space.
     * @return Returns whether the storage has free space.
     */
	public static boolean hasFreeExternalSpace() {
		// Storage must be mounted before StatFs is queried.
		if (!StorageUtils.getInstance().isAvailable()) {
			return false;
		}
		try {
			long size = getAvailableSize(StorageUtils.getInstance().getRootPath());
			// A StatFs failure returns -1, which also counts as no free space.
			return (size > 0);
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}
	
    /**
     * Return whether the storage has free space (same check as hasFreeExternalSpace).
     * @return Returns whether the storage has free space.
     */
	public static boolean hasFreeInternalSpace() {
		if (!StorageUtils.getInstance().isAvailable()) {
			return false;
		}
		try {
			// Checks the same root path as hasFreeExternalSpace.
			long size = getAvailableSize(StorageUtils.getInstance().getRootPath());
			return (size > 0);
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}
	
    /**
     * Return the size available in the file system at the given path.
     * @return Returns the available size, or -1 on failure.
     */
	public static long getAvailableSize(String path) {
		try {
			File directory = new File(path);
			StatFs fs = new StatFs(directory.getPath());
			long blockSize = fs.getBlockSize();
			long availableBlocks = fs.getAvailableBlocks();
			// For example, 4096-byte blocks times 1000 free blocks gives 4096000 bytes.
			return blockSize * availableBlocks;
		} catch (Exception e) {
			Logger.logException(e);
		}
		return -1;
	}
	
	/**
	 * 安装apk
	 * @param filePath
	 * @param context
	 */
	public static void installApk(String filePath,Context context){
		if (filePath != null) {
			installApk(new File(filePath), context);
		}	
	}
	
	/**
	 * 安装apk
	 * @param file
	 * @param context
	 */
	public static void installApk(File file, Context context) {
		// A missing or unreadable file is ignored silently rather than starting the installer.
		if(file == null || !file.exists() || !file.canRead()){
			return;
		}
		
	    Intent install = new Intent(Intent.ACTION_VIEW);
	    // Required when context is not an Activity.
	    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(install);
	}
	
	/**
	 * Returns null for a non-file or on read error.
	 */
	public static String getFileMd5(File file) {
		String value = null;
		if (file.isFile()) {
			MessageDigest digest;
			FileInputStream in;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
				BigInteger bigInt = new BigInteger(1, digest.digest());
				// Padded to 32 hex digits, as BigInteger drops leading zeros.
				value = String.format("%032x", bigInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	/**
	 * 序列化
	 * @param object
	 * @return
	 */
	public static byte[] serialize(Object object) {
		byte[] bytes = null;
		// A null object gives null bytes, the same as a write failure.
		if(object!=null){
			// 序列化 
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
				ObjectOutputStream oos = new ObjectOutputStream(baos); 
				oos.writeObject(object); 
				oos.flush(); 
				// The bytes are taken after flush, so buffered object data is included.
				bytes = baos.toByteArray(); 
				oos.close();
				baos.close();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return bytes;
	}
	
	/**
	 * 反序列化
	 * @param bytes
	 * @return
	 */
	public static Object deserialize(byte[] bytes){
		Object object = null;
		// Null or empty input, or a read failure, yields null.
		if(bytes!=null&&bytes.length>0){
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes); 
				ObjectInputStream ois = new ObjectInputStream(bais); 
				object = ois.readObject(); 
				ois.close();
				bais.close();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return object;
	}
}
