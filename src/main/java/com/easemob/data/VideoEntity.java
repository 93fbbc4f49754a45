package com.easemob.data;

/**
 * 获取视频信息的类
 * 
 *
 */
public class VideoEntity {
	// 视频id
	public int ID;
	// 视频名称
	public String title;
	// 持续时间
	public int duration;
	// 文件大小
	public int size;
	// 文件路径
	public String filePath;
}
