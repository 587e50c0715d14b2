package com.beldabex.parser;

/**
 * Interface for making entity 
 */
public interface IParser {
	
	/**
	 * contract for getting object from raw byte data
	 * @param pData
	 * @return
	 * @throws Exception
	 */
	public Object serialize(byte[] pData) throws Exception;
}
