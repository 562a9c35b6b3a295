package com.quavenia.im.util.collect;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

/**
 * Utility class for computing the size of objects in bytes. This feature is
 * useful so that sized-based caches can be created. Notes:<ul>
 *
 *      <li>If an object implements the {@link Sizeable} interface, then
 *      the size of the object will be determined from
 *      {@link Sizeable#getCachedSize()}.</li>
 *
 *      <li>Size determination of Strings are done brute-force using the
 *      {@link String#getBytes()} method, which returns an array of bytes.
 *      This usually leads to one byte per character.</li>
 *
 *      <li>Size determination of other objects uses Java serialization
 *      to get an approximation of the true size. This technique will
 *      result in an inflated number.</li>
 *
 */
public final class CacheSizer {

    /**
     * Fixed byte estimates for common boxed types, used instead of serialization. They are
     * approximations, not exact memory sizes.
     */
    private static final int BOOLEAN_SIZE = 5;
    private static final int INT_SIZE = 8;
    private static final int LONG_SIZE = 8;
    private static final int DOUBLE_SIZE = 12;
    private static final int BYTEARRAY_OVERHEAD = 4;
    private static final int COLLECTION_OVERHEAD = 36;

    /**
     * Returns the size in bytes of a String object.
     *
     * @param string the String to determine the size of.
     * @return the size of the String in bytes.
     */
    public static int sizeOfString(String string) {
        if (string == null) {
            return 0;
        }
        else {
            // getBytes uses the platform default charset, so a non-ASCII character can count as
            // several bytes. For example, "héllo" in UTF-8 is 4 + 6 = 10.
            return BYTEARRAY_OVERHEAD + string.getBytes().length;
        }
    }
    
    /**
     * Returns the size in bytes of a Map.
     *
     * @param map the Map to determine the size of.
     * @return the size of the Map in bytes.
     * @throws UnsizableException if the size of the map could not be
     *         determined.
     */
    @SuppressWarnings("unchecked")
	public static int sizeOfMap(Map map) throws UnsizableException {

        if (map == null) return 0;
        
        // Size is 36 plus the sizes of every key and value, and null entries count 0. For example,
        // {"a": 1L} is 36 + (4 + 1) + 8 = 49.
        int size = COLLECTION_OVERHEAD;
        
        for (Object o : map.entrySet()) {
        	Map.Entry entry = (Map.Entry)o;
            size += sizeOf(entry.getKey()) + sizeOf(entry.getValue());
        }
        return size;
    }
    
    /**
     * Returns the size in bytes of a Collection.
     *
     * @param collection the Collection to determine the size of.
     * @return the size of the Collection in bytes.
     * @throws UnsizableException if the size of the collection could not be
     *         determined.
     */
    @SuppressWarnings("unchecked")
    public static int sizeOfCollection(Collection collection)
            throws UnsizableException {

        if (collection == null) return 0;
        int size = COLLECTION_OVERHEAD;
        // Sizes a toArray snapshot, so the loop runs over a fixed array rather than the live
        // collection.
        Object[] collObjects = collection.toArray();
        for (int i = 0; i < collObjects.length; i++) {
            size += sizeOf(collObjects[i]);
        }
        return size;
    }
    
    /**
     * Returns the size of an object in bytes, including all referenced objects.
     *
     * @param object the Object to determine the size of.
     * @return the size of the object in bytes.
     * @throws UnsizableException if the size of the object could not be
     *         determined.
     */
    public static int sizeOf(Object object) throws UnsizableException {
    	
        int size = 0;
        if (object != null) {
            // Sizeable is checked first, so a Sizeable map or collection reports its own size.
            // Null always sizes as 0.
            if (object instanceof Sizeable) {
                size = ((Sizeable) object).getCachedSize();
            } else if (object instanceof String){
                size = sizeOfString((String)object);
            } else if (object instanceof Long){
                size = LONG_SIZE;
            } else if (object instanceof Integer){
                size = INT_SIZE;
            } else if (object instanceof Double){
                size = DOUBLE_SIZE;
            } else if (object instanceof Boolean){
                size = BOOLEAN_SIZE;
            } else if (object instanceof Map){
                size = sizeOfMap((Map)object);
            } else if (object instanceof long[]){
                // For example, a long[3] is 4 + 3 × 8 = 28.
                size = (BYTEARRAY_OVERHEAD + ((long[])object).length * LONG_SIZE);
            } else if (object instanceof Collection) {
                size = sizeOfCollection((Collection)object);
            } else if (object instanceof byte[]) {
                size = (BYTEARRAY_OVERHEAD + ((byte[])object).length);
            } else {
                // The fallback serializes the whole object graph. The count includes the stream
                // header, so small objects report more than their fields. A non-serializable
                // object raises an IOException, which becomes UnsizableException.
                final CountingOutputStream counter = new CountingOutputStream();
                try {
                    final ObjectOutputStream objectOut = new ObjectOutputStream(
                        counter);
                    objectOut.writeObject(object);
                    size = counter.count;
                }
                catch (IOException ioe) {
                	throw new UnsizableException(object);
                }
            }
        }
        return size;
    }
    
    /**
     * <code>OutputStream</code> implementation use by default size counting
     * routine. From a high level, size counting is implemented as follows:<ul>
     *  <li>Create an object output stream that writes to this stream.
     *  <li>Serialize the object as a stream, which counts the number of bytes
     *      in the stream.
     *  <li>Read the count from CountingOutputStream.
     */
    private static final class CountingOutputStream extends OutputStream {

        /**
         * An int count, so a serialized form longer than Integer.MAX_VALUE bytes would overflow.
         */
        int count = 0;

        @Override
        public final void write(int b) throws IOException {
            count++;
        }

        /**
         * Every write overload only adds to count and keeps no bytes, so sizing never holds the
         * serialized form in memory.
         */
        @Override
        public final void write(byte[] b) throws IOException {
            count += b.length;
        }

        @Override
        public final void write(byte[] b, int offset, int length) {
            count += length;
        }
    }
}
