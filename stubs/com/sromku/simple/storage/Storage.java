package com.sromku.simple.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Simple Storage library's Storage (no registry serves it): real directories and
 * files under one root directory, over java.io.
 */
public class Storage {

    private final File root;

    Storage(File root) {
        this.root = root;
    }

    public boolean isDirectoryExists(String name) {
        return new File(root, name).isDirectory();
    }

    public boolean createDirectory(String name) {
        return new File(root, name).mkdirs();
    }

    public File getFile(String directoryName, String fileName) {
        return new File(new File(root, directoryName), fileName);
    }

    /**
     * The file's text (UTF-8), or null when it can't be read.
     */
    public String readTextFile(String directoryName, String fileName) {
        InputStream in = null;
        try {
            in = new FileInputStream(getFile(directoryName, fileName));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
