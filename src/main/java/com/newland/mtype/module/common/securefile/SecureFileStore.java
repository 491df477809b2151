package com.newland.mtype.module.common.securefile;

import com.newland.mtype.DeviceModule;

/**
 * File names run from 0x30 to 0x39, which are the characters '0' to '9'.
 */
public interface SecureFileStore extends DeviceModule {
	/**
	 * 创建安全文件
	 * @param fileName 文件名 0X30开始 0X39结束 
	 * @param size 文件大小
	 * @param nReadAuthCode 上传访问控制码
	 * @param nWriteAuthCode 写操作访问控制码
	 * @param nCreateOption 文件属性 
	 * <br>0x01 0x02-0xff
	 * <br>0x00 0x02-0xff
	 * <br>0x00 0x00-0xff
	 * <br>0x00是明文 0x01密文.
	 * @param nExtraOption 附加选项
	 */
	void createFile(String fileName,int size,int nReadAuthCode,int nWriteAuthCode,int nCreateOption,int nExtraOption);
	
	/**
	 * <p> Description:命令读取文件 <p>
	 * @param fileName 文件名
	 * 	必须 0x30开始 0x39 结束
     * @param dataLen 数据长度 
     * @param key 密钥必须16位
     * @param initVector IV 向量必须16位
	 * @return 文件内容
	 */
	byte[] readFile(String fileName,int dataLen,byte[] key,byte[] initVector);
	
	/**
	 * <p> Description:写入文件<p>
	 * @param fileName 文件名
     * @param dataLen 数据长度
     * @param inData 写入的文件内容
     * @param key 密钥必须16位
     * @param initVector IV 向量必须16位
	 * @return 写入结果
	 */
	FileOpResult writeFile(String fileName,int dataLen,byte[] inData,byte[] key,byte[] initVector);
	
	/**
	 * <p> Description: 获取文件大小<p>
	 * @param fileName 文件名
	 * @return 文件大小
	 */
	int queryFileSize(String fileName);

	/**
	 * Nested in an interface, so implicitly public and static; writeFile reports through it, while
	 * readFile returns the bytes directly.
	 */
	enum FileOpResult{
		SUCCESS,FIEL_OS_ERROR,LENGTH_TOO_LONG
	}
}
