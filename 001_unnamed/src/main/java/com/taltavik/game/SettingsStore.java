/*
 * Keeps string settings in a Hashtable that is mirrored to the record store "recordStore", one
 * "key|value" record per entry. The constructor must run first: it registers the static instance
 * that get and set use, and it loads the existing records. Each set updates memory first, then
 * rewrites the whole store.
 */
package com.taltavik.game;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SettingsStore {

    private static SettingsStore instance;
    private Hashtable values;

    public SettingsStore() {
        instance = this;
        this.values = new Hashtable();
        this.load();
    }

    private String getValue(String key) {
        return (String)this.values.get(key);
    }

    /**
     * Null becomes "", so the entry is stored and written as "key|".
     */
    private void putValue(String key, String value) {
        if (value == null) {
            value = "";
        }

        this.values.put(key, value);
    }

    private void load() {
        RecordStore store = null;
        RecordEnumeration records = null;

        try {
            store = RecordStore.openRecordStore("recordStore", true);
            records = store.enumerateRecords(null, null, false);

            // Each record is stored as "key|value".
            while(records.hasNextElement()) {
                byte[] data = records.nextRecord();
                String entry = new String(data);
                // The split is at the first '|', so keys must not contain '|' while values may.
                int separator = entry.indexOf('|');
                // A record without '|' makes indexOf return -1 and substring throw, which ends
                // loading; the remaining records are skipped, while the entries read so far are
                // kept.
                this.putValue(entry.substring(0, separator), entry.substring(separator + 1));
            }
        } catch (Exception e) {
        } finally {
            if (records != null) {
                records.destroy();
            }

            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Every existing record is deleted and the full map written again, so after a successful write
     * the store matches memory. Any failure is ignored, which leaves the in-memory value changed
     * and the store possibly only partly rewritten.
     */
    public static void set(String key, String value) {
        instance.putValue(key, value);
        RecordStore store = null;
        RecordEnumeration records = null;

        try {
            store = RecordStore.openRecordStore("recordStore", true);
            records = store.enumerateRecords(null, null, false);

            while(records.hasNextElement()) {
                store.deleteRecord(records.nextRecordId());
            }

            Enumeration keys = instance.values.keys();

            while(keys.hasMoreElements()) {
                String entryKey = (String)keys.nextElement();
                String entryValue = instance.getValue(entryKey);
                byte[] data = (entryKey + "|" + entryValue).getBytes();
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            if (records != null) {
                records.destroy();
            }

            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Returns null for a key that was never set or loaded.
     */
    public static String get(String key) {
        return instance.getValue(key);
    }
}
