/*
 * Keeps key/value strings in the "PriceInfo" record store, one record per key, each written with
 * writeUTF as "key:value". Lookups enumerate records through this class's own matches filter,
 * which compares each record's text with the static currentKey; save, findRecord and getValue set
 * that key before enumerating and clear it afterwards. The constructor opens the store, creating
 * it if needed, and close must be called when done.
 */
package com.lanrinix.pkg_28.pkg_1c;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

final class PriceStore implements RecordFilter
{
    /**
     * Static, so it is shared by all instances; it is meaningful only during one enumeration call.
     */
    private static String currentKey = null;
    private RecordStore recordStore = null;
    
    public PriceStore()
    {
        try{
            recordStore = RecordStore.openRecordStore("PriceInfo", true);        
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }
    
    public final void close()
    {
        try{
            recordStore.closeRecordStore();
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }
    
    public final void save(String key, String value)
    {
        try{
            // A null key or value throws NullPointerException and an empty key throws
            // IllegalStateException, both before the store is touched.
            if(key == null  || value == null){
                throw new NullPointerException();
            }
            if(key.length() == 0){
                throw new IllegalStateException();
            }
            currentKey = key;
            RecordEnumeration re = recordStore.enumerateRecords(this, null, true);

            int recordId = -1;
            // Only the first matching record is used: it is overwritten when found, otherwise a
            // new record is added.
            if(re.hasNextElement()){
                recordId = re.nextRecordId();
            }
            String entry = key + ":" + value;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(entry);
            byte[] recordData = baos.toByteArray();

            if(recordId == -1){
                recordStore.addRecord(recordData, 0, recordData.length);
            }else {
                recordStore.setRecord(recordId, recordData, 0, recordData.length);
            }
            currentKey = null;
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }
    
     /**
      * Accepts a record whose decoded text starts with currentKey, so the key "Prices-A" matches
      * "Prices-A:1:2"; when no key is set, nothing matches.
      */
     public boolean matches(byte[] record)
    {
        if(currentKey == null || currentKey.length()==0){
            return false;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(record);
        DataInputStream dis = new DataInputStream(bais);
        String data = null;
        try{
           data = dis.readUTF();
        } catch(EOFException eof){
            eof.printStackTrace();
        } catch(IOException ioe){
            ioe.printStackTrace();            
        }
        return data.startsWith(currentKey);
    }

    /**
     * Returns the whole stored "key:value" text of the first match, or null when nothing matches.
     */
    public final String findRecord(String product)
    {
        try{
            currentKey = product;
            RecordEnumeration re = recordStore.enumerateRecords(this, null, true);
            String record = null;
            if(re.hasNextElement()){
                int id = re.nextRecordId();
            
                ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(id));
                DataInputStream dis = new DataInputStream(bais);
                record = dis.readUTF();
            }
            currentKey = null;
            return record;
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    // Return null, if not found.
    public final String getValue(String product)
    {
        try{
            currentKey = product;
            RecordEnumeration re = recordStore.enumerateRecords(this, null, true);
            String value = null;
            if(re.hasNextElement()){
                int id = re.nextRecordId();
            
                ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(id));
                DataInputStream dis = new DataInputStream(bais);
                value = dis.readUTF();
            }
            currentKey = null;
            if(value != null){
                // For example, "Prices-A:1:2" read with product "Prices-A" gives "1:2".
                value = value.substring(product.length() + 1); // Remove product + ':' 
            }
            return value;
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
