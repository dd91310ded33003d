/*
 * Keeps a list of distinct strings, shows them through a dropdown adapter and stores them in the
 * app-private file history.dat. The file holds a version int, an entry count, and each entry in
 * modified UTF-8. load creates the list, so it must run before add, size, createAdapter or save.
 */
package com.zalletia.mms;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class HistoryStore
{
    private static final String HISTORY_FILE = "history.dat";
    private static final int VERSION = 1;
    private Context context;
    private ArrayList<String> history;

    public HistoryStore(Context paramContext)
    {
        this.context = paramContext;
    }

    public void add(String paramString)
    {
        // A linear contains check drops duplicates and keeps entries in the order they were first
        // added.
        if (!this.history.contains(paramString))
            this.history.add(paramString);
    }

    public ArrayAdapter<String> createAdapter()
    {
        // The adapter wraps this same list rather than a copy of it.
        return new ArrayAdapter<>(this.context, android.R.layout.simple_dropdown_item_1line, this.history);
    }

    public void load()
    {
          // The list is replaced first, so a missing or unreadable file leaves it empty, and
          // entries read before an IOException are kept.
          this.history = new ArrayList<>();
          try (DataInputStream localDataInputStream = new DataInputStream(this.context.openFileInput(HISTORY_FILE))) {
              // The version number is read and ignored.
              localDataInputStream.readInt();
              // A count of zero or less gives no entries.
              int k = localDataInputStream.readInt();
              while (true) {
                  if (k <= 0)
                      return;
                  this.history.add(localDataInputStream.readUTF());
                  --k;
              }
          } catch (IOException localIOException) {
              return;
          }
    }

    public int size()
    {
        return this.history.size();
    }

    public void save()
    {
          // Mode 0 is MODE_PRIVATE, which overwrites the file.
          try (DataOutputStream localDataOutputStream = new DataOutputStream(this.context.openFileOutput(HISTORY_FILE, 0))) {
              localDataOutputStream.writeInt(VERSION);
              localDataOutputStream.writeInt(this.history.size());
              Iterator localIterator = this.history.iterator();
              while (true) {
                  if (!localIterator.hasNext())
                      return;
                  localDataOutputStream.writeUTF((String)localIterator.next());
              }
          } catch (IOException localIOException) {
              // Write errors are ignored, so the file can be left partly written.
              return;
          }
    }
}
