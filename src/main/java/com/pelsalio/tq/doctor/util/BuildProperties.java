/*
 * Loads build.prop from the system directory into a Properties object once, in the constructor, so
 * later lookups read only memory. newInstance is the only way to build one and passes on any read
 * failure.
 */
package com.pelsalio.tq.doctor.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取系统的build.prop
 */
public class BuildProperties {

	private final Properties properties;

	private BuildProperties() throws IOException {
		properties = new Properties();
		InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
		try {
			properties.load(in);
		} finally {
			// Closing in finally releases the stream even when load throws, and the IOException
			// still reaches the caller of newInstance.
			in.close();
		}
	}

	/**
	 * @throws IOException
	 *             build.prop不存在或读不了
	 */
	public static BuildProperties newInstance() throws IOException {
		return new BuildProperties();
	}

	public String getProperty(String name, String defaultValue) {
		// A key missing from the file gives defaultValue.
		return properties.getProperty(name, defaultValue);
	}
}
