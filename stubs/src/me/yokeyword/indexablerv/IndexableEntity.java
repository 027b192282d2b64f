// Replaces me.yokeyword.indexablerv.IndexableEntity (indexablerecyclerview, not served by any
// registry): an item of an indexed list names the text it is indexed by.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text whose first letter (pinyin for Chinese) files the item. */
    String getFieldIndexBy();
}
