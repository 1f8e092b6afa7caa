/*
 * Keeps downloaded files on external storage under one root directory, each file named by the MD5
 * of its URL plus an optional suffix. getStream goes through loadStream. A cached file is opened
 * directly. Otherwise the URL is fetched with HttpConnector.openStream, copied into the cache when
 * storage is mounted, and the copy is reopened. Before each store, storeFile deletes the oldest
 * files until the directory's total size is within maxCacheSize. Errors are logged and come back
 * as null or false rather than as exceptions.
 */
package net.youmi.android.spotad;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

final class ExternalStorageFileCache {
    private String rootDirName = "";
    private String cachePath = "";
    /**
     * -1 marks a limit as unset. storeFile trims only when maxCacheSize is positive.
     */
    private long maxCacheSize = -1;
    private long maxAgeMillis = -1;

    ExternalStorageFileCache(String rootDirName, long maxCacheSize, long maxAgeMillis) {
        this.rootDirName = rootDirName;
        // Ends with a slash, so file names are appended to it directly.
        cachePath = Environment.getExternalStorageDirectory() + "/" + this.rootDirName + "/";
        Logger.debug("appCacheRootDirName:" + this.rootDirName);
        Logger.debug("cacheStoreRootPath:" + cachePath);
        this.maxCacheSize = maxCacheSize;
        this.maxAgeMillis = maxAgeMillis;
        // A failed mkdirs is not checked here; storeFile checks or creates the directory again,
        // but only when trimming.
        try {
            File file = new File(cachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Logger.warn("YoumiExternalStorageFileCacheManager 构造函数:", e);
        }
    }

    final InputStream getStream(Context context, String url) {
        // With an empty suffix the file name is the MD5 alone.
        return loadStream(context, url, "");
    }

    private InputStream loadStream(Context context, String url, String suffix) {
        InputStream inStream = null;
        try {
            // A null suffix becomes "", and any other suffix is trimmed.
            if (suffix == null) {
                suffix = "";
            } else if (!suffix.equals("")) {
                suffix = suffix.trim();
            }
            // The same URL and suffix always give the same name, which is how a later call finds
            // the stored file.
            String cacheFileName = Crypto.md5(url) + suffix;
            Logger.debug("md5 file name:" + cacheFileName);
            inStream = openCachedStream(cacheFileName);
            if (inStream != null) {
                Logger.debug("file exist");
            } else {
                Logger.debug("file no exist");
                // Cache miss: fetch from the network.
                inStream = HttpConnector.openStream(context, url);
                if (inStream == null) {
                    Logger.debug("get file from internet failed,网络请求失败！");
                } else if (Environment.getExternalStorageState().equals("mounted")) {
                    // On success the cached file is reopened and returned in place of the network
                    // stream, which storeFile has read through and closed.
                    if (storeFileByName(cacheFileName, inStream)) {
                        inStream = openCachedStream(cacheFileName);
                    } else {
                        Logger.debug("store file to cache failed");
                        // A copy cut short leaves part of the file and has read part of the stream,
                        // so neither is used.
                        if (new File(cachePath + cacheFileName).delete()) {
                            inStream.close();
                            inStream = null;
                        }
                    }
                } else {
                    Logger.debug("ExternalStorageState:" + Environment.getExternalStorageState());
                }
            }
        } catch (Exception e) {
            // Any exception returns null, even after a fetch succeeded.
            Logger.error("Acmesd卡读取类,getInputStreamByHttpUrl:", e);
            inStream = null;
        }
        return inStream;
    }

    /**
     * Returns null when the file does not exist or cannot be opened.
     */
    private static InputStream openFileStream(File file) {
        InputStream localInputStream = null;
        try {
            if (file.exists()) {
                localInputStream = new FileInputStream(file);
            }
        } catch (Exception e) {
            Logger.error("sd卡缓存读取类 getInputStreamByFile", e);
        }
        return localInputStream;
    }

    /**
     * A null result is the cache-miss test that loadStream relies on.
     */
    private InputStream openCachedStream(String filename) {
        InputStream localInputStream = null;
        try {
            String cacheFileFullPath = cachePath + filename;
            localInputStream = openFileStream(new File(cacheFileFullPath));
        } catch (Exception e) {
            Logger.error("sd卡缓存读取类 getInputStreamByFileName", e);
        }
        return localInputStream;
    }

    /**
     * Returns true when the file already existed or the copy finished, and false on any exception;
     * an existing file is kept and the stream is left unread.
     */
    private boolean storeFile(File file, InputStream inStream) {
        boolean bool = false;
        FileOutputStream fos = null;
        try {
            // trim the cache directory down to the size limit before storing
            if (maxCacheSize != -1 && maxCacheSize > 0) {
                File cacheDir = new File(cachePath);
                if (cacheDir.exists() || cacheDir.mkdirs()) {
                    File[] fileList = cacheDir.listFiles();
                    if (fileList != null) {
                        // The total covers the files already there, not the one about to be
                        // written, so after the store the cache can exceed the limit by up to one
                        // file.
                        long totalSize = 0;
                        List<File> storeFileList = new LinkedList<File>();
                        for (int i = 0; i < fileList.length; i++) {
                            File ccFile = fileList[i];
                            totalSize += ccFile.length();
                            boolean inserted = false;
                            // The list is kept oldest first: each file goes in front of the first
                            // entry that is not older, e.g. times 1, 3, 2 give [1, 2, 3].
                            for (int j = 0; j < storeFileList.size(); j++) {
                                File compareFile = storeFileList.get(j);
                                if (ccFile.lastModified() <= compareFile.lastModified()) {
                                    storeFileList.add(j, ccFile);
                                    inserted = true;
                                    break;
                                }
                            }
                            if (!inserted) {
                                storeFileList.add(ccFile);
                            }
                        }
                        // Deletes from the front of the list, oldest first, until the total fits;
                        // e.g. with a limit of 100 and files of 60 (oldest) and 50, only the 60 is
                        // deleted, leaving 50.
                        while (totalSize > maxCacheSize) {
                            if (storeFileList.size() > 0) {
                                File deleteFile = storeFileList.get(0);
                                totalSize -= deleteFile.length();
                                storeFileList.remove(0);
                                deleteFile.delete();
                            } else {
                                // Ends the loop if the list runs out before the total fits.
                                break;
                            }
                        }
                    }
                }
            }
            // An existing file counts as stored.
            if (file.exists()) {
                bool = true;
            } else if (inStream != null) {
                fos = new FileOutputStream(file);
                Logger.debug("store file:" + file.getName());
                byte[] buffer = new byte[1024];
                int i;
                // Copies 1 KB at a time until read returns no bytes.
                while ((i = inStream.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, i);
                }
                // Each close has its own try, so a failure closing one stream does not skip the
                // other.
                try {
                    inStream.close();
                } catch (Exception e) {
                }
                try {
                    fos.close();
                } catch (Exception e) {
                }
                bool = true;
            }
        } catch (Exception e) {
            Logger.error("sd卡缓存读取类 storeFile", e);
            // On failure only the output is closed; the partial file remains, and loadStream
            // deletes it when it sees false.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e2) {
            }
        }
        return bool;
    }

    /**
     * This wrapper and storeFileByPath only build the full path and then the File, each catching
     * and logging its own exceptions.
     */
    private boolean storeFileByName(String filename, InputStream inStream) {
        boolean bool = false;
        try {
            String cacheFileFullPath = cachePath + filename;
            bool = storeFileByPath(cacheFileFullPath, inStream);
        } catch (Exception e) {
            Logger.error("sd卡缓存读取类 storeFileByFileName", e);
        }
        return bool;
    }

    private boolean storeFileByPath(String fileFullPath, InputStream inStream) {
        boolean bool = false;
        try {
            File cacheFile = new File(fileFullPath);
            bool = storeFile(cacheFile, inStream);
        } catch (Exception e1) {
            Logger.error("sd卡缓存读取类 storeFileByFileFullPath", e1);
        }
        return bool;
    }
}
