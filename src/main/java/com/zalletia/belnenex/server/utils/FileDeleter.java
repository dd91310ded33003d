/*
 * Deletes a single file or a whole directory tree by recursion: deleteDirectory removes regular
 * files through deleteFile and subdirectories through itself, then removes the emptied directory.
 * The first false stops the walk, so a failure can leave part of the tree deleted and part intact.
 */
package com.zalletia.belnenex.server.utils;

import java.io.File;

/**
 * 支持删除整个目录及文件
 * 
 */
public class FileDeleter {
    private FileDeleter() {
    }

    // delete the directory folder
    public static boolean deleteDirectory(String path) {
        // if not end with separator, add it
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        // A missing path, or a path naming a regular file, returns false and deletes nothing.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // null when the directory can't be listed
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // first delete files in the directory
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                } else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            }
        }
        if (!flag) {
            return false;
        }

        // delete current directory
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    // delete a file given full path
    public static boolean deleteFile(String path) {
        boolean flag = false;
        File file = new File(path);
        // The result rests only on the path being an existing regular file; the value delete()
        // returns is not consulted.
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }
}
