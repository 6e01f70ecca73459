/*
 * Checks ToolRegistry's two table layouts: list mode has header entries with id -1 between the
 * tools, and grid mode has only the tools. ids() reads the static tools array, dropping headers
 * unless asked, and the test compares both modes against each other and against findTool for ids 0
 * to 19.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvino.app.adapter.AppItem;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ToolRegistryTest {

    /**
     * Runs after the test and puts the static registry back into list mode for the tests that
     * follow.
     */
    @After
    public void listMode() {
        ToolRegistry.resetTools(true);
    }

    private static List<Integer> ids(boolean withHeaders) {
        List<Integer> ids = new ArrayList<Integer>();
        for (AppItem item : ToolRegistry.tools) {
            if (withHeaders || item.getId() != -1) ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void bothModesHoldTheSameToolsAndOnlyTheListHasHeaders() {
        ToolRegistry.resetTools(true);
        List<Integer> list = ids(false);
        assertTrue(ids(true).contains(-1));
        assertEquals(-1, ToolRegistry.tools[0].getId());
        assertEquals(-1, ToolRegistry.findTool(-1).getId());

        ToolRegistry.resetTools(false);
        // With headers requested, grid mode still lists exactly the list's tool ids in the same
        // order, so it has no -1 entries.
        assertEquals(list, ids(true));
        assertEquals(null, ToolRegistry.findTool(-1));
        for (int id = 0; id <= 19; id++) {
            assertEquals(id, ToolRegistry.findTool(id).getId());
        }
    }
}
