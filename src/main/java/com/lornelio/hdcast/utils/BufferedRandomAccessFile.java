/*
 * Opens a file through RandomAccessFile with the given mode and adds no behaviour of its own.
 */
package com.lornelio.hdcast.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * 下载写文件用的 RandomAccessFile。写入直接落盘，getFilePointer 与 length 即为已写入的字节
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }
}
