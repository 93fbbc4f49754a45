package com.pelsalio.tq.doctor.network.multipart;

import java.io.File;
import java.util.Map;

/**
 * 多 MultipartRequest interface
 * 
 */
public interface MultiPartRequest
{
	/**
	 * 添加string值
	 * 
	 */
	void addStringUpload(String name, String value);

	/**
	 * 添加file值
	 * 
	 */
	void addFileUpload(String param, File file);

	/**
	 * 获得string值
	 * 
	 */
	Map<String, String> getStringUploads();

	/**
	 * 获得file值
	 * 
	 */
	Map<String, File> getFileUploads();
}
