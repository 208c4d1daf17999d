/*
 * Checks TEA with JUnit for encrypting text in zero-padded 8-byte blocks to uppercase hex, and for
 * decrypting back with the padding trimmed. It also checks that keys other than four ints are
 * refused, that input which is not whole blocks is turned away, and that hex and ByteBuffer
 * convert both ways. The shared instance uses 32 rounds, big-endian words and UTF-8 text.
 */
package meldavex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class TEATest
{
	static final int[] KEY = { 0x00010203, 0x04050607, 0x08090a0b, 0x0c0d0e0f };

	TEA tea = new TEA( KEY, 32, ByteOrder.BIG_ENDIAN, "UTF-8" );

	@Test
	public void encryptsXteaBlocks()
	{
		assertEquals( "497DF3D072612CB5", tea.encryptToString( "ABCDEFGH" ) );
		// padded with zeros to whole blocks
		assertEquals( tea.encryptToString( "ABC\0\0\0\0\0" ), tea.encryptToString( "ABC" ) );
		// Nine bytes need two 8-byte blocks, so the result holds 16 bytes.
		assertEquals( 16, tea.encrypt( "ABCDEFGHI" ).limit() );
	}

	@Test( expected = IndexOutOfBoundsException.class )
	public void refusesKeyOfOtherLength()
	{
		new TEA( new int[] { 1, 2, 3 }, 32, ByteOrder.BIG_ENDIAN );
	}

	@Test
	public void decryptsBackTrimmingPadding()
	{
		// The ö takes two bytes in UTF-8, so the 13-byte text pads to 16, and decryption must
		// remove just the three padding zeros.
		String sHex = tea.encryptToString( "Hello, wörld" );
		assertEquals( "Hello, wörld", tea.decryptToString( sHex ) );
		assertEquals( "Hello, wörld", tea.decryptToString( TEA.hexToBB( sHex ) ) );
		assertEquals( "Hello, wörld", tea.decryptString( TEA.hexToBB( sHex ) ) );
		byte[] pEncrypted = tea.encrypt( "ABCDEFGH" ).array();
		assertArrayEquals( "ABCDEFGH".getBytes(), tea.decrypt( pEncrypted ).array() );
		// Seven bytes is not a whole block, so decrypt gives null rather than throwing.
		assertNull( tea.decrypt( new byte[7] ) );
	}

	@Test
	public void byteOrderAndRoundsChangeTheCipher()
	{
		String sBig = tea.encryptToString( "ABCDEFGH" );
		// Changing the rounds or the byte order alters the ciphertext, yet each setting still
		// decrypts its own output.
		assertNotEquals( sBig, new TEA( KEY, 16, ByteOrder.BIG_ENDIAN ).encryptToString( "ABCDEFGH" ) );
		TEA teaLittle = new TEA( KEY, 32, ByteOrder.LITTLE_ENDIAN, "UTF-8" );
		String sLittle = teaLittle.encryptToString( "ABCDEFGH" );
		assertNotEquals( sBig, sLittle );
		assertEquals( "ABCDEFGH", teaLittle.decryptToString( sLittle ) );
	}

	@Test
	public void convertsHex()
	{
		byte[] pBytes = { 0x00, (byte) 0xFF, 0x1A, (byte) 0x9C };
		assertEquals( "00FF1A9C", TEA.bbToHex( ByteBuffer.wrap( pBytes ) ) );
		assertArrayEquals( pBytes, TEA.hexToBB( "00FF1A9C" ).array() );
		// An odd digit count, or a non-hex first digit of a pair, gives an empty buffer, while a
		// bad second digit throws, as the last test shows.
		assertEquals( 0, TEA.hexToBB( "0F1" ).limit() );
		assertEquals( 0, TEA.hexToBB( "0FG1" ).limit() );
	}

	@Test( expected = IllegalArgumentException.class )
	public void refusesBadSecondHexDigit()
	{
		TEA.hexToBB( "0G" );
	}
}
