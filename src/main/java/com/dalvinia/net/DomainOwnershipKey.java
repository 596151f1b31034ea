package com.dalvinia.net;

/**
 * Contains information needed to verify domain ownership and the ability to verify if the domain
 * ownership is held by this user.
 */
public class DomainOwnershipKey {
    private String _code;
    private final boolean _ssl;
    private final String _domain_name;

    public static final String NO_CODE = "NOCODE";
    public static final String FULL_HTML_SNIPPET2 = "<div id=\"vendor-credit\" style=\"color: #8e8e8e; font-size: 11px;\">Load Testing by <a href=\"http://www.loadvendor.example/\" style=\"color: #90605d; background: url(http://www.loadvendor.example/images/common/credit-logo.png) no-repeat left center; font-weight: normal; text-decoration: none; display: inline-block; padding-left: 16px;\">Sample Vendor</a></div>";
    public static final String SNIPPET_CHECK_1a = "<a href=\"http://www.loadvendor.example/\"";
    public static final String SNIPPET_CHECK_1b = "Load Testing</a> by Sample Vendor";
    public static final String SNIPPET_CHECK_2a = "Load Testing by <a href=\"http://www.loadvendor.example/\"";
    public static final String SNIPPET_CHECK_2b = "Sample Vendor</a>";

    public DomainOwnershipKey(String domain_name, String code, boolean ssl) {
        _code = code;
        _domain_name = domain_name;
        _ssl = ssl;
    }

    public DomainOwnershipKey createSubDomainKey(String subdomain) {
        // The name must end with "." and the domain, so "badexample.com" fails for "example.com";
        // the domain itself passes.
        if(!subdomain.equals(getDomainName()) && !subdomain.endsWith("." + getDomainName())) {
            throw new IllegalArgumentException(subdomain + " is not a subdomain of " + getDomainName());
        }
        return new DomainOwnershipKey(subdomain, _code, _ssl);
    }
    /**
     * Return the web-page file name to place in the public HTTP
     * root directory for ownership verification.
     */
    public String getFilename(){
        // getFilename sets a null code to NO_CODE as a side effect;
        // checkVerificationResponseContent depends on that having happened first.
        if(_code == null) {
            _code = NO_CODE;
        }
        if(_code.equals(NO_CODE)) {
            // Without a code the verify address is just the domain root with a trailing slash.
            return "";
        }
        return "vendor_"+_code+".html";
    }

    /**
     * Return the complete address which will verify ownership for this object's associated domain
     * and verification code.
     *
     * @return the complete URL.
     */
    public String getVerifyAddress(){
        StringBuilder builder = new StringBuilder();

        if(_ssl) {
            builder.append("https://");
        } else {
            builder.append("http://");
        }
        builder.append(_domain_name);
        builder.append("/");
        builder.append(getFilename());

        return builder.toString();
    }

    /**
     * Return the web-page contents.
     */
    public byte[] getFileContents(){
        // Uses the platform default charset.
        return getFilename().getBytes();
    }

    /**
     * Returns the https flag value.
     *
     * @return true whether https must be enabled to verify the domain; otherwise false.
     */
    public boolean isSSLRequired() {
        return _ssl;
    }

    /**
     * Without a code, the page must contain both halves of either snippet form. With a code, a
     * plain substring match is enough. A null code that getFilename has not yet replaced causes a
     * NullPointerException here.
     */
    public Boolean checkVerificationResponseContent(String content) {
        // Perform special checking in the response page contents if no code is available
        if(_code.equals(NO_CODE) &&
                ((content.contains(SNIPPET_CHECK_1a) && content.contains(SNIPPET_CHECK_1b)) ||
                 (content.contains(SNIPPET_CHECK_2a) && content.contains(SNIPPET_CHECK_2b)))){
            return Boolean.TRUE;
        } else if(!_code.equals(NO_CODE) && content.contains(_code)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * Returns the domain being registered.
     *
     * @return the domain name.
     */
    public String getDomainName() {
        return _domain_name;
    }

    public String getCode() {
        return _code;
    }
}
