/*
 * Creates folders and files under the external storage root and copies stream or asset bytes into
 * them. SDPATH is fixed when the class loads and is put in front of every name the SD helpers
 * take, so write2SDFromInput can call creatSDDir and creatSDFile with relative paths. creatSDDir2
 * and writeShareImage use the path they are given or hold instead. Both copy methods remove a
 * partly written file when a step fails.
 */
package com.galtedex.dianxin.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Ends with a slash, so relative names such as "dir/" can be appended directly.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/";
    public static String FILENAME = "Mobi.bin";

    public String getSDPATH() {
        return SDPATH;
    }

    public static String tempPath = "DCIM/";

    /**
     * 在SD卡上创建文件
     *
     * @throws IOException
     */
    public File creatSDFile(String fileName) throws IOException {
        // createNewFile leaves an existing file untouched and throws IOException when the parent
        // folder is missing.
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param dirName
     */
    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates only the last segment and its result is ignored, so the File is returned
        // whether or not the folder now exists.
        dir.mkdir();
        return dir;
    }

    public File creatSDDir2(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 判断SD卡上的文件夹是否存在，不存在则创建
     */
    public void createSDDirIfMissing(String fileName) {
        File file = new File(SDPATH + fileName);
        if (!file.exists()) {
            file.mkdir();
        }
    }


    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        OutputStream fileOutput = null;
        File file = null;
        try {
            // path is joined to fileName unchanged, so it must end in a separator; the input
            // stream is read to its end but not closed here.
            creatSDDir(path);
            file = creatSDFile(path + fileName);
            fileOutput = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, count);
            }
            fileOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the truncated file so nothing partial stays on disk.
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                if (fileOutput != null)
                    fileOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null if the file could not be created or written whole.
        return file;
    }

    public String writeShareImage(Context context) {
        String path = "/sdcard/Image/";
        String fileName = "dxShare.png";
        try {
            InputStream istr = context.getResources().getAssets().open(fileName);
            creatSDDir2(path);
            // File collapses the doubled slash that comes from path plus "/", so the target is
            // dxShare.png inside that folder.
            FileOutputStream fos = new FileOutputStream(path + "/" + fileName);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = istr.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            istr.close();
            System.out.println("success");
        } catch (Exception e) {

            e.printStackTrace();
            new File(path + "/" + fileName).delete();
        }
        // A failed copy leaves no file, so its path is not returned.
        File file = new File(path + "/" + fileName);
        String picturePath;
        if (file != null && file.exists()) {
            picturePath = file.getAbsolutePath();
        } else {
            Log.e("LHW--------FileUtils", "path===" + (file == null ? "" : file
                    .getAbsolutePath()));
            picturePath = "";
        }
        return picturePath;
    }

}
