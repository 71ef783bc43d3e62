/*
 * Exercises the list adapter's data operations with a no-op convert and layout id 0, since no row
 * is ever bound. replaceAll of a,b followed by addAll of c gives a,b,c. A second replaceAll drops
 * the appended row and leaves 2 items, and remove then drops a single row by value.
 */
package com.common.android.adapter;

import com.sydetia.jiyili.AppTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The list screens' paging: a refresh replaces the rows, a further page appends, a delete removes one. */
public class RecyclerViewAdapterTest extends AppTestBase {

    @Test
    public void refreshReplacesMoreAppendsDeleteRemoves() {
        RecyclerViewAdapter<String> adapter = new RecyclerViewAdapter<String>(0) {
            @Override
            public void convert(String item, AdapterViewHolder holder, int position) {
            }
        };
        adapter.replaceAll(Arrays.asList("a", "b"));
        adapter.addAll(Arrays.asList("c"));
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getDatas());
        adapter.replaceAll(Arrays.asList("a", "b"));
        assertEquals(2, adapter.getItemCount());
        adapter.remove("a");
        assertEquals(Arrays.asList("b"), adapter.getDatas());
    }
}
