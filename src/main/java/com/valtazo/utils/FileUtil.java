/*
 * Builds the app's storage directory paths once, when the class loads, and provides helpers for
 * files under them. The root is external storage when it is mounted, otherwise the internal data
 * directory. The helpers create directories, name timestamped image files, Base64-encode a file,
 * close streams, and write or read text files under rootTempPath. saveFile and getFileRead both
 * resolve names against rootTempPath, so getFileRead reads back a name that saveFile wrote. Every
 * helper except encodeBase64File catches and prints its I/O errors instead of throwing them.
 */
package com.valtazo.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
	/**
	 * Static initialisers run top to bottom, and each later path is concatenated from the one
	 * above it, so the whole directory tree is fixed at class load and does not follow a later
	 * change in mount state.
	 */
	public static String sdCardPath = getRootFilePath();// 获取SD卡的根目录
	public static String rootPath = sdCardPath + "/渊博作业/"; // 应用存放的目录
	public static String cachePath = rootPath + "cache/";
	public static String imagPath = rootPath + "img/";
	public static String rootTempPath = rootPath + "weike/";
	public static String downPath = rootPath + "Down/";
	public static String handPath = rootPath + "Handwritten/";
	/**
	 * Every entry ends with '/', so a file name can be appended directly to any of them.
	 */
	public static String[] file_pahts = new String[]{cachePath,imagPath,rootTempPath,downPath,handPath};
	/**
	 * gettempFile increments this on every call and nothing resets it, so two names built within
	 * the same second still differ.
	 */
	public static int num = 0;
	/**
	 * A file: URI pointing at cachePath + "imgcut"; imageUri is parsed from it once, at class
	 * load.
	 */
	public static String IMAGE_FILE_LOCATION = "file://"+FileUtil.cachePath+"imgcut";// 裁剪头像的绝对路径
	public static Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);


	/** 判断SDCard是否存在 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/** 获取根目录 **/
	public static String getRootFilePath() {
		// When external storage is not mounted, the root falls back to the data directory plus
		// "/data".
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();// 获取SD卡的根目录
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data";
		}
	}

	/**
	 * Creates the directory and any missing parents. It returns true for any non-empty path,
	 * whether the directory already existed, was created, or mkdirs failed. It returns false only
	 * for null or empty input.
	 */
	public static boolean creatFile(String pahtName){
		boolean bl = false;
		if(sdCardPath != null) {
			if (pahtName != null && pahtName.length() > 0) {
				File root = new File(pahtName);
				if (!root.exists()) {
					root.mkdirs();
				}
				bl = true;
			}
		}
		return bl;
	}
	
	public static File gettempFile(){
		// The pattern yields IMG_ followed by the year, an unpadded month, a two-digit day, an
		// underscore and HHmmss; num and ".jpg" are appended after that.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		// Only imagPath is created on disk; the returned File itself is not created.
		creatFile(imagPath);
		num++;
		File f = new File(imagPath+dateFormat.format(curDate)+num+".jpg");
		return f;
	}
	
    public static String encodeBase64File(File file) throws IOException {  
        FileInputStream inputFile = new FileInputStream(file);  
        byte[] buffer = new byte[(int)file.length()];  
        try {
            inputFile.read(buffer);  
        } finally {
            inputFile.close();  
        }
        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    } 

    /** Closes c, if any; a failure to close is only printed. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Writes content to rootTempPath + fileName and returns that full path. If blo is true and the
     * file exists, it appends CRLF followed by content; otherwise it replaces the file. A line
     * separator is always written last. I/O errors are printed and the path is still returned, so
     * a non-empty result does not show that the write succeeded.
     */
    public static String saveFile(String fileName,String content,boolean blo){
    	String paihtName = "";
    	try {
			FileOutputStream outStream=null;
			OutputStreamWriter outStreamWriter = null;
			BufferedWriter bufWriter = null;
			paihtName = "";
			if(creatFile(rootTempPath)){
				paihtName = rootTempPath;
				try {
					paihtName += fileName;
					File file = new File(paihtName);
					if(!file.exists()){
						if(blo){
							outStream = new FileOutputStream(file,true);
						}else{
							outStream = new FileOutputStream(file);
						}
						outStreamWriter=new OutputStreamWriter(outStream);
						bufWriter = new BufferedWriter(outStreamWriter);
						bufWriter.write(content);
					}else{
						if(blo){
							outStream = new FileOutputStream(file,true);
							outStreamWriter=new OutputStreamWriter(outStream);
							bufWriter = new BufferedWriter(outStreamWriter);
							bufWriter.write("\r\n"+content);
						}else{
							outStream = new FileOutputStream(file);
							outStreamWriter=new OutputStreamWriter(outStream);
							bufWriter = new BufferedWriter(outStreamWriter);
							bufWriter.write(content);
						}
					}
					bufWriter.newLine();
					bufWriter.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					// Closing the BufferedWriter also closes the writer and stream it wraps. An
					// IOException thrown here escapes the inner try and is printed by the outer
					// catch.
					if(bufWriter != null)bufWriter.close();
					if(outStreamWriter != null)outStreamWriter.close();
					if(outStream != null)outStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return paihtName;
    }
    
    /**
     * Reads rootTempPath + fileName and joins its trimmed lines with no separator, so lines " a "
     * and "b" give "ab". The line breaks that saveFile writes therefore disappear. A missing file
     * yields ""; on a read error, the text gathered so far is returned.
     */
    public static String getFileRead(String fileName){
    	String bzStr = "";
    	String pathName = rootTempPath;
    	
    	FileReader fr = null;
    	BufferedReader bfr = null;
    	
    	if(sdCardPath != null){
    		try{
    			pathName +=fileName;
    			File file = new File(pathName);
    			if(file.exists()){
    				fr = new FileReader(file);
    				bfr = new BufferedReader(fr);
    				String str = null;
    				while ((str = bfr.readLine()) != null) { // 按行读取字符串
    					bzStr += str.trim();
    				}
    			}
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}finally {
    			try {
					if(bfr != null)bfr.close();
					if(fr != null)fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
    	return bzStr;
    }
    
}
