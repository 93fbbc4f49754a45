/*
 * Derives a local file name from a source path by hashing it with SecUtil.md5.
 */
package com.pelsalio.tq.doctor.photo;

import com.pelsalio.tq.doctor.util.SecUtil;

/**
 * 离线文件：由来源路径得出的本地文件名(同一来源得到同一名字)。
 */
public class OfflineUtils {

	public static String offlineFileName(String source) {
		return SecUtil.md5(source);
	}
}
