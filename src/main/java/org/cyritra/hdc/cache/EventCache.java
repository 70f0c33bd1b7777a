package org.cyritra.hdc.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 未发送事件的本地缓存，一行一个事件的 JSON，存于应用的 files 目录，重启后仍在。
 */
public class EventCache {
    private static final String FILE_NAME = "hdc_events";
    private static final String UTF_8 = "UTF-8";

    private final File file;

    /**
     * Every instance points at the same file, which is why all locking is on EventCache.class.
     */
    private EventCache(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * Returns a new object on each call. The class-wide lock still keeps callers apart.
     */
    public static EventCache getInstance(Context context) {
        return new EventCache(context);
    }

    /**
     * An event must hold no line break, because it is stored as one line and loadAll splits on
     * line breaks.
     */
    public void save(String event) {
        synchronized (EventCache.class) {
            write(event + "\n", true);
        }
    }

    public List loadAll() {
        synchronized (EventCache.class) {
            List<String> events = new ArrayList<String>();
            if (!file.exists()) {
                return events;
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.length() > 0) {
                            events.add(line);
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return events;
        }
    }

    /**
     * Drops only the first line equal to event, so a duplicate stays. The rest is written over the
     * file.
     */
    public void remove(String event) {
        synchronized (EventCache.class) {
            // Takes the same lock again. Java monitors are reentrant, so this does not block.
            List events = loadAll();
            if (events.remove(event)) {
                StringBuilder rest = new StringBuilder();
                for (Object e : events) {
                    rest.append(e).append('\n');
                }
                // If event was the only line, the file is left empty rather than deleted.
                write(rest.toString(), false);
            }
        }
    }

    public void clear() {
        synchronized (EventCache.class) {
            file.delete();
        }
    }

    private void write(String text, boolean append) {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), UTF_8);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
