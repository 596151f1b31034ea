/*
 * Lists four support types and maps each one to localized display text keyed by its name, with a
 * separate fallback key when the type is null.
 */
package com.dalvinia.privilege;

import com.aldelix.util.TextFactory;

/**
 * Defines the available support types.
 *
 */
public enum SupportForm
{
    COMMUNITY,
    DEMO,
    BASIC,
    PREMIUM;

    ///

    public static String getDisplayName( SupportForm type )
    {
        return getDisplayNameForRawType( type );
    }

    ////////////////////////////////////////////////////////////////////////////

    static String getDisplayNameForRawType( Enum<?> type )
    {
        if( type == null )
        {
            return TextFactory.getText( "SupportType.unknown" );
        }

        // Accepts any enum, so other enums such as SubscriptionLevel get keys built the same way.
        return TextFactory.getText( "SupportType." + type.name() );
    }
}
