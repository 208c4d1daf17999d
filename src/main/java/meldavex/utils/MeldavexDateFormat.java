/*
 * Turns a Calendar into text that holds only its day, month and year, separated by slashes.
 */
package meldavex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MeldavexDateFormat
{
	// Prints the day as dd/MM/yyyy, the shape that MeldavexDate( String ) reads back
	public static String format( Calendar dt )
	{
		return new SimpleDateFormat( "dd/MM/yyyy" ).format( dt.getTime() );
	}
}
