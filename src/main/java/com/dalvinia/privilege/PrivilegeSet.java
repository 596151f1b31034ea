/*
 * Holds one license's settings and named privileges, built directly, from a Properties map, or
 * from a license stream or file that SoftwareLicense turns into Properties for the properties
 * constructor to read key by key. Status checks such as expiry, obsolescence, activation and
 * enablement are worked out on each call from the fields and CurrentLicenseVersion, and they feed
 * hasProblem, isUpgradeFrom and the text summaries. saveToString writes the same keys back through
 * a PropertyMap, numbering privileges from 1 so the constructor's loop can read them again. The
 * source path is set at most once, by the path-based factory or setSource, and isInstalled and
 * destroy depend on it.
 */
package com.dalvinia.privilege;

import com.aldelix.util.DateUtil;
import com.aldelix.util.Debug;
import com.aldelix.util.TextFactory;
import com.dalvinia.filing.SimpleFilePath;
import com.dalvinia.util.PropertyMap;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import elreren.jlm.model.SoftwareLicense;

/**
 * A privilege set, set of licence settings/properties
 * 
 */
public class PrivilegeSet
  implements Serializable
{
  /**
   * Builds a set with no privileges. A version of -1 becomes the current license version plus 999,
   * so with a current version of 50000 the set gets 50999 and isObsolete stays false. Unlike the
   * properties constructor, this one keeps the 12/31/2099 date as a real expiration instead of
   * turning it into null. If that parse throws, the expiration stays null, which isExpired treats
   * as never expiring.
   */
  public PrivilegeSet(String serial,
                      String licensee,
                      String description,
                      int version)
  {
    _serial = serial;
    _licensee = licensee;
    _description = description;
    if (version == -1)
      _version = CurrentLicenseVersion.get() + 999;
    else _version = version;
    try
    {
      _expiration = DateUtil.parseSimpleDateUS("12/31/2099");
    } catch (ParseException e)
    {
    }
  }

  /**
   * All parsing is done by the properties constructor; the source is then recorded so isInstalled
   * and destroy can use it, and a later setSource call will throw.
   */
  public PrivilegeSet(Properties props,
                      SimpleFilePath source)
    throws ParseException
  {
    this(props);
    _source = source;
  }

  /**
   * Parses the license from the stream and reads back the privileges.
   * 
   * @param instream
   * @return the parsed privilege set
   * @throws IOException
   * @throws ClassNotFoundException
   * @throws ParseException
   */
  public static PrivilegeSet fromLicenseFile(InputStream instream)
    throws IOException, ClassNotFoundException, ParseException
  {
    // read props into Properties
    if (!(instream instanceof BufferedInputStream))
    {
      // An existing BufferedInputStream is used as it is; either way readPropsFromStream closes
      // the stream after reading.
      instream = new BufferedInputStream(instream, 1024);
    }
    Properties props = readPropsFromStream(instream);

    // construct PrivilegeSet
    PrivilegeSet result = new PrivilegeSet(props);
    return result;
  }

  /**
   * Unlike the stream variant, this one keeps the path as the set's source.
   */
  public static PrivilegeSet fromLicenseFile(SimpleFilePath path)
    throws IOException, ClassNotFoundException, ParseException
  {
    // read props into Properties
    InputStream instream = new BufferedInputStream(new FileInputStream(path.getFile()), 1024);
    Properties props = readPropsFromStream(instream);

    // construct PrivilegeSet
    PrivilegeSet result = new PrivilegeSet(props, path);
    return result;
  }

  /**
   * Builds a SoftwareLicense from the stream together with the _pk and _ek strings, closes the
   * stream, and returns the license's properties for a PrivilegeSet constructor to parse.
   */
  public static Properties readPropsFromStream(InputStream instream)
    throws IOException, ClassNotFoundException
  {
    SoftwareLicense license = SoftwareLicense.createSoftwareLicense(_pk, _ek, instream);
    instream.close();
    return license.getLicenseProperties();
  }

  /**
   * Missing keys keep the field defaults. Malformed UUID or integer text throws an unchecked
   * exception out of the constructor, and only date problems are absorbed with a fallback.
   */
  public PrivilegeSet(Properties props)
    throws ParseException
  {
    // read serial, licensee, description, activation info first
    _serial = props.getProperty(SERIAL_PROPNAME);
    _licensee = props.getProperty("licensee");
    _description = props.getProperty("description");
    _user = props.getProperty(USERNAME_PROPNAME);
    _host = props.getProperty(HOSTNAME_PROPNAME);
    String prop = props.getProperty(DEMO_PROPNAME);
    if (prop != null)
    {
      // Boolean.parseBoolean yields true only for "true" in any letter case, so "yes" or "1" gives
      // false.
      _demo = Boolean.parseBoolean(prop);
    }
    prop = props.getProperty(UID_PROPNAME);
    // UUID.fromString throws IllegalArgumentException on malformed text, which aborts
    // construction.
    if (prop != null)
      _uid = UUID.fromString(prop);
    prop = props.getProperty(SITE_PROPNAME);
    if (prop != null)
    {
      _site = Boolean.parseBoolean(prop);
    }
    prop = props.getProperty(FLOAT_PROPNAME);
    if (prop != null)
    {
      _floating = Boolean.parseBoolean(prop);
    }
    prop = props.getProperty(SUBSCRIPTION_PROPNAME);
    if (prop != null)
    {
      _subscription = Boolean.parseBoolean(prop);
    }
    prop = props.getProperty(VERSION_PROPNAME);
    if (prop != null)
      _version = Integer.parseInt(prop);
    prop = props.getProperty(MIN_VERSION_PROPNAME);
    if (prop != null)
      _min_version = Integer.parseInt(prop);
    prop = props.getProperty(EXPIRATION_PROPNAME);
    if (prop != null)
    {
      try
      {
        // Date-time text is tried first, because saveToProps writes that form, and date-only text
        // is tried second.
        _expiration = DateUtil.parseSimpleDateTimeUS(prop);
      } catch (ParseException pe)
      {
        try
        {
          _expiration = DateUtil.parseSimpleDateUS(prop);
        } catch (ParseException pe2)
        {
          // The fallback moves the date 1000 × 86,400,000 ms = 86,400,000,000 ms before now, so
          // isExpired reports true at once.
          Debug.log.out("PrivilegeSet.PrivilegeSet() - unable to parse expiration date: " + prop);
          // unparseable dates are treated as expired 1000 days ago
          _expiration = new Date(System.currentTimeMillis() - (long) 1000 * 24 * 60 * 60 * 1000);
        }
      }
    }
    // Treat NEVER EXPIRES as blank date field
    if (PrivilegeSet.NEVER_EXPIRE.equals(_expiration))
    {
      // A parsed date equal to NEVER_EXPIRE becomes null, so isExpired returns false and the long
      // summary leaves out the expiration line.
      _expiration = null;
    }
    prop = props.getProperty(SUPPORT_EXPIRATION_PROPNAME);
    if (prop != null)
    {
      try
      {
        // Moving the date to the end of its day keeps support valid through the whole named day.
        _premsup_expiration = (DateUtil.getEndOfDay(DateUtil.parseSimpleDateUS(prop)));
      } catch (ParseException pe)
      {
        // Unparseable support dates are dropped; with no support type key, upgradeSupportType will
        // then pick COMMUNITY.
        _premsup_expiration = null;
      }
    }

    prop = props.getProperty(SUPPORT_TYPE_PROPNAME);
    if (prop != null)
    {
      try
      {
        // The name is upper-cased first, so "premium" matches PREMIUM.
        _support_type = SupportForm.valueOf(prop.toUpperCase());
      } catch (IllegalArgumentException iae)
      {
        // An unknown name leaves _support_type null. getSupportType then reports COMMUNITY, and
        // saveToProps leaves the key out.
        Debug.log.out("PrivilegeSet.<init> - unrecognized support type \""
          + prop
          + '"');
      }
    }
    else
    {
      // The type is derived from the support expiration, which is why that date must be parsed
      // before this point.
      upgradeSupportType();
    }

    // now do privileges
    int priv_num = 1;
    // Privilege names sit under privilege1, privilege2 and so on, and the loop stops at the first
    // missing index. With privilege1 and privilege3 present, only privilege1 is read.
    String priv_prop_name = PRIVILEGE_PROPNAME_BASE
      + priv_num;
    String priv_name = props.getProperty(priv_prop_name);
    while (priv_name != null)
    {
      // Each Privilege gets the full property set and this owning set, and reads its own entries
      // from them.
      Privilege priv = new Privilege(props, this, priv_name);
      // Two indexes carrying the same name leave only the later Privilege in the map.
      _privileges.put(priv_name, priv);
      priv_num++;
      priv_prop_name = PRIVILEGE_PROPNAME_BASE
        + priv_num;
      priv_name = props.getProperty(priv_prop_name);
    }
  }

  /**
   * Reports whether this set improves on another set with the same serial. The checks run in order
   * and the first one that succeeds returns true: a higher version, a greater support status, a
   * later expiration, or privilege names the other set lacks.
   */
  public boolean isUpgradeFrom(PrivilegeSet other)
  {
    if (other == this)
      return false;
    // Sets with different serials are never upgrades of each other, whatever else differs.
    if (!getSerial().equals(other.getSerial()))
      return false;
    if (getVersion() > other.getVersion())
      return true;
    if (getSupportStatus().compareTo(other.getSupportStatus()) > 0)
      return true;
    if (PrivilegeSet.isExtendedDateFrom(getExpiration(), other.getExpiration()))
      return true;
    if (containsNewElementsSince(getPrivilegeNames(), other.getPrivilegeNames()))
      return true;
    return false;
  }

  /**
   * True when a holds at least one element that b lacks. For example, a={x,y} and b={x} gives
   * true, while an empty a always gives false.
   */
  private static <T> boolean containsNewElementsSince(Set<T> a,
                                                      Set<T> b)
  {
    return !(b.containsAll(a));
  }

  /**
   * the argument treats null as the end of time. If second argument is null, nothing can be an extension from
   * it.
   */
  private static boolean isExtendedDateFrom(Date a,
                                            Date b)
  {
    // The same reference, including both null, counts as no extension; a null a means the end of
    // time, so it extends any real date.
    if (a == b)
      return false;
    if (a == null)
      return true;
    // A real date never extends a null (unending) one. Otherwise a must be more than 5000 ms
    // later, so b+3000 ms gives false and b+6000 ms gives true.
    if (b == null)
      return false;
    // exclude differences less than 5 seconds
    if (a.getTime() - b.getTime() > 5000)
      return true;
    return false;
  }

  public void addPrivilege(Privilege priv)
  {
    // A privilege with the same name replaces the earlier one.
    _privileges.put(priv.getName(), priv);
  }

  public Privilege getPrivilege(String name)
  {
    return _privileges.get(name);
  }

  public Set<String> getPrivilegeNames()
  {
    // The returned set is a read-only live view, so later adds and the clear in destroy show
    // through it.
    return Collections.unmodifiableSet(_privileges.keySet());
  }

  public String getSerial()
  {
    return _serial;
  }

  public String getLicensee()
  {
    return _licensee;
  }

  public String getDescription()
  {
    return _description;
  }

  public boolean isDemo()
  {
    return _demo;
  }

  public void setDemo(boolean demo)
  {
    _demo = demo;
  }

  public boolean isSite()
  {
    return _site;
  }

  public void setSite(boolean site)
  {
    _site = site;
  }

  /**
   * Whether this is a floating license. Floating licenses do not require activation.
   * 
   * @return true for a floating license
   */
  public boolean isFloating()
  {
    return _floating;
  }

  public void setFloating(boolean floating)
  {
    _floating = floating;
  }

  /**
   * Whether this is a subscription license.
   * 
   * @return true for a subscription license
   */
  public boolean isSubscription()
  {
    return _subscription;
  }

  public void setSubscription(boolean subscription)
  {
    _subscription = subscription;
  }

  /**
   * Licenses newer than {@link #PRE_ACTIVATION_VERSION} require activation, unless they are demo, site or
   * floating licenses.
   * 
   * @return true if activation is required
   */
  public boolean needsActivation()
  {
    // Example: a version of 33000 with demo, site and floating all false needs activation, while
    // 32999 or a demo set does not.
    if (!_demo && !_site && !_floating && _version > PRE_ACTIVATION_VERSION)
      return true;
    return false;
  }

  /**
   * Returns true if this set is restricted in any way
   * 
   * @return
   */
  public boolean hasProblem()
  {
    // Combines all four restrictions; explainProblem gives specific text only for the expired and
    // obsolete cases.
    if (isDeactivated() || isObsolete() || isExpired() || !isEnabled())
      return true;
    return false;
  }

  public String explainProblem()
  {
    // Expiry is checked before obsolescence. Deactivated or disabled sets, and sets with no
    // problem at all, get the generic text.
    if (isExpired())
      return TextFactory.getText("PrivilegeSet.expired");
    if (isObsolete())
      return TextFactory.getText("PrivilegeSet.obsolete");
    return TextFactory.getText("PrivilegeSet.generic_problem");
  }

  public boolean isDeactivated()
  {
    // this only constitutes a deactivated status for versions that are not during the pre-activation period
    if (needsActivation() && _uid == null)
      return true;
    return false;
  }

  public boolean isActivated()
  {
    // Any UUID counts as activated, whether or not activation is needed.
    if (_uid != null)
      return true;
    return false;
  }

  public boolean isExpired()
  {
    // a null expiration date implies never expires
    if (_expiration == null)
      return false;
    // Expiry starts strictly after the stored instant, so at exactly that millisecond the set is
    // still valid.
    if (System.currentTimeMillis() > _expiration
      .getTime())
    {
      return true;
    }
    return false;
  }

  public boolean isEnabled()
  {
    return _enabled;
  }

  /**
   * Returns whether this set has gone stale relative to the code release being run
   * 
   * @return
   */
  public boolean isObsolete()
  {
    // For example, version 40000 is obsolete when the current license version is 50000.
    if (_version < CurrentLicenseVersion.get())
      return true;
    return false;
  }

  public boolean isFutureRestricted()
  {
    // With the default minimum of 0, this is true only if the current version is negative.
    if (_min_version > CurrentLicenseVersion.get())
      return true;
    return false;
  }

  /**
   * This setter is private and only disable calls it, so no method here can re-enable a set.
   */
  private void setEnabled(boolean enabled)
  {
    _enabled = enabled;
  }

  /**
   * Shut down this privilege set. If a disabled reason is already set, it is left intact.
   */
  public void disable(String reason)
  {
    setEnabled(false);
    // The first reason given is kept, and later calls only confirm the disabled state.
    if (_disabled_reason == null)
      _disabled_reason = reason;
  }

  public Date getExpiration()
  {
    return _expiration;
  }

  public void setExpiration(Date expiration)
  {
    _expiration = expiration;
  }

  public Date getSupportExpiration()
  {
    return _premsup_expiration;
  }

  public int getVersion()
  {
    return _version;
  }

  public int getMinimumVersion()
  {
    return _min_version;
  }

  public void setMinimumVersion(int min_version)
  {
    _min_version = min_version;
  }

  public SupportStatus<SupportForm> getSupportStatus()
  {
    // A new status object is built on each call, with COMMUNITY standing in for an unset type.
    return new SupportStatus<SupportForm>(getSupportType(), getSupportExpiration(), _serial);
  }

  /**
   * valueOf throws IllegalArgumentException when the name has no SupportForm constant; that
   * happens before either field is assigned, so both stay unchanged.
   */
  public void setSupportStatus(SupportStatus<?> status)
  {
    // convert by name, since the status enumeration type may differ from SupportForm
    _support_type = SupportForm.valueOf(status.getSupportType().name());
    _premsup_expiration = status.getExpiration();
  }

  private SupportForm getSupportType()
  {
    if (_support_type == null)
      return SupportForm.COMMUNITY;
    return _support_type;
  }

  public SimpleFilePath getSource()
  {
    return _source;
  }

  public void setUserIdentifier(String uid)
  {
    // A malformed string throws from UUID.fromString and leaves the previous identifier in place.
    _uid = UUID.fromString(uid);
  }

  public UUID getUserIdentifier()
  {
    return _uid;
  }

  public void setActivatedUserName(String username)
  {
    _user = username;
  }

  public String getActivatedUserName()
  {
    return _user;
  }

  public void setActivatedHostName(String hostname)
  {
    _host = hostname;
  }

  public String getActivatedHostName()
  {
    return _host;
  }

  public String getShortSummary()
  {
    StringBuilder result = new StringBuilder(getSerial());
    result.append(": ");
    result.append(getDescription());
    result.append(" ");
    // At most one status word is added, chosen in this priority order: disabled, expired,
    // obsolete, deactivated. A set with no restriction gets none.
    if (!isEnabled())
      result.append(TextFactory.getText("LicenseSettingsEditor.disabled"));
    else if (isExpired())
      result.append(TextFactory.getText("LicenseSettingsEditor.expired"));
    else if (isObsolete())
      result.append(TextFactory.getText("LicenseSettingsEditor.obsolete"));
    else if (isDeactivated())
      result.append(TextFactory.getText("LicenseSettingsEditor.deactivated"));
    return result.toString();
  }

  public String getLongSummary()
  {
    StringBuilder buffer = new StringBuilder(8192);

    // A disable reason, when present, heads the summary above the description.
    if (_disabled_reason != null)
    {
      buffer.append(TextFactory.getText("PrivilegeSet.summary.license.disabled.prefix"));
      buffer.append('\n');
      buffer.append(_disabled_reason);
      buffer.append('\n');
    }

    buffer.append(_description);
    buffer.append('\n');
    buffer.append(TextFactory.getText("PrivilegeSet.summary.serial"));
    buffer.append(": ");
    buffer.append(_serial);
    buffer.append('\n');
    buffer.append(TextFactory.getText("PrivilegeSet.summary.licensee"));
    buffer.append(": ");
    buffer.append(_licensee);
    buffer.append('\n');

    // Versions from 50000 up also get a product type line: loadtest plus dynamic gives PRO,
    // loadtest alone gives LITE, and anything else gives FUNC.
    if (_version >= 50000)
    {
      buffer.append(TextFactory.getText("PrivilegeSet.summary.type"));
      buffer.append(": ");
      if (getPrivilege("loadtest") != null)
        if (getPrivilege("dynamic") != null)
          buffer.append(TextFactory.getText("PrivilegeSet.summary.type.PRO",
                                            Privilege.getShortVersionDescriptor(_version)));
        else
          buffer.append(TextFactory.getText("PrivilegeSet.summary.type.LITE",
                                            Privilege.getShortVersionDescriptor(_version)));
      else
        buffer.append(TextFactory.getText("PrivilegeSet.summary.type.FUNC",
                                          Privilege.getShortVersionDescriptor(_version)));
      buffer.append('\n');
    }
    buffer.append('\n');

    if (_user != null)
    {
      buffer.append(TextFactory.getText("PrivilegeSet.summary.user"));
      buffer.append(": ");
      buffer.append(_user);
      buffer.append('\n');
    }
    if (_host != null)
    {
      buffer.append(TextFactory.getText("PrivilegeSet.summary.host"));
      buffer.append(": ");
      buffer.append(_host);
      buffer.append('\n');
    }

    buffer.append(TextFactory.getText("PrivilegeSet.summary.version"));
    buffer.append(": ");
    buffer.append(Privilege.getVersionDescriptor(_version));
    buffer.append('\n');
    // The minimum-version line appears only for positive values, so the default of 0 is hidden.
    if (_min_version > 0)
    {
      buffer.append(TextFactory.getText("PrivilegeSet.summary.min_version"));
      buffer.append(": ");
      buffer.append(_min_version);
      buffer.append('\n');
    }
    if (_expiration != null)
    {
      String text_key;
      // The same date is labelled as already expired or as an upcoming expiration, depending on
      // the current time.
      if (isExpired())
        text_key = "PrivilegeSet.summary.expired";
      else text_key = "PrivilegeSet.summary.expiration";
      buffer.append(TextFactory.getText(text_key,
                                        DateFormat.getDateTimeInstance().format(_expiration)));
      buffer.append('\n');
    }

    buffer.append(SupportStatus.describe(_support_type,
                                         _premsup_expiration));

    if (_demo)
    {
      buffer.append(TextFactory.getText("PrivilegeSet.summary.demo"));
      buffer.append('\n');
    }

    if (_site)
    {
      buffer.append(TextFactory.getText("PrivilegeSet.summary.site"));
      buffer.append('\n');
    }

    buffer.append("\n\n");
    buffer.append(TextFactory.getText("PrivilegeSet.privileges"));
    buffer.append(":\n");
    // Privileges whose extended description is null are skipped, and the order follows HashMap
    // iteration.
    for (Privilege priv : _privileges.values())
    {
      String priv_description = priv.getExtendedDescription();
      if (priv_description == null)
        continue;
      buffer.append(priv_description);
      buffer.append('\n');
    }

    return buffer.toString();
  }

  public String getDetails()
  {
    StringBuffer buffer = new StringBuffer(4096);
    for (Privilege priv : _privileges.values())
    {
      buffer.append(priv.getSummary());
    }
    // Returns null rather than an empty string when there are no privileges or every summary is
    // empty.
    if (buffer.length() > 0)
      return buffer.toString();
    return null;
  }

  /**
   * This directs the privilege set to use the given path source. Once set, the source cannot be changed.
   * 
   * @param source
   */
  public void setSource(SimpleFilePath source)
  {
    // The source can be set only once; the path-based factory and the two-argument constructor
    // already count as setting it.
    if (_source != null)
      throw new IllegalStateException("Source is already set");
    _source = source;
  }

  public boolean isInstalled()
  {
    // Counts as installed only when a source is recorded and its file currently exists.
    if (_source != null && _source.getFile().exists())
      return true;
    return false;
  }

  public void destroy(String reason)
  {
    _privileges.clear();
    disable(reason);
    // With no source set this throws NullPointerException, but only after the privileges are
    // cleared and the set disabled.
    _source.getFile().delete();
  }

  public ValidationStatus getValidationStatus()
  {
    return _validation;
  }

  public void setValidationStatus(ValidationStatus vs)
  {
    _validation = vs;
  }

  public boolean hasConflictBeenDetected()
  {
    return _conflict_detected;
  }

  public void notifyConflictDetected()
  {
    _conflict_detected = true;
  }

  public String saveToString()
  {
    return saveToProps().saveToString();
  }

  private PropertyMap saveToProps()
  {
    PropertyMap props = new PropertyMap();
    props.setString(SERIAL_PROPNAME, _serial);
    props.setString(LICENSEE_PROPNAME, _licensee);
    props.setString(DESCRIPTION_PROPNAME, _description);
    props.setString(USERNAME_PROPNAME, _user);
    props.setString(HOSTNAME_PROPNAME, _host);
    props.setBoolean(DEMO_PROPNAME, _demo);
    // The uid key is written only when present; reading back with no key leaves the set
    // unactivated.
    if (_uid != null)
      props.setString(UID_PROPNAME, _uid.toString());
    props.setBoolean(SITE_PROPNAME, _site);
    props.setBoolean(FLOAT_PROPNAME, _floating);
    props.setBoolean(SUBSCRIPTION_PROPNAME, _subscription);
    props.setInt(VERSION_PROPNAME, _version);
    props.setInt(MIN_VERSION_PROPNAME, _min_version);

    // write expiration
    if (_expiration == null)
    {
      // older license versions store the never-expire date explicitly
      if (_version < 50000)
        props.setString(EXPIRATION_PROPNAME, DateUtil.toSimpleDateStringUS(NEVER_EXPIRE));
    }
    else
    {
      // Non-null expirations are written as date-time text, which the constructor tries first. A
      // null one was written above as the NEVER_EXPIRE date only below version 50000 and left out
      // otherwise, and both read back as null.
      props.setString(EXPIRATION_PROPNAME, DateUtil.toSimpleDateTimeStringUS(_expiration));
    }

    if (_premsup_expiration != null)
    {
      // Only the date is stored; on reload the constructor moves it to the end of the day again.
      props.setString(SUPPORT_EXPIRATION_PROPNAME, DateUtil.toSimpleDateStringUS(_premsup_expiration));
    }
    if (_support_type != null)
    {
      props.setString(SUPPORT_TYPE_PROPNAME, _support_type.name());
    }
    // Indexes start at 1 and have no gaps, which matches the constructor's loop. Their order
    // follows HashMap iteration, so the numbers can differ from the ones read in.
    int index = 1;
    for (Privilege privilege : _privileges.values())
    {
      // record the privilege name
      props.setString(PRIVILEGE_PROPNAME_BASE
        + index++, privilege.getName());
      // record the privilege groups and values
      privilege.saveToProperties(props);
    }
    return props;
  }

  private void readObject(java.io.ObjectInputStream in)
    throws ClassNotFoundException, IOException
  {
    // The default fields must be restored first so the null check sees the stored support type.
    in.defaultReadObject();
    if (_support_type == null)
    {
      // A serialized form with no support type gets one derived from its support expiration, the
      // same as the properties constructor does.
      upgradeSupportType();
    }
  }

  /**
   * Initializes support type from the support expiration: PREMIUM for any license that has a premium support
   * expiration date, COMMUNITY for all other licenses.
   */
  private void upgradeSupportType()
  {
    // Any premium support date, even a past one, yields PREMIUM.
    if (_premsup_expiration != null)
      _support_type = SupportForm.PREMIUM;
    else
      _support_type = SupportForm.COMMUNITY;
  }

  // data members

  private HashMap<String, Privilege> _privileges = new HashMap<String, Privilege>();

  /**
   * The serial is the only final field, and isUpgradeFrom compares it before anything else.
   */
  private final String _serial;
  private String _licensee = null;
  private String _description = null;
  private boolean _demo = false;
  private boolean _site = false;
  private boolean _floating = false;
  /**
   * Starts true and only disable turns it off.
   */
  private boolean _enabled = true;
  private boolean _subscription = false;

  private int _version = 0;
  private int _min_version = 0;
  /**
   * Null means the set never expires.
   */
  private Date _expiration = null;
  private Date _premsup_expiration = null;
  /**
   * Null is allowed here; getSupportType and getSupportStatus report it as COMMUNITY.
   */
  private SupportForm _support_type = null;
  /**
   * Null until set through the two-argument constructor or setSource.
   */
  private SimpleFilePath _source = null;
  private String _user = null;
  private String _host = null;
  private UUID _uid = null;
  private boolean _conflict_detected = false;
  /**
   * Changed only through setValidationStatus.
   */
  private ValidationStatus _validation = ValidationStatus.UNVALIDATED;
  private String _disabled_reason = null;

  // constants
  public static final String SERIAL_PROPNAME = "serial";
  public static final String LICENSEE_PROPNAME = "licensee";
  public static final String DESCRIPTION_PROPNAME = "description";
  public static final String DEMO_PROPNAME = "demo";
  public static final String SITE_PROPNAME = "site";
  public static final String FLOAT_PROPNAME = "float";
  public static final String SUBSCRIPTION_PROPNAME = "subscription";
  public static final String VERSION_PROPNAME = "version";
  public static final String MIN_VERSION_PROPNAME = "min_version";
  public static final String EXPIRATION_PROPNAME = "expiration";
  public static final String SUPPORT_EXPIRATION_PROPNAME = "premsupexp";
  public static final String SUPPORT_TYPE_PROPNAME = "supporttype";
  public static final String UID_PROPNAME =
    "uid";
  public static final String USERNAME_PROPNAME =
    "username";
  public static final String HOSTNAME_PROPNAME = "hostname";
  /**
   * Combined with a 1-based index to form the keys privilege1, privilege2 and so on.
   */
  public static final String PRIVILEGE_PROPNAME_BASE = "privilege";

  /**
   * Licenses with a version above this one require activation.
   */
  public static final int PRE_ACTIVATION_VERSION = 32999;

  private static final long serialVersionUID = 2039279194973628652L;

  /**
   * Assigned by the static block when the class loads; it stays null if that parse throws.
   */
  public static Date NEVER_EXPIRE = null;

  /**
   * Hex text passed, together with _ek, to SoftwareLicense.createSoftwareLicense on every license
   * read.
   */
  public static String _pk =
    "ACED00057372002273756E2E73656375726974792E70726F76696465722E4453415075626C69634B6579D6727D0D0419EB7B0200014C0001797400164C6A6176612F6D6174682F426967496E74656765723B7872001973756E2E73656375726974792E783530392E583530394B6579B5A01DBE649A72A60300034C0005616C67696474001F4C73756E2F73656375726974792F783530392F416C676F726974686D49643B5B000A656E636F6465644B65797400025B425B00036B657971007E000478707A000001BC308201B83082012C06072A8648CE3804013082011F02818100FD7F53811D75122952DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B6512669455D402251FB593D8D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9FE8047B1022C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04FB83F6D3C51EC3023554135A169132F675F3AE2B61D72AEFF22203199DD14801C70215009760508F15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D69B3DDECBBCAB5C36B857B97994AFBBFA3AEA82F9574C0B3D0782675159578EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28E0A3AE1E2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F1BEA8519089A883DFE15AE59F06928B665E807B552564014C3BFECF492A0381850002818100B2288D125B21FDF807E54B743CC0C8F039A6D308C7DD12F9EA8833CFD99BC835C304563E263CB8E05B7C40FD798FDC7D0A5B25D2D91E79DB547CFEADD710D428C159FD1654B3400D5B5AC298B66B3CF07B48704D15E339008B975F340301F99E7A3D7FC97C94855585F2A98BDA6E7BFD74B2F831B0A32FD8B3693B746743F45978737200146A6176612E6D6174682E426967496E74656765728CFC9F1FA93BFB1D020006490008626974436F756E744900096269744C656E67746849001366697273744E6F6E7A65726F427974654E756D49000C6C6F776573745365744269744900067369676E756D5B00096D61676E697475646571007E0004787200106A6176612E6C616E672E4E756D62657286AC951D0B94E08B0200007870FFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFE00000001757200025B42ACF317F8060854E0020000787000000080B2288D125B21FDF807E54B743CC0C8F039A6D308C7DD12F9EA8833CFD99BC835C304563E263CB8E05B7C40FD798FDC7D0A5B25D2D91E79DB547CFEADD710D428C159FD1654B3400D5B5AC298B66B3CF07B48704D15E339008B975F340301F99E7A3D7FC97C94855585F2A98BDA6E7BFD74B2F831B0A32FD8B3693B746743F459";
  public static String _ek =
    "ACED00057372001E6A746F6F6C732E6A6C6D2E6D6F64656C2E456E6372797074696F6E4B6579780C76D73F643FDD0200014C00045F6B65797400184C6A617661782F63727970746F2F5365637265744B65793B78707372001E636F6D2E73756E2E63727970746F2E70726F76696465722E4445534B65796B349C35DA1568980200015B00036B65797400025B427870757200025B42ACF317F8060854E00200007870000000087C1045FDBAB3E94C";

  static
  {
    try
    {
      // This uses DateUtil.parseSimpleDate, not the US variant that the constructors use; the
      // constructor's null-mapping check compares parsed dates against this value.
      NEVER_EXPIRE = DateUtil.parseSimpleDate("12/31/2099");
    } catch (ParseException pex)
    {
    }
  }
}
