/*
 * Extracts a zip file into a target directory, dropping the first path segment of each entry, and
 * reports success as a Boolean. Each entry's resolved path is checked against the canonical target
 * before anything is created. Any IOException, including a failed check, is logged and returns
 * false. Files already written before a failure stay on disk.
 */
package app.obbefen.roman.lib;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//کلاس باز کردن فایل های زیپ
public class ZipHelper {

    //استخراج فایل زیپ در مسیر مقصد
    public static Boolean unzip(String zipFile, String location) {
        int size;
        int BUFFER_SIZE = 8192;
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            String basePath = new File(location, "").getCanonicalPath();
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                String path = ze.getName();
                // Drops everything up to the first slash: "book/ch1/a.txt" becomes "ch1/a.txt". A
                // name with no slash is kept whole, because indexOf returns -1 and the substring
                // starts at 0.
                path = path.substring(path.indexOf("/") + 1);
                File unzipFile = new File(location, path);
                // Stops names such as "../x" from resolving outside location once the path is made
                // canonical.
                if (!isInsideDirectory(basePath, unzipFile)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                // A directory entry creates its own path; a file entry creates its parent
                // directory.
                String dirPath = ze.isDirectory() ? unzipFile.getPath() : unzipFile.getParent();
                File unzipDir = new File(dirPath);
                if (!unzipDir.isDirectory()) {
                    if (!unzipDir.mkdirs()) {
                        throw new FileNotFoundException("Invalid path: " + unzipDir.getAbsolutePath());
                    }
                }
                if (ze.isDirectory()) 
                    continue;
                FileOutputStream out = new FileOutputStream(unzipFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                try {
                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so each loop copies exactly one file.
                    while ((size = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, size);
                    }
                } finally {
                    out.close();
                }
            }

        } catch (IOException e) {
            Log.d(ZipHelper.class.getName(), e.getMessage());
            return false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    //Do nothing
                }
            }
        }
        return true;
    }

    private static boolean isInsideDirectory(String basePath, File file) throws IOException {
        // The equality case accepts an entry that resolves to the target itself, such as the
        // stripped top-level folder. Appending the separator to the prefix stops a sibling like
        // "/data/out2" from matching "/data/out".
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

}
