/*
 * Builds the organisation tree the way the contacts screen does, from five nodes linked only by id
 * and parent id, and puts it in a ListViewAdapter on a bare activity. shown() reads the ids of the
 * rows the adapter currently exposes, so each assertion describes what is on screen. One test
 * clicks rows to collapse and expand nodes and checks that the screen's click listener still hears
 * every click. The other drives the row checkboxes and reads back the selection.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.hm.moveztian.adapters.ListViewAdapter;
import com.hm.moveztian.multileveltree.treelistener.Node;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The organisation tree as ContactsListViewActivity builds it: nodes from id/pId, two levels open. */
@RunWith(RobolectricTestRunner.class)
public class TreeListTest {

    private ListView list;
    private ListViewAdapter adapter;
    /**
     * Records each node handed to the screen-level click listener, in click order, so the test can
     * check that leaf clicks reach it too.
     */
    private final List<Node> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        // listed children before their parent: the tree comes from id/pId, not the order
        List<Node> nodes = new ArrayList<>(Arrays.asList(
                new Node("111", "11", "∟ 一组"),
                new Node("1", "0", "公司"),
                new Node("11", "1", "∟ 工程部"),
                new Node("12", "1", "∟ 财务部"),
                new Node("121", "12", "∟ 二组")));
        // The expected first display lists all five nodes, so with the 2 passed here the root and
        // both level-1 nodes start expanded.
        adapter = new ListViewAdapter(list, activity, nodes, 2, -1, -1);
        list.setAdapter(adapter);
        adapter.setOnTreeNodeClickListener((node, position) -> clicked.add(node));
    }

    /**
     * Lists the ids of the visible rows only, in display order, separated by spaces; nodes hidden
     * under a collapsed parent are not counted by getCount.
     */
    private String shown() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(((Node) adapter.getItem(i)).getId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void twoLevelsOpenAndAClickTogglesANodeWithItsSubtree() {
        assertEquals("1 11 111 12 121", shown());
        // getAllNodes is in depth-first order (1, 11, 111, 12, 121), so index 2 is node 111, two
        // steps below the root at level 0.
        assertEquals(2, adapter.getAllNodes().get(2).getLevel());

        list.performItemClick(null, 0, 0);
        // Collapsing the root hides its whole subtree, grandchildren included, not just its direct
        // children.
        assertEquals("1", shown());
        // reopening shows the children again, closed
        list.performItemClick(null, 0, 0);
        assertEquals("1 11 12", shown());
        // Position 1 is now node 11; opening it inserts 111 directly under it, ahead of 12.
        list.performItemClick(null, 1, 1);
        assertEquals("1 11 111 12", shown());

        // a leaf stays as it is; the screen's listener still gets every click
        list.performItemClick(null, 2, 2);
        assertEquals("1 11 111 12", shown());
        // The root is listed twice for its two clicks, and the leaf click is recorded even though
        // the display did not change.
        assertEquals(Arrays.asList("1", "1", "11", "111"), ids(clicked));
    }

    @Test
    public void checkingARowChecksItsWholeSubtreeAndUncheckingClearsIt() {
        // A fresh row for position 1, which is node 11; its checkbox carries no label text.
        View row = adapter.getView(1, null, list);
        CheckBox box = row.findViewById(R.id.cb);
        assertEquals("", box.getText().toString());
        box.performClick();
        assertEquals(Arrays.asList("11", "111"), ids(adapter.getSelectedNode()));

        adapter.getView(0, null, list).findViewById(R.id.cb).performClick();
        assertEquals(Arrays.asList("1", "11", "111", "12", "121"), ids(adapter.getSelectedNode()));
        assertTrue(((CheckBox) adapter.getView(4, null, list).findViewById(R.id.cb)).isChecked());

        // Passing the row built for node 11 as convertView checks that a recycled view is rebound
        // to position 0: the click unchecks the root and its whole subtree, not node 11, leaving
        // the selection empty.
        adapter.getView(0, row, list).findViewById(R.id.cb).performClick();
        assertTrue(adapter.getSelectedNode().isEmpty());
        assertFalse(((CheckBox) adapter.getView(1, null, list).findViewById(R.id.cb)).isChecked());
    }

    private static List<String> ids(List<Node> nodes) {
        List<String> ids = new ArrayList<>();
        for (Node n : nodes) {
            ids.add(n.getId());
        }
        return ids;
    }
}
