/*
 * Reads and writes small single-value text files under the app directory, such as IDs and a setup
 * flag, plus log files in its log subfolder. Each write opens its file in overwrite mode, so the
 * file holds only the latest content, and readTopid returns only the first line. Paths are joined
 * by plain concatenation, so callers pass names with a leading slash like the constants here.
 */
package com.norvidor.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class IOUtils {
  	public static final String LicenseDirLog = Configurators.getAppDirectory() + "/log/";
	public static final String LicenseDir =  Configurators.getAppDirectory();
    public static final String TOPID="/topid.txt";
    public static final String CLIENT_ID="/client_id.txt";
    public static final String TOPID_LOGIN="/topid_login.txt";
    public static final String SOUND_STATE = "sound_state";
    public static final String VIBRATION_STATE = "vibration_state";
    public static final String MESSAGE_STATE = "message_state";

    public static final String SETUP = "/setup.txt";

    /**
     * 写登录成功后的topid 放到根目录下topid.txt
     * @param content
     */
    public static void writeTopid(String content,String path) {
    	// The parent directory is not created here; if it does not exist, the FileOutputStream
    	// constructor throws and the exception is only printed.
    	File in_file = new File(LicenseDir+path);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(in_file, false);
			OutputStreamWriter oStreamWriter = new OutputStreamWriter(fos);
			BufferedWriter bWriter = new BufferedWriter(oStreamWriter);
			// Null content writes an empty file, clearing any earlier value.
			content = (content == null) ? "" : content;
			bWriter.write(content);
			bWriter.flush();
			bWriter.close();
			oStreamWriter.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 读登录成功后的topid  根目录下topid.txt
     * @return
     */
	public static String readTopid(String path) {
		File f_in = new File(LicenseDir+path);
		// A file that does not exist is created empty first, so the first read returns "" rather
		// than failing.
		if(!f_in.exists()){
			try {
				f_in.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileInputStream fis = null;
		InputStreamReader iReader = null;
		BufferedReader iBufferedReader = null;
		String content = "";
		try {
			if(f_in != null) {
				fis = new FileInputStream(f_in);
				iReader = new InputStreamReader(fis);
				iBufferedReader = new BufferedReader(iReader);
				// Only the first line is read; readLine returns null for an empty file, which the
				// return turns into "".
				content = iBufferedReader.readLine();
				fis.close();
				iReader.close();
				iBufferedReader.close();
			} else {
				content = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (content == null) ? "" : content;
	}
	
	
	
	public static void writeLog(String content,String path) {
    	//写在LicenseDirLog文件夹下面
		 File in_file =new File(LicenseDirLog);
		 // The log folder is created on demand, unlike the root folder that writeTopid writes
		 // into.
		 if (!in_file.exists()) {
			 in_file.mkdirs();
		}
		in_file = new File(LicenseDirLog+path);
		
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(in_file, false);
			OutputStreamWriter oStreamWriter = new OutputStreamWriter(fos);
			BufferedWriter bWriter = new BufferedWriter(oStreamWriter);
			content = (content == null) ? "" : content;
			bWriter.write(content);
			bWriter.flush();
			bWriter.close();
			oStreamWriter.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void clearFile(String path){
		//写在LicenseDir文件夹下面
		
		FileOutputStream fos;
		File in_file = new File(LicenseDir+path);
		try {
			// Opening with append false already truncates the file; the empty write that follows
			// adds nothing.
			fos = new FileOutputStream(in_file, false);
			OutputStreamWriter oStreamWriter = new OutputStreamWriter(fos);
			BufferedWriter bWriter = new BufferedWriter(oStreamWriter);
			bWriter.write("");
			bWriter.flush();
			bWriter.close();
			oStreamWriter.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
