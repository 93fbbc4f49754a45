/*
 * Saves and loads single Java-serialized objects in app-private files named by the caller,
 * returning false or null on failure instead of throwing.
 */
package com.pelsalio.tq.doctor.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheManager {
	/**
	 * 保存对象
	 * 
	 * @param ser
	 * @param file
	 */
	public static boolean saveObject(Context context, Serializable ser,
			String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean result = false;
		try {
			// MODE_PRIVATE overwrites any existing file of that name.
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs before this returns false.
			return result;
		} finally {
			try {
				// Either stream may still be null if opening failed; the resulting
				// NullPointerException is swallowed, as is any close error.
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 读取对象
	 * 
	 * @param file
	 * @return
	 */
	public static Serializable readObject(Context context, String file) {
		if (!isExistDataCache(context, file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Serializable result = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			result = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(file);
				data.delete();
			}
			result = null;
		} finally {
			try {
				ois.close();
			} catch (Exception e) {

			}
			try {
				fis.close();
			} catch (Exception e) {

			}
		}
		return result;
	}

	public static boolean isExistDataCache(Context context, String cachefile) {
		boolean exist = false;
		// A null context counts as no cache.
		if (context != null) {
			File data = context.getFileStreamPath(cachefile);
			if (data.exists())
				exist = true;
		}
		return exist;
	}
}
