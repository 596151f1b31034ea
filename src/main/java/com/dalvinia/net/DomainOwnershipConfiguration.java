package com.dalvinia.net;

import com.dalvinia.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class manages a collection of {@link DomainOwnershipKey} with a method to export/import it to a string
 * representation of the contents.
 *
 * @see #exportToString()
 *
 */
public class DomainOwnershipConfiguration implements Serializable {
    /**
     * Constructs a new empty instance.
     */
    public DomainOwnershipConfiguration() {}

    /**
     * Constructs a new instance and initializes it from the string representation produced by {@link #exportToString()}.
     *
     * @param exported_form the exported form of a new instance.
     */
    public DomainOwnershipConfiguration(String exported_form) {
        addExportedConfiguration(exported_form);
    }

    /**
     * Adds or replace an existing ownership key for the specified domain.
     *
     * @param name the domain name.
     * @param code the ownership verification code.
     * @param ssl true whether the ownership verification must be done over https; otherwise false.
     */
    public void addDomain(String name, String code, boolean ssl) {
        // An existing entry for the same name is replaced.
        _domains.put(name, new DomainConfig(code, ssl));
    }

    /**
     * Produces a string representation of this instance which can be later used by the appropriate
     * constructor or {@link #addExportedConfiguration(String)}.
     *
     * @return the string representation of this instance.
     */
    public String exportToString() {
        List<String> domain_strings = new ArrayList<String>();

        for(String name: _domains.keySet()) {
            DomainConfig domain = _domains.get(name);

            // Each entry is written as name,code,ssl, e.g. "example.com,abc123,true"; a code that
            // contains a comma would not parse back correctly.
            StringBuilder builder = new StringBuilder(name);
            builder.append(SEPARATOR);
            builder.append(domain._code);
            builder.append(SEPARATOR);
            builder.append(Boolean.toString(domain._ssl));
            domain_strings.add(builder.toString());
        }

        // The order of entries follows HashMap iteration and is not stable.
        return StringUtils.encodeArray(domain_strings.toArray(new String[domain_strings.size()]));
    }

    /**
     * Returns a count of the number of domains in this instance.
     *
     * @return domain count.
     */
    public int getNumberDomains() {
        return _domains.size();
    }

    /**
     * Returns a set of all the domains in this instance.
     * @return the set of all domains.
     */
    public Set<String> getDomains() {
        // A live view of the map: removing items from it removes domains, and later additions show
        // up in it.
        return _domains.keySet();
    }

    /**
     * Returns the ownership keys of all domains in this instance.
     *
     * @return the ownership keys.
     */
    public Set<DomainOwnershipKey> getDomainOwnershipKeys() {
        Set<DomainOwnershipKey> keys = new HashSet<DomainOwnershipKey>();

        for(String name: _domains.keySet()) {
            keys.add(getDomainOwnershipKey(name));
        }
        return keys;
    }

    /**
     * Returns the ownership information for the domain.
     *
     * @param domain_name the domain to return information.
     * @return the information; if the domain is not defined for this instance then the return value is null.
     */
    public DomainOwnershipKey getDomainOwnershipKey(String domain_name) {
        DomainConfig domain = _domains.get(domain_name);
        if(domain == null) {
            return null;
        }
        return new DomainOwnershipKey(domain_name, domain._code, domain._ssl);
    }

    /**
     * Adds more domain ownership information obtained from {@link #exportToString()}.  If any of the domains
     * added by this call are already part of this instance then their previous definition is obliterated.
     *
     * @param exported_form the string representation of domain ownership information to add to this instance.
     */
    public void addExportedConfiguration(String exported_form) {
        if(exported_form == null) {
            return;
        }
        for(String domain_and_code: StringUtils.decodeArray(exported_form)) {
            // Each entry needs exactly three comma-separated tokens; fewer makes nextToken throw
            // NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(domain_and_code, SEPARATOR);
            String domain = tokenizer.nextToken();
            String code = tokenizer.nextToken();
            // Any value other than "true", ignoring case, is read as false.
            boolean ssl = Boolean.parseBoolean(tokenizer.nextToken());
            _domains.put(domain, new DomainConfig(code, ssl));
        }
    }

    private static class DomainConfig implements Serializable {
        String _code;
        boolean _ssl;

        public DomainConfig(String code, boolean ssl) {
            _code = code;
            _ssl = ssl;
        }

        private static final long serialVersionUID = 1L;
    }

    private Map<String, DomainConfig> _domains = new HashMap<String, DomainConfig>();
    /**
     * An instance field, so it is serialized along with each object.
     */
    private String SEPARATOR = ",";
    private static final long serialVersionUID = 1L;
}
