/*
 * Copies streams in 4096-byte chunks and closes streams, cursors or files without letting their
 * failures escape. Errors are logged through LOG and turned into return values. copyAndCloseStream
 * wraps copyStream and then closes both streams.
 */
package com.galtedex.dianxin.utils;

import android.database.Cursor;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;

/**
 * 输入输出流操作类
 * 
 */
public class IOUtils {
    private static final Logger LOG = LogFactory.getLogger("IOUtils");

    private static final int BUFFER_SIZE = 4096;

    /**
     * 拷贝输入流
     * 
     * @param inputStream
     * @param outputStream
     * @return
     */
    public static long copyStream(final InputStream inputStream, final OutputStream outputStream) {
        long size = 0;
        try {
            byte[] bytes = new byte[BUFFER_SIZE];
            int count;
            // Loops until read returns -1; an empty input gives 0.
            while ((count = inputStream.read(bytes, 0, BUFFER_SIZE)) != -1) {
                outputStream.write(bytes, 0, count);
                size += count;
            }
        } catch (Exception e) {
            // The exception is swallowed, so the returned size counts only the bytes written
            // before the failure, and callers cannot tell a short copy from a complete one.
            LOG.error("copyStream failed", e);
        }
        return size;
    }

    /**
     * 拷贝输入流并关闭两个流
     * 
     * @param inputStream
     * @param outputStream
     * @return
     */
    public static long copyAndCloseStream(final InputStream inputStream, final OutputStream outputStream) {
        try {
            return copyStream(inputStream, outputStream);
        } finally {
            close(inputStream);
            close(outputStream);
        }
    }

    public static void close(Closeable... closeables) {
        // Null entries are skipped and a failing close is only logged, so each remaining item
        // still gets closed.
        for (Closeable item : closeables) {
            if (item != null) {
                try {
                    item.close();
                } catch (IOException e) {
                    LOG.error("close failed", e);
                }
            }
        }
    }

    public static void close(Cursor cursor) {
        if(cursor != null){
            try {
                cursor.close();
            }catch(Exception e){
                LOG.error("close failed", e);
            }
        }
    }

    public static boolean createFile(File file){
        // Returns true when the file already exists or was just made, and false only when
        // createNewFile throws, for example when the parent folder is missing.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LOG.error("createFile failed", e);
                return false;
            }
        }
        return true;
    }
}
