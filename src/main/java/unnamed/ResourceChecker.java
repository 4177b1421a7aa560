/*
 * Decides whether a directory holds every file listed in its resource.properties, which names one
 * relative path per line. It returns false when the list file is absent or yields no lines, or
 * when any listed path does not exist under the directory.
 */
package unnamed;

import com.calvatix.themer.ValidateBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 检查资源是否完整。
 */
public class ResourceChecker {
    /**
     * The argument is a directory path. For example, lines "a.png" and "b/c.xml" check file/a.png
     * and file/b/c.xml.
     */
    public boolean isResourceComplete(String file) {
        ValidateBean vb = new ValidateBean();
        String propFile = file + File.separator + "resource.properties";
        BufferedReader br = null;
        ArrayList<String> messages = null;
        try {
            File f = new File(propFile);
            if (f.exists()) {
                br = new BufferedReader(new FileReader(f));
                messages = new ArrayList<String>();
                String message;
                while ((message = br.readLine()) != null) {
                    messages.add(message);
                }
            }
        } catch (IOException e) {
            // The list is created before the loop, so an IOException partway through keeps the
            // lines read so far, and only those are checked.
            e.printStackTrace();
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != messages) {
            vb.messages = messages;
        } else {
            vb = null;
        }
        if (vb != null && vb.messages != null && !vb.messages.isEmpty()) {
            for (String message : vb.messages) {
                File f = new File(file + File.separator + message);
                if (!f.exists()) {
                    return false;
                }
            }
        } else {
            // A missing list file or a list with no lines counts as incomplete.
            return false;
        }
        return true;
    }
}
