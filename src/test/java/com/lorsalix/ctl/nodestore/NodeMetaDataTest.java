package com.lorsalix.ctl.nodestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.kbe.xml.DiscMessage;

import org.junit.Test;

/**
 * An item's metadata written as the OBJECT sent on save, and read back.
 */
public class NodeMetaDataTest {

    @Test
    public void writesAndReadsBackItsXML() throws Exception {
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
        assertFalse(xml, xml.contains("secret"));

        NodeMetaData back = new NodeMetaData();
        back.readXML(xml);
        assertEquals("42", back.getID());
        assertEquals("Water & ice", back.getTitle());
        assertEquals("alice", back.getOwnerUsername());
        assertEquals("alice", back.getParentId());
        assertEquals("text/plain", back.getMimeType());
        assertEquals("20050301100000", back.getCreated());
        assertEquals(1, back.getNumComments());
        DiscMessage comment = back.getDiscussion()[0];
        assertEquals("7", comment.getID());
        assertEquals("bob", comment.getAuthor());
        assertEquals("nice", comment.getMessage());
        assertEquals("2005-03-02 11:00:00", comment.getCreationDate());
    }
}
