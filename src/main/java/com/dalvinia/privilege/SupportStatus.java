package com.dalvinia.privilege;

import com.aldelix.util.TextFactory;
import com.dalvinia.util.Utils;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * The support a licence carries: its support type and when that support expires.
 * Better support compares greater: a higher support type, or for the same type a later expiration.
 */
public class SupportStatus<T extends Enum>
  implements Serializable, Comparable<SupportStatus<?>>
{
  public SupportStatus(T type,
                       Date expiration,
                       String serial)
  {
    _type = type;
    _expiration = expiration;
    _serial = serial;
  }

  public T getSupportType()
  {
    return _type;
  }

  public Date getExpiration()
  {
    return _expiration;
  }

  public int compareTo(SupportStatus<?> other)
  {
    int result = _type.ordinal() - other._type.ordinal();
    if (result != 0)
      return result;
    // no expiration date counts as the earliest
    return Utils.compareLongs(_expiration == null ? 0 : _expiration.getTime(),
                              other._expiration == null ? 0 : other._expiration.getTime());
  }

  /**
   * Describes the support for the long summary of a privilege set, one line.
   */
  public static String describe(SupportForm type,
                                Date expiration)
  {
    String name = SupportForm.getDisplayName(type);
    if (expiration == null)
      return TextFactory.getText("SupportStatus.summary", name) + '\n';
    String date = DateFormat.getDateInstance().format(expiration);
    if (System.currentTimeMillis() > expiration.getTime())
      return TextFactory.getText("SupportStatus.summary.expired", name, date) + '\n';
    return TextFactory.getText("SupportStatus.summary.expiration", name, date) + '\n';
  }

  private final T _type;
  private final Date _expiration;
  private final String _serial;

  private static final long serialVersionUID = 1L;
}
