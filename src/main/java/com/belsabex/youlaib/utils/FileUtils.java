/*
 * Helpers for app storage paths, byte copying and moving, writing and appending, and reading or
 * writing java.util.Properties files. Directory getters put a named folder under either "mwqi" on
 * external storage or the app's internal cache, and create it on demand. Most operations log
 * exceptions through LogUtils and report failure as false or null instead of throwing. The
 * property methods create a missing file before reading it, so a new path behaves like an empty
 * configuration.
 */
package com.belsabex.youlaib.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FileUtils {

    public static final String DOWNLOAD_DIR_NAME = "download";
    public static final String CACHE_DIR_NAME = "cache";
    public static final String ICON_DIR_NAME = "icon";
    public static final String ROOT_DIR_NAME = "mwqi";

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
    }

    /**
     * 得到下载文件目录
     *
     * @return 路径
     */
    public static String getDownloadDir() {
        return getSubDirPath(DOWNLOAD_DIR_NAME);
    }

    /**
     * 得到缓存文件目录
     *
     * @return 路径
     */
    public static String getCacheDir() {
        return getSubDirPath(CACHE_DIR_NAME);
    }

    /**
     * 得到图标文件目录
     *
     * @return 路径
     */
    public static String getIconDir() {
        return getSubDirPath(ICON_DIR_NAME);
    }

    /**
     * Joins base, name and separator: with storage mounted, "download" becomes "<external
     * root>/mwqi/download/". The result is null when the directory cannot be created.
     */
    public static String getSubDirPath(String subDirName) {
        String subPath;
        StringBuilder subDirStr = new StringBuilder();
        if (isSdCardMounted()) {
            subDirStr.append(getSdCardAppDir());
        } else {
            subDirStr.append(getInternalCacheDir());
        }
        subDirStr.append(subDirName).append(File.separator);
        subPath = subDirStr.toString();
        if (!ensureDirExists(subPath)) {
            subPath = null;
        }
        return subPath;
    }

    public static String getSdCardAppDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ROOT_DIR_NAME + File.separator;
    }

    public static String getInternalCacheDir() {
        File cacheDir = UIUtils.getContext().getCacheDir();
        if (cacheDir == null) {
            return null;
        } else {
            // The trailing slash lets getSubDirPath append a folder name directly.
            return cacheDir.getAbsolutePath() + "/";
        }
    }

    public static boolean ensureDirExists(final String dirPath) {
        File dir = new File(dirPath);
        // Returns true when a directory is already there or mkdirs creates it. A regular file at
        // the path makes mkdirs fail, so the result is false.
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }

    /**
     * 本地文件复制
     *
     * @param from   源文件
     * @param to     目标文件
     * @param delete 是否完成复制后删除
     * @return true | false 是否复制成功
     */
    public static boolean copyFile(String from, String to, boolean delete) {
        File srcFile = new File(from);
        File desFile = new File(to);
        return copyFileStream(srcFile, desFile, delete);
    }

    /**
     * 本地文件复制,使用流
     *
     * @param from   源文件
     * @param to     目标文件
     * @param delete 是否完成复制后删除
     * @return true | false 是否复制成功
     */
    public static boolean copyFileStream(File from, File to, boolean delete) {
        boolean result = false;
        // A missing source, or a directory, returns false before the destination is opened, so the
        // destination is left as it was.
        if (!from.exists() || !from.isFile()) {
            return result;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(from);
            // Opening FileOutputStream truncates any existing destination, so the copy replaces
            // the file rather than appending to it.
            outputStream = new FileOutputStream(to);
            byte[] bt = new byte[1024];
            int c;
            // read returns -1 at end of stream, so the loop stops there; data moves in 1024-byte
            // chunks.
            while ((c = inputStream.read(bt)) > 0) {
                outputStream.write(bt, 0, c);
                outputStream.flush();
            }
            // With delete true the source is deleted after a full copy, making this a move; the
            // result of delete is ignored.
            if (delete) {
                from.delete();
            }
            result = true;
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            // Closing in finally runs whether the copy finished or threw.
            IOUtils.close(outputStream);
            IOUtils.close(inputStream);
        }
        return result;
    }

    //可以写查询
    public static boolean canWriteFile(String filepath) {
        // True only for a non-empty path naming an existing file the process can write.
        boolean flag = false;
        try {
            if (!StringUtils.isEmpty(filepath)) {
                File srcFile = new File(filepath);
                if (srcFile.exists() && srcFile.canWrite()) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return flag;
    }

    public static void chmodFile(String path, String mode) {
        try {
            String[] command = {"chmod", mode, path};
            // The command array runs chmod directly, with no shell, so mode and path are passed as
            // single arguments. The call neither waits for the process nor checks its exit status.
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * inputstream写文件
     */
    public static boolean writeStreamToFile(InputStream inputStream, String filePath, boolean isOverwrite) {
        FileOutputStream fileOutputStream = null;
        boolean flag = false;
        File file = new File(filePath);
        try {
            // With isOverwrite false and a file already present, nothing is written and false is
            // returned.
            if (isOverwrite) {
                if (file.exists()) {
                    file.delete();
                }
            }
            if (!file.exists() && inputStream != null) {
                // Missing parent directories are created first so the FileOutputStream can open.
                new File(file.getParent()).mkdirs();
                byte[] bt = new byte[1024];
                int c = 0;
                fileOutputStream = new FileOutputStream(file);
                while ((c = inputStream.read(bt)) != -1) {
                    fileOutputStream.write(bt, 0, c);
                }
                flag = true;
            }
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            IOUtils.close(fileOutputStream);
            // The caller's input stream is closed here in every case, so this method takes
            // ownership of it.
            IOUtils.close(inputStream);
        }
        return flag;
    }

    /**
     * 在已存在的文件里追加bytes
     */
    public static boolean appendBytesToFile(byte[] bytes, String filePath, boolean isOverwrite) {
        RandomAccessFile randomFile = null;
        boolean flag = true;
        File file = new File(filePath);
        try {
            if (file.exists()) {
                if (isOverwrite) {
                    file.delete();
                    // Deleting and re-creating the file leaves it empty, so the append below
                    // starts at offset 0.
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }
            if (file.canWrite()) {
                randomFile = new RandomAccessFile(file, "rw");
                // Seeking to the current length appends: with 10 bytes already present, 3 new
                // bytes land at offsets 10 to 12.
                randomFile.seek(randomFile.length());
                randomFile.write(bytes);
            } else {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
            LogUtils.error(e);
        } finally {
            IOUtils.close(randomFile);
        }
        return flag;
    }

    /**
     * 写文件
     */
    public static boolean writeStringToFile(String filestr, String filePath, boolean isOverwrite) {
        // The string is encoded with the platform default charset and appended unless isOverwrite
        // is set.
        return appendBytesToFile(filestr.getBytes(), filePath, isOverwrite);
    }

    // 写入一个配置项到配置文件
    public static void putProperty(String path, // 配置文件
                                    String key, // 增加配置项的Key
                                    String value, // 增加配置项的Value
                                    String msg // 增加配置项的说明
    ) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(path)) {
            return;
        }
        InputStream fis = null;
        OutputStream fos = null;
        File f = new File(path);
        // 首先,配置文件的内容加入到属性类中
        try {
            if (!f.exists() || !f.isFile()) {
                f.createNewFile();
            }
            fis = new FileInputStream(f);
            Properties properties = new Properties();
            // Existing entries are loaded first so that rewriting the file below keeps them; only
            // this key changes.
            properties.load(fis);
            properties.setProperty(key, value);
            fos = new FileOutputStream(f);
            // The whole file is rewritten, with msg written as the header comment.
            properties.store(fos, msg);
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            IOUtils.close(fis);
            IOUtils.close(fos);
        }
    }

    // 从配置文件读取一个配置项
    public static String getProperty(String path, // 配置文件
                                     String key, // 读取 配置项的Key
                                     String defaultValue // 默认值
    ) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(path)) {
            // An empty key or path returns null, not defaultValue.
            return null;
        }
        String result = null;
        InputStream inputStream = null;
        File file = new File(path);
        try {
            if (!file.exists() || !file.isFile()) {
                // A missing file is created empty, so in that case the default value is returned.
                file.createNewFile();
            }
            inputStream = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(inputStream);
            result = properties.getProperty(key, defaultValue);
        } catch (IOException e) {
            LogUtils.error(e);
        } finally {
            IOUtils.close(inputStream);
        }
        return result;
    }

    public static void putProperties(String path, Map<String, String> pMap, boolean tailMode, String msg) {
        if (pMap == null || pMap.size() == 0 || StringUtils.isEmpty(path)) {
            return;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File file = new File(path);
        try {
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            Properties properties = new Properties();
            // With tailMode true, the map is merged into the existing entries; with false, the
            // file ends up holding only the entries in pMap.
            if (tailMode) {
                inputStream = new FileInputStream(file);
                properties.load(inputStream);
            }
            properties.putAll(pMap);
            fileOutputStream = new FileOutputStream(file);
            properties.store(fileOutputStream, msg);
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(fileOutputStream);
        }
    }

    // 读取配置文件的全部配置项
    public static Map<String, String> getProperties(String path, String msg) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        InputStream inputStream = null;
        Map<String, String> stringStringMap = null;
        File file = new File(path);
        try {
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            inputStream = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(inputStream);
            // The Properties entries are copied into a new HashMap, so changes to the returned map
            // do not touch the file. A file that was just created yields an empty map.
            stringStringMap = new HashMap<>((Map) properties);
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            IOUtils.close(inputStream);
        }
        return stringStringMap;
    }

    /**
     * 移动文件from到to
     */
    public static boolean moveFile(String from, String to, boolean delete) {
        boolean flag = false;
        InputStream inputStream = null;
        OutputStream output = null;
        File file = new File(from);
        // Unlike copyFileStream, this only checks that the source exists, not that it is a regular
        // file.
        if (file.exists()) {
            File dest = new File(to);
            try {
                inputStream = new FileInputStream(file);
                output = new FileOutputStream(dest);
                byte[] bt = new byte[1024];
                int c = 0;
                while ((c = inputStream.read(bt)) != -1) {
                    output.write(bt, 0, c);
                    output.flush();
                }
                flag = true;
            } catch (Exception e) {
                LogUtils.error(e);
            } finally {
                IOUtils.close(inputStream);
                IOUtils.close(output);
            }
            // The source is removed only after a complete copy and after both streams are closed;
            // with delete false this is a plain copy.
            if (flag && delete) {
                file.delete();
            }
        }
        return flag;
    }

}
