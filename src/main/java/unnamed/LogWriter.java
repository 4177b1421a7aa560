/*
 * Bridges a Writer to the Android debug log. Characters collect in builder, and each line is
 * logged under tag when a newline arrives, with the newline itself dropped. flush and close log
 * any partial line, and empty lines are never logged. Writing "a\n\nb" logs "a" and holds "b"
 * until flush.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public class LogWriter extends Writer {
    public final String tag;
    public StringBuilder builder;

    public LogWriter(String tag) {
        builder = new StringBuilder(128);
        this.tag = tag;
    }

    @Override
    public void write(char[] buf, int offset, int count) {
        for (int i = 0; i < count; i++) {
            char c = buf[offset + i];
            if (c == '\n') {
                flushLine();
            } else {
                builder.append(c);
            }
        }

    }

    public final void flushLine() {
        if (builder.length() > 0) {
            Log.d(tag, builder.toString());
            builder.delete(0, builder.length());
        }
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }
}
