/*
 * Static file helpers: checking external storage, building folders and files under its root,
 * copying streams and files, writing bitmaps as PNG, reading text from files or assets, and
 * measuring and formatting sizes. The stream methods share closeIO to close what they opened, and
 * closeIO turns a close failure into a RuntimeException. Failures are reported differently per
 * method: some print the stack trace and return null, false or the file anyway, others wrap the
 * cause in a RuntimeException.
 */
package com.pelsalio.tq.doctor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;

import com.pelsalio.tq.doctor.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class FileUtils {
	public static boolean checkSDcard(){
		// MEDIA_MOUNTED means the storage is mounted with read and write access; read-only storage
		// returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	
	/**
	 * Writes buffer to savePath/fileName only when that file does not exist yet; an existing file
	 * is left untouched.
	 */
	public static void saveFileCache(byte[] buffer, String savePath, String fileName) {
		ByteArrayInputStream in = null;
		OutputStream out = null;
		File dir = new File(savePath);
		// The mkdirs result is not checked; if the folder cannot be made, createNewFile throws and
		// the catch below rethrows.
		dir.mkdirs();
		File saveFile = new File(savePath, fileName);
		in = new ByteArrayInputStream(buffer);
		if (!saveFile.exists()) {
			try {
				saveFile.createNewFile();
				out = new FileOutputStream(saveFile);
				// Copies in 1024-byte chunks: a 2500-byte buffer is read as 1024, 1024 and 452
				// bytes, then read returns -1.
				byte[] buf = new byte[1024];
				int i = 0;
				while ((i = in.read(buf)) != -1) {
					out.write(buf, 0, i);
				}
				out.flush();
			} catch (Exception e1) {
				throw new RuntimeException(FileUtils.class.getClass().getName(),e1);
			}finally{
				// out is still null if the failure came before it was opened; closeIO skips null
				// entries.
				closeIO(in,out);
			}
		}
	}
	
	public static File getSaveFile(String folder, String filename) {
		File file = new File(getSavePath(folder) + File.separator + filename);
		try {
			// createNewFile does nothing if the file already exists; an IOException is only
			// printed and the File is returned anyway.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static String getSavePath(String folderName) {
		return getSaveFolder(folderName).getAbsolutePath();
	}

	public static File getSaveFolder(String folderName) {
		// The folder sits directly under the external storage root, for example root R and folder
		// images give R/images; mkdirs also creates missing parents and its result is not checked.
		File file = new File(getSDCardPath() + File.separator + folderName + File.separator);
		file.mkdirs();
		return file;
	}
	
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/** 
     * 输入流转byte[] 
     */  
	public static final byte[] input2byte(InputStream inStream){  
	  if(inStream == null) {
	    // A null stream gives null without touching anything.
	    return null;
	  }
	  byte[] bt = null;  
	  BufferedInputStream in = new BufferedInputStream(inStream);  
	  ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
	  try {  
	    int ch;  
	    // Reads one byte per call, with BufferedInputStream serving most calls from its buffer
	    // instead of the underlying stream.
	    while((ch = in.read()) != -1){  
	      swapStream.write(ch);  
	    }  
	    // If read throws, bt stays null, so the bytes read so far are dropped and null is
	    // returned.
	    bt = swapStream.toByteArray();
	  } catch (IOException e) {  
	    e.printStackTrace();  
	  } finally{
	    // Closes the caller's stream too, so it cannot be reused after this call.
	    closeIO(inStream,in,swapStream);
	  }
	  return bt;  
	}
	
	public static File uri2File(Activity aty,Uri uri){
	  File file = null;
	  // Below API 11 the activity-managed query is used and its cursor is left to the activity;
	  // otherwise CursorLoader queries synchronously on the calling thread and the cursor is
	  // closed here.
	  if(AppConfig.getSDKVersion() < 11){
	   String[] proj = {MediaColumns.DATA};  
       Cursor actualimagecursor = aty.managedQuery(uri,proj,null,null,null);  
       int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaColumns.DATA);  
       // Precondition: the query returns at least one row with a DATA path; the first row's path
       // is used.
       actualimagecursor.moveToFirst();  
       String img_path = actualimagecursor.getString(actual_image_column_index);  
       file = new File(img_path);  
     } else{
       String[] projection = {MediaColumns.DATA};  
       CursorLoader cursorLoader = new CursorLoader(aty,uri,projection,null,null,null);  
       Cursor cursor = cursorLoader.loadInBackground();  
       int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);  
       cursor.moveToFirst();  
       file = new File(cursor.getString(column_index));  
       cursor.close();
     } 
	  return file;
	}
	
	public static void copyFile(File src, File dst) {
	  FileInputStream is = null;
	  FileOutputStream os = null;
	  // Does nothing when src is null or missing or dst is null.
	  if(src != null && src.exists() && dst != null){
	    try {
        is = new FileInputStream(src);
        if(!dst.exists())
          dst.createNewFile();
        // Opening the output stream truncates any existing dst, so the copy replaces its old
        // contents.
        os = new FileOutputStream(dst);
        copyFileFast(is,os);
      } catch (Exception e) {
        throw new RuntimeException(FileUtils.class.getClass().getName(),e);
      } finally{
        closeIO(is,os);
      }
	  }
  }
	
	/**
	 * The caller owns both streams and must close them; IOException from any transfer is passed
	 * up.
	 */
	public static void copyFileFast(FileInputStream in, FileOutputStream fos) throws IOException{
    FileChannel iChannel = in.getChannel();
    FileChannel oChannel = fos.getChannel();
    // Transfers from position 0 of the source, whatever position the stream had, until all of it
    // is written. Closing the streams also closes these channels.
    for (long size = iChannel.size(), pos = 0; pos < size;)
      pos += iChannel.transferTo(pos, size - pos, oChannel);
  }
	
	/**
	 * close IO
	 * @param closeables
	 */
	public static void closeIO(Closeable... closeables){
	  // A null or empty argument list closes nothing.
	  if(closeables != null && closeables.length > 0){
	    for(Closeable cb : closeables){
	      try {
          // Null entries are skipped so callers can pass streams that were never opened.
          if(cb != null)
            cb.close();
        } catch (IOException e) {
          // The first failing close throws, and the closeables after it in the list are not
          // closed.
          throw new RuntimeException(FileUtils.class.getClass().getName(),e);
        }
	    }
	  }
	}
	
	/** 
	 * 将bitmap转化生成文件 
     * @param bitmap 
     *            指定bitmap对象 
     * @param filePath 
     *            生成文件名 
     * @return boolean 
     */  
	public static boolean bitmapToFile(Bitmap bitmap, String filePath) {  
	  boolean isSuccess = false;
	  if (bitmap == null) {  
	    return false;  
	  } 
	  // Precondition: filePath contains a separator; without one lastIndexOf is -1 and
	  // substring(0, -1) throws StringIndexOutOfBoundsException.
	  File tempFile = new File(filePath.substring(0,filePath.lastIndexOf(File.separator)));
	  if(!tempFile.exists()){
	    tempFile.mkdirs();
	  }
	  OutputStream out = null;
	  try {  
	    out = new BufferedOutputStream(new FileOutputStream(filePath), 8192);  
	    // PNG is lossless, so the quality value 100 is ignored; the result is compress's own
	    // success flag.
	    isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);  
	  } catch (FileNotFoundException e) {  
	    // A path that cannot be opened yields false.
	    e.printStackTrace(); 
	  } finally{
	    closeIO(out);
	  }
	  return isSuccess;  
	}  
	
	/** 
	 * read file
	 * @param filePath
	 * @return if file not found,throw runtime exception
	 */
	public static String readFile(String filePath){
	  InputStream is = null;
	  try {
      is = new FileInputStream(filePath);
    } catch (Exception e) {
      // Any failure to open becomes a RuntimeException naming the path; the original exception is
      // not attached.
      throw new RuntimeException(FileUtils.class.getName()+"readFile---->" + filePath + " not found");
    }
	  // inputStream2String closes the stream.
	  return inputStream2String(is);
	}
	
	public static String readFileFromAssets(Context context,String fileName){
	  InputStream is = null;
	  try {
      is = context.getResources().getAssets().open(fileName);
    } catch (Exception e) {
      throw new RuntimeException(FileUtils.class.getName()+".readFileFromAssets---->" + fileName + " not found");
    }
    return inputStream2String(is);
	}
	
	public static String inputStream2String(InputStream is){
	  String content = null;
	  if(is != null){
	    StringBuilder resultSb = null;
	    try {
	      // Decodes with the platform default charset.
	      BufferedReader br = new BufferedReader(new InputStreamReader(is));  
	      String line;  
	      resultSb = new StringBuilder();  
	      // readLine strips line endings, so lines are joined without separators: "a\nb" becomes
	      // "ab".
	      while ((line = br.readLine()) != null) {  
	          resultSb.append(line);  
	      }
      } catch (Exception e) {
        // keep what has been read so far
      } finally {
        closeIO(is);
      }
	    // A read failure keeps the text read so far; null comes back only for a null stream.
	    if(resultSb != null)
	      content = resultSb.toString();
	  }
	  return content;
	}
	
	/**
	 * 获取文件名根据文件全路径
	 * @param filePath 文件全路径
	 */
	public static String getFileName(String filePath){
		String fileName = "";
		// A null or empty path gives "".
		if(!StringUtils.isEmpty(filePath)){
			// With no separator lastIndexOf is -1, so the whole string is returned; "/a/b.png"
			// gives "b.png".
			fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
		}
		return fileName;
	}
	
	/***
	 * 得到文件夹大小 
	 * @param dir
	 * @return
	 */
	public static long getDirSize(File dir) { 
        if (dir == null) { 
            return 0; 
        } 
        // A plain file counts as 0, not its length.
        if (!dir.isDirectory()) { 
            return 0; 
        } 
        long size = 0; 
        File[] files = dir.listFiles(); 
        // listFiles returns null when the folder cannot be read.
        if (files == null) { 
            return 0; 
        } 
        
        for (File file : files) { 
            if (file.isFile()) { 
                size += file.length(); 
            } else if (file.isDirectory()) { 
                // Adds the subfolder entry's own length, then recurses to add everything inside
                // it.
                size = size + file.length(); 
                size = size + getDirSize(file); 
            } 
        } 
        return size; 
    }
	
	/**
	 * 把文件的byte转成大小形式
	 * @param fileS
	 */
	public static String formatFileSize(long fileS) {
        // "#.00" always prints two decimals and drops a leading zero below one: 512 gives
        // "512.00B", 1536 gives "1.50KB", 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
	}
	
	@TargetApi(8)
	public static File getExternalCacheDir(Context context){
		// Can return null when external storage is not available.
		return context.getExternalCacheDir();
	}
	
}
