/*
 * Persists key-value pairs into md5.properties inside directory. saveEntry creates the directory
 * and the file when they are missing, loads every existing entry, replaces or adds the one key,
 * and writes the whole set back. A null key or value is ignored, and I/O errors are printed rather
 * than thrown, so the caller is not told when a save fails.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 存放Md5
 */
public class PropertiesStore {
    public String directory;

    public PropertiesStore(String directory) {
        this.directory = directory;
    }

    public void saveEntry(String key, String value) {
        if (key == null || value == null)
            return;

        File dir = new File(directory);
        if (!dir.exists())
            dir.mkdirs();

        File prop = new File(directory, "md5.properties");
        if (!prop.exists()) {
            try {
                prop.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            Properties props = new Properties();
            fis = new FileInputStream(prop);
            props.load(fis);
            props.setProperty(key, value);
            // Opened only after load, because a FileOutputStream truncates the file; opening it
            // earlier would lose the existing entries.
            fos = new FileOutputStream(prop);
            props.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
