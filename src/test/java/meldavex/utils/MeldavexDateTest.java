/*
 * Checks MeldavexDate with JUnit for reading day.month.year text, falling back to a chosen default
 * day when the text doesn't match, reducing moments to midnight, printing and reading back, and
 * counting signed days. The helpers build expected midnights in the default time zone and compare
 * them by epoch milliseconds, so any time of day left in a MeldavexDate fails the test.
 */
package meldavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class MeldavexDateTest
{
	/**
	 * Builds the current day at local midnight, the value that the unmatched and no-argument
	 * constructors are expected to give.
	 */
	static Calendar today()
	{
		Calendar dt = new GregorianCalendar();
		dt.set( Calendar.HOUR_OF_DAY, 0 );
		dt.set( Calendar.MINUTE,      0 );
		dt.set( Calendar.SECOND,      0 );
		dt.set( Calendar.MILLISECOND, 0 );
		return dt;
	}

	static Calendar plusDays( Calendar dt, int nDays )
	{
		// Clones so the caller's calendar stays unchanged; add rolls across month and year ends,
		// e.g. the 1st minus one day gives the previous month's last day.
		Calendar dtNew = (Calendar) dt.clone();
		dtNew.add( Calendar.DAY_OF_MONTH, nDays );
		return dtNew;
	}

	static void assertDay( Calendar dtExpected, MeldavexDate dt )
	{
		assertEquals( dtExpected.getTimeInMillis(), dt.getTimeInMillis() );
	}

	@Test
	public void readsDayMonthYear()
	{
		MeldavexDate dt = new MeldavexDate( "15.03.2024" );
		assertTrue( dt.matched() );
		assertDay( new GregorianCalendar( 2024, Calendar.MARCH, 15 ), dt );
	}

	@Test
	public void textOfAnotherShapeGivesTodayUnmatched()
	{
		// Both a null text and single-digit day and month fall outside the two-digit shape, so
		// each gives today with matched() false; s labels the failing case in the message.
		for( String s : new String[] { null, "5.3.2024" } )
		{
			MeldavexDate dt = new MeldavexDate( s );
			assertFalse( s, dt.matched() );
			assertDay( today(), dt );
		}
	}

	@Test
	public void fallsBackToDefaults()
	{
		Calendar dtFirst = today();
		dtFirst.set( Calendar.DAY_OF_MONTH, 1 );
		Calendar dtLastMonthFirst = (Calendar) dtFirst.clone();
		dtLastMonthFirst.add( Calendar.MONTH, -1 );
		Calendar dtNextMonthFirst = (Calendar) dtFirst.clone();
		dtNextMonthFirst.add( Calendar.MONTH, 1 );

		assertDay( today(),                      new MeldavexDate( "x", MeldavexDate.DEFAULT.TODAY ) );
		assertDay( plusDays( today(), -1 ),      new MeldavexDate( "x", MeldavexDate.DEFAULT.YESTERDAY ) );
		assertDay( dtFirst,                      new MeldavexDate( "x", MeldavexDate.DEFAULT.THISMONTHFIRST ) );
		// This month's last day is found as next month's first minus one day, so month lengths and
		// leap years need no table.
		assertDay( plusDays( dtNextMonthFirst, -1 ), new MeldavexDate( "x", MeldavexDate.DEFAULT.THISMONTHLAST ) );
		assertDay( dtLastMonthFirst,             new MeldavexDate( "x", MeldavexDate.DEFAULT.LASTMONTHFIRST ) );
		assertDay( plusDays( dtFirst, -1 ),      new MeldavexDate( "x", MeldavexDate.DEFAULT.LASTMONTHLAST ) );
		// NEVER is checked only as a year beyond a million, far past any real date.
		assertTrue( new MeldavexDate( "x", MeldavexDate.DEFAULT.NEVER ).get( Calendar.YEAR ) > 1000000 );

		// A matching text wins over any default, even NEVER.
		MeldavexDate dt = new MeldavexDate( "15.03.2024", MeldavexDate.DEFAULT.NEVER );
		assertTrue( dt.matched() );
		assertDay( new GregorianCalendar( 2024, Calendar.MARCH, 15 ), dt );
	}

	@Test
	public void momentsGiveThatDayAtMidnight()
	{
		Calendar dtMoment = new GregorianCalendar( 2024, Calendar.MARCH, 15, 17, 45, 30 );
		Calendar dtMidnight = new GregorianCalendar( 2024, Calendar.MARCH, 15 );
		assertDay( dtMidnight, new MeldavexDate( dtMoment.getTimeInMillis() ) );
		assertDay( dtMidnight, new MeldavexDate( dtMoment ) );
		assertDay( today(), new MeldavexDate() );
	}

	@Test
	public void printsAndReadsBack()
	{
		MeldavexDate dt = new MeldavexDate( "05.03.2024" );
		assertEquals( "05/03/2024", dt.toString() );
		assertDay( dt, new MeldavexDate( dt.toString() ) );
	}

	@Test
	public void countsSignedDaysAcrossYears()
	{
		// 2024 is a leap year, so a year from its start spans 366 days; going backwards gives a
		// negative count, and 28.02.2023 to 16.03.2023 is 16 because that February has 28 days.
		assertEquals( 366,  new MeldavexDate( "01.01.2024" ).getDelta( new MeldavexDate( "01.01.2025" ) ) );
		assertEquals( -730, new MeldavexDate( "31.12.2025" ).getDelta( new MeldavexDate( "01.01.2024" ) ) );
		assertEquals( 16,   new MeldavexDate( "28.02.2023" ).getDelta( new MeldavexDate( "16.03.2023" ) ) );
		assertEquals( 0,    new MeldavexDate( "16.03.2023" ).getDelta( new MeldavexDate( "16.03.2023" ) ) );
	}
}
