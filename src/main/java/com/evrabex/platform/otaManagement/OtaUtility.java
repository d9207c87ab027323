package com.evrabex.platform.otaManagement;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the firmware update.
 */
public class OtaUtility {

    /**
     * Unpacks a firmware archive (as the cloud serves it) into a folder.
     *
     * @param zipFile   the downloaded archive
     * @param outputDir the folder to unpack into (created if missing)
     * @return the firmware image: the first file of the archive, or null when it holds no file
     * @throws IOException when the archive cannot be read, a file cannot be written, or an entry
     *                     would land outside outputDir
     */
    public static File unzip(File zipFile, File outputDir) throws IOException {
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            throw new IOException("Cannot create " + outputDir);
        }
        String outputRoot = outputDir.getCanonicalPath() + File.separator;
        File firmware = null;
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outputDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outputRoot)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("Cannot create " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                if (firmware == null) {
                    firmware = target;
                }
            }
        }
        return firmware;
    }
}
