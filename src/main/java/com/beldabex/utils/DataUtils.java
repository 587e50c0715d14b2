/*
 * Reads a whole file or stream into a byte array. Each method catches its own exceptions, prints
 * the stack trace and returns null. getFileData chains getFileInputStream and
 * convertStreamToBytes, and closes the stream through try-with-resources.
 */
package com.beldabex.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class DataUtils {
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; the stream is not closed here, so the
	 * caller keeps ownership of it.
	 */
	public static byte[] convertStreamToBytes(InputStream pInputStream) {
		byte[] _result = null;
		byte[] _data = new byte[1024];
		ByteArrayOutputStream _bos = new ByteArrayOutputStream();
		int _readCount =0;
		try {
			while ((_readCount=pInputStream.read(_data)) !=-1) {
				_bos.write(_data,0,_readCount);
			}
			_bos.flush();
			_result = _bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return _result;
	}
	
	public static FileInputStream getFileInputStream(String pFilePath) {
		FileInputStream _result=null;
		try {
			File _file = new File(pFilePath);
			_result = new FileInputStream(_file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;		
	}
	
	public static byte[] getFileData(String pFilePath) {
		byte[] _result=null;
		// If the file cannot be opened the stream is null, try-with-resources skips closing it,
		// and convertStreamToBytes catches the resulting NullPointerException and returns null.
		try (FileInputStream _fileInputStream = getFileInputStream(pFilePath)) {
			_result = convertStreamToBytes(_fileInputStream);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return _result;
	}
}
