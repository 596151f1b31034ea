/*
 * Tests header-value attribute parsing, with quoted values, a valueless attribute and the debug
 * trace, and the export and reload of domain ownership settings.
 */
package com.dalvinia.net;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.aldelix.util.Debug;
import com.aldelix.util.DebugListener;
import com.dalvinia.net.http.parsing.HeaderValueAttributesMap;

class NetTest {

    @Test
    void headerValueAttributes() {
        List<String> heard = new ArrayList<>();
        DebugListener listener = heard::add;
        Debug.log.addDebugListener(listener);
        // The static progress flag and the listener are shared, so both are undone in the finally
        // block.
        HeaderValueAttributesMap._debug_progress = true;
        try {
            HeaderValueAttributesMap map = new HeaderValueAttributesMap("Session mime-type=text/html; index=0");
            // Without a semicolon after Session, the first detail stays in the base value, leaving
            // only index as a detail.
            assertEquals("Session mime-type=text/html", map.getBaseValue());
            assertEquals(1, map.getNumberDetails());
            assertEquals("0", map.getDetailValue("index"));
            assertTrue(heard.contains("\nHeaderValueAttributesMap.mapDetails() - found an attribute: index=0"), heard.toString());
        } finally {
            HeaderValueAttributesMap._debug_progress = false;
            Debug.log.removeDebugListener(listener);
        }

        HeaderValueAttributesMap quoted = new HeaderValueAttributesMap(
            "Session; mime-type=text/html; index=0; url=\"http://host.example/page?name=Johnson; name2=Smith\";");
        // The semicolon inside the quoted url does not split it, so the details are mime-type,
        // index and url, and name2 is not one of them.
        assertEquals(3, quoted.getNumberDetails());
        assertEquals("http://host.example/page?name=Johnson; name2=Smith", quoted.getDetailValue("url"));
        assertEquals(-1, quoted.findDetail("name2"));

        HeaderValueAttributesMap flag = new HeaderValueAttributesMap("S; a=1; flag; b=2");
        // Parsing stops at the attribute without a value, so b=2 is dropped and only a is kept.
        assertEquals(1, flag.getNumberDetails());
        assertEquals("a", flag.getDetailName(0));

        // An empty value after the equals sign gives an empty string, not null.
        assertEquals("", new HeaderValueAttributesMap("S; a=").getDetailValue("a"));
    }

    @Test
    void domainOwnershipExportedAndReadBack() {
        DomainOwnershipConfiguration config = new DomainOwnershipConfiguration();
        config.addDomain("example.com", "abc123", true);
        config.addDomain("test.example", "xyz", false);

        DomainOwnershipConfiguration copy = new DomainOwnershipConfiguration(config.exportToString());
        assertEquals(config.getDomains(), copy.getDomains());
        DomainOwnershipKey key = copy.getDomainOwnershipKey("example.com");
        assertEquals("abc123", key.getCode());
        assertTrue(key.isSSLRequired());
        assertFalse(copy.getDomainOwnershipKey("test.example").isSSLRequired());

        // A subdomain key keeps the parent's code; badexample.com ends with example.com but is not
        // under it, so it is refused.
        assertEquals("abc123", key.createSubDomainKey("www.example.com").getCode());
        assertThrows(IllegalArgumentException.class, () -> key.createSubDomainKey("badexample.com"));
    }
}
