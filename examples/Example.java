/*
 * Reads two dates and a text from the command line, then prints each date with whether its text
 * matched, the signed day count between them, and the text encrypted to hex and decrypted back.
 */
import java.nio.ByteOrder;

import meldavex.utils.MeldavexDate;
import meldavex.utils.TEA;

// Run after a build: java -cp target/classes examples/Example.java 05/03/2024 01/01/2025 "Hello, world"
public class Example
{
	public static void main( String[] args )
	{
		MeldavexDate dtFirst  = new MeldavexDate( args[0], MeldavexDate.DEFAULT.TODAY );
		MeldavexDate dtSecond = new MeldavexDate( args[1], MeldavexDate.DEFAULT.TODAY );
		System.out.println( dtFirst + " matched=" + dtFirst.matched() );
		System.out.println( dtSecond + " matched=" + dtSecond.matched() );
		System.out.println( "days: " + dtFirst.getDelta( dtSecond ) );

		int[] pKey = { 0x01234567, 0x89abcdef, 0xfedcba98, 0x76543210 };
		TEA tea = new TEA( pKey, 32, ByteOrder.BIG_ENDIAN, "UTF-8" );
		// The 12 bytes of "Hello, world" are padded to two 8-byte blocks, so this prints 32 hex
		// digits.
		String sHex = tea.encryptToString( args[2] );
		System.out.println( "encrypted: " + sHex );
		System.out.println( "decrypted: " + tea.decryptToString( sHex ) );
	}
}
