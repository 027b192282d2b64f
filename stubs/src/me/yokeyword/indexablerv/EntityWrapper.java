// Replaces me.yokeyword.indexablerv.EntityWrapper (indexablerecyclerview, not served by any
// registry): one row of an indexed list, a letter title or an item with its letter.
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {

    private String index;
    private T data;
    private int originalPosition;

    EntityWrapper(String index, T data, int originalPosition) {
        this.index = index;
        this.data = data;
        this.originalPosition = originalPosition;
    }

    /** The letter, "A" to "Z" or "#". */
    public String getIndex() {
        return index;
    }

    /** Null for a title row. */
    public T getData() {
        return data;
    }

    /** Position in the list given to IndexableAdapter.setDatas (-1 for a title row). */
    public int getOriginalPosition() {
        return originalPosition;
    }

    boolean isTitle() {
        return data == null;
    }
}
