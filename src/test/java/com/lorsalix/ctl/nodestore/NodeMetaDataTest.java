/*
 * Round-trips item metadata through the XML written on save and checks each field read back. A
 * second test checks that OrderedMap keeps insertion order, keeps one entry per key and compares
 * equal to an ordinary map.
 */
package com.lorsalix.ctl.nodestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.kbe.xml.DiscMessage;
import com.lorsalix.chemsense.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * An item's metadata written as the OBJECT sent on save, and read back.
 */
public class NodeMetaDataTest {

    @Test
    public void writesAndReadsBackItsXML() throws Exception {
        // The ampersand in the title checks that escaping survives the round trip.
        NodeMetaData meta = new NodeMetaData("Water & ice");
        meta.setID("42");
        meta.setOwnerUsername("alice");
        meta.setMimeType("text/plain");
        meta.setCreated("20050301100000");
        meta.addAttribute("color", "blue");
        meta.addAttribute("password", "secret");
        meta.addDiscussionMsg(new DiscMessage("7", "2005-03-02 11:00:00.0", "bob", "nice"));

        String xml = meta.writeXMLToString();
        assertTrue(xml, xml.contains("<ATTRIBUTE ID='0'><NAME>color</NAME><VALUE>blue</VALUE></ATTRIBUTE>"));
        // An attribute named password must not appear in the written XML at all.
        assertFalse(xml, xml.contains("secret"));

        NodeMetaData back = new NodeMetaData();
        back.readXML(xml);
        assertEquals("42", back.getID());
        assertEquals("Water & ice", back.getTitle());
        assertEquals("alice", back.getOwnerUsername());
        // No parent was set, and the test expects the owner's name as the parent id after reading.
        assertEquals("alice", back.getParentId());
        assertEquals("text/plain", back.getMimeType());
        assertEquals("20050301100000", back.getCreated());
        assertEquals(1, back.getNumComments());
        DiscMessage comment = back.getDiscussion()[0];
        assertEquals("7", comment.getID());
        assertEquals("bob", comment.getAuthor());
        assertEquals("nice", comment.getMessage());
        // The date is read back without the trailing ".0" it was given.
        assertEquals("2005-03-02 11:00:00", comment.getCreationDate());

        // The same object is reused; an explicit PARENT attribute gives the parent id.
        back.readXML("<RESULTS><OBJECT ID='43' TITLE='Ice' OWNER='alice' PARENT='12'/></RESULTS>");
        assertEquals("12", back.getParentId());
    }

    @Test
    public void orderedMapKeepsOneEntryPerKey() {
        OrderedMap map = new OrderedMap();
        map.put("a", "1");
        map.put(Integer.valueOf(2), "2");
        // put on an existing key returns the old value and keeps the size at 2.
        assertEquals("1", map.put("a", "one"));
        assertEquals(2, map.size());
        assertEquals("one", map.get("a"));
        assertNull(map.remove("b"));
        // The first entry is the first key inserted.
        assertEquals("a", ((Map.Entry) map.entrySet().iterator().next()).getKey());
        Map same = new HashMap();
        same.put("a", "one");
        same.put(Integer.valueOf(2), "2");
        // Equal to a HashMap holding the same entries, whatever the map class.
        assertTrue(map.equals(same));
        // Both formatters list the entries in insertion order.
        assertEquals("{ a : one, 2 : 2 }", Util.mapToString(map));
        assertEquals("{ a : one, 2 : 2 }", TextUtils.mapToString(map));
    }
}
