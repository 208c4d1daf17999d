/*
 * Day-precision calendar value: every constructor resets the time of day to midnight, taking the
 * date from the clock, a millisecond instant, another calendar or a day-month-year text, and a
 * flag records whether an explicit value was taken. The text-plus-DEFAULT constructor reuses the
 * text constructor and, only when that did not parse, moves today to a chosen relative day.
 * getDelta counts days by walking year boundaries.
 */
package meldavex.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeldavexDate
extends GregorianCalendar
{
	public enum DEFAULT { TODAY, YESTERDAY, LASTMONTHFIRST, LASTMONTHLAST, THISMONTHFIRST, THISMONTHLAST, NEVER }

	/**
	 * Set by every constructor except the text one when its text is null or fails the pattern, and
	 * the DEFAULT constructor reads it to decide whether to apply its fallback.
	 */
	boolean bMatch = false;

	public MeldavexDate()
	{
		super();
		set( Calendar.HOUR_OF_DAY, 0 );
		set( Calendar.MINUTE,      0 );
		set( Calendar.SECOND,      0 );
		set( Calendar.MILLISECOND, 0 );
		getTime(); // força o recalculo
		bMatch = true;
	}

	public MeldavexDate( long time )
	{
		super();
		setAndComplete( time );
		bMatch = true;
	}

	public MeldavexDate( Calendar calendar )
	{
		super();
		setAndComplete( calendar.getTimeInMillis() );
		bMatch = true;
	}

	public MeldavexDate( String dt )
	{
		super();
		if(dt != null)
		{
			// Any single character may separate the parts, read as day, month, year; out-of-range
			// parts such as month 13 roll over under the calendar's default lenient mode.
			Pattern p = Pattern.compile("^(\\d{2}).(\\d{2}).(\\d{4})$");
			Matcher m = p.matcher(dt);
			if( m.matches() )
			{
				int nDay   = Integer.parseInt( m.group( 1 ));
				int nMonth = Integer.parseInt( m.group( 2 ));
				int nYear  = Integer.parseInt( m.group( 3 ));

				// Clearing first drops the current time of day so only the parsed date remains, at
				// midnight.
				clear();
				set( nYear, nMonth - 1, nDay );
				getTime(); // força o recalculo
				bMatch = true;
				return;
			}
		}
		// Not matched: default to today at midnight
		set( Calendar.HOUR_OF_DAY, 0 );
		set( Calendar.MINUTE,      0 );
		set( Calendar.SECOND,      0 );
		set( Calendar.MILLISECOND, 0 );
		getTime(); // força o recalculo
	}

	public MeldavexDate( String dt, DEFAULT defaultdate )
	{
		this(dt);
		if(matched()) return;
		// LASTMONTHLAST and LASTMONTHFIRST have no break, so after stepping back a month they also
		// run the THISMONTH case just below them.
		switch(defaultdate)
		{
		case YESTERDAY:
			add( DAY_OF_MONTH, -1 );
			break;
		case TODAY:
			return;
		case LASTMONTHLAST   :
			add( MONTH, -1 );
		case THISMONTHLAST   :
			set( DAY_OF_MONTH, getActualMaximum( DAY_OF_MONTH ) );
			break;			
		case LASTMONTHFIRST:
			add( MONTH, -1 );
		case THISMONTHFIRST  :
			set( DAY_OF_MONTH, 1 );
			break;
		case NEVER           :
			set( YEAR, getActualMaximum( YEAR ) );
			break;
		}
		getTime(); // força o recalculo
	}


	// Sets & Clears milisec,sec,min,hr & recalculate
	public void setAndComplete( long time )
	{
		setTimeInMillis( time );
		if (    get( HOUR_OF_DAY ) != 0
		     || get( MINUTE      ) != 0
		     || get( SECOND      ) != 0
		     || get( MILLISECOND ) != 0 )
		{
			set( HOUR_OF_DAY, 0 );
			set( MINUTE,      0 );
			set( SECOND,      0 );
			set( MILLISECOND, 0 );
			getTime(); // força o recalculo
			complete();
		}
	}

	public boolean matched()
	{
		return bMatch;
	}

	@Override
	public String toString()
	{
		return MeldavexDateFormat.format( this );
	}

	/**
	 * Returns the days from this to otherDate, negative when otherDate is earlier; with the first
	 * date on day 364 of a 365-day year and the second on day 2 of the next, the loop adds 365 + 1
	 * - 364 = 2 to reach day 1, then 2 - 1 = 1, giving 3.
	 */
	public int getDelta( MeldavexDate otherDate )
	{
		int nDelta = 0, nMulti = 1;
		MeldavexDate dtFirstDate  = null;
		MeldavexDate dtSecondDate = null;
		if( after( otherDate ) )
		{
			dtFirstDate  = (MeldavexDate) otherDate.clone();
			dtSecondDate = (MeldavexDate) clone();
			nMulti = -1;
		}
		else
		{
			dtFirstDate  = (MeldavexDate) clone() ;
			dtSecondDate = (MeldavexDate) otherDate.clone();
		}

		while( dtFirstDate.before( dtSecondDate ) )
		{
			if( dtFirstDate.get( YEAR ) == dtSecondDate.get( YEAR ) )
			{
				nDelta += ( dtSecondDate.get( DAY_OF_YEAR ) - dtFirstDate.get( DAY_OF_YEAR ) );
				break;
			}
			nDelta += ( dtFirstDate.getActualMaximum( DAY_OF_YEAR ) + 1 - dtFirstDate.get( DAY_OF_YEAR ) );
			dtFirstDate.set( dtFirstDate.get( YEAR ) + 1, 0, 1 );
			dtFirstDate.getTimeInMillis(); // força o recalculo
		}

		return nDelta * nMulti;
	}
}
