/*
 * Symmetric block cipher over 8-byte blocks with a four-word key and a configurable round count,
 * plus hex and text helpers. encrypt pads the input to a multiple of 8 and runs the rounds on each
 * block; decrypt runs them backwards from the final sum, so both sides must share key, round
 * count, byte order and charset. The string helpers chain text, charset bytes, cipher and
 * uppercase hex in that order, and reverse the chain to decrypt.
 */
package meldavex.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.charset.Charset;

public class TEA
{
	final IntBuffer key;         // 128-bit key
	final int nLoops;            // number of rounds per block
	final ByteOrder endian;      // byte order used for the blocks
	final int DELTA = 0x9e3779b9;// Some golden ratio
	final Charset charset;

	public TEA( int[] pKey, int nLoops, ByteOrder pEndian )
	{
		if( pKey.length != 4 ) throw new IndexOutOfBoundsException("illegal key");
		this.key    = IntBuffer.wrap( pKey );
		this.nLoops = nLoops;
		this.endian = pEndian;
		this.charset= Charset.defaultCharset();
	}

	public TEA( int[] pKey, int nLoops, ByteOrder pEndian, String sCharset )
	{
		if( pKey.length != 4 ) throw new IndexOutOfBoundsException("illegal key");
		this.key    = IntBuffer.wrap( pKey );
		this.nLoops = nLoops;
		this.endian = pEndian;
		this.charset= Charset.forName( sCharset );
	}

	public static String bbToHex( ByteBuffer pBB )
	{
		if( pBB == null ) return null;
		pBB.rewind();
		StringBuilder sb = new StringBuilder();
		while( pBB.hasRemaining() )
		{
			byte b = pBB.get();
			// A negative byte is formatted as its unsigned value, so each byte yields exactly two
			// digits, -1 giving FF.
			sb.append( String.format( "%02X", b ) );
		}
		return (sb.toString());
	}

	public static ByteBuffer hexToBB( String hexString )
	{
		if( hexString == null ) return null;
		// An odd length is rejected
		if( ( hexString.length() & 0x1) == 1 )
		{
			return ByteBuffer.allocate(0);
		}

		ByteBuffer pbb = ByteBuffer.allocate( hexString.length() / 2 );
		// Only uppercase A to F are accepted; each pair becomes one byte, so "A5" puts 10 into the
		// high nibble (0xA0) and adds 5.
		byte[] pba = hexString.getBytes();

		for( int i=0; i < pba.length; i++ )
		{
			byte b;
			byte bb;
			bb = pba[i];
			if( bb > 'F' )
			{
				return ByteBuffer.allocate(0);
			}
			else if( bb >= 'A' ) b = (byte)((bb - 'A') + 10);
			else b = (byte)((bb - '0'));

			// Move into the high nibble
			b = (byte)(b << 4);

			// do the low char
			bb = pba[++i];
			if( bb > 'F' ) throw new IllegalArgumentException("Only HEX upper case characters supported. Found '" + bb + "'");
			else if( bb >= 'A' ) b += bb - 'A' + 10;
			else b += bb - '0';
			pbb.put( b );
		}
		pbb.rewind();
		return pbb;
	}



	// Pads the buffer up to a multiple of 8 bytes with appendChar
	ByteBuffer setByte64Size( ByteBuffer pBB, byte appendChar )
	{
		int nSize = pBB.limit();
		// A limit of 13 gives nAdd 3 and a 16-byte copy; a limit of 16 or 0 gives 8 and returns
		// the buffer itself.
		int nAdd = 8-(pBB.limit() % 8);
		if( nAdd != 8 )
		{
			ByteBuffer pBB2 = ByteBuffer.allocate( nSize + nAdd );
			pBB.rewind();
			pBB2.put( pBB );
			while( nAdd-- > 0 )
				pBB2.put( nSize++, appendChar );

			return pBB2;
		}
		else return pBB;
	}



	/** Encrypt byte array, padded with zero bytes to a multiple of 8
	 * @param data - byte array to encrypt
	 * @return null iff the key hasn't been set
	 */
	public ByteBuffer encrypt( byte[] data )
	{
		return encrypt( data, (byte)0 );
	}

	public ByteBuffer encrypt( String data )
	{
		return encrypt( data.getBytes( charset ) );
	}

	public String encryptToString( String data )
	{
		return bbToHex( encrypt( data ) );
	}

	/** Encrypt byte array, padded with addchar to a multiple of 8
	 *
	 * @param data - byte array to encrypt
	 * @param addchar - padding byte
	 * @return null iff the key hasn't been set
	 */
	public ByteBuffer encrypt( byte[] data, byte addchar )
	{
		if( key == null ) return null;
		ByteBuffer pSrc = setByte64Size( ByteBuffer.wrap( data ), addchar );
		pSrc.order( endian );
		ByteBuffer pDest= ByteBuffer.allocate( pSrc.limit() );
		pDest.order( endian );
		pSrc.rewind();

		// encipher
		for( int block=0; block < pSrc.limit() / 8; block++ )
		{
			int y       = pSrc.getInt();
			int z       = pSrc.getInt();
			int nLoops  = this.nLoops;
			int sum     = 0;
			while( nLoops-- > 0 )
			{
				// Addition binds tighter than XOR, so each half is mixed as (shifted value + other
				// half) XOR (sum + key word); decrypt uses the same grouping, which is what lets
				// it undo each step.
				y       += ((z << 4) ^ (z >>> 5)) + z ^ sum + key.get( sum & 3 );
				sum     += DELTA;
				z       += ((y << 4) ^ (y >>> 5)) + y ^ sum + key.get( (sum >>> 11) & 3 );
			}
			pDest.putInt( y );
			pDest.putInt( z );
		}

		// The position is left at the end of the data; bbToHex rewinds before reading.
		return pDest;
	}

	/**
	 *
	 * @param data
	 * @return internal ByteBuffer iff decrypted, null if key hasn't been defined
	 * or the data length isn't a multiple of 8
	 */

	public ByteBuffer decrypt( byte[] data )
	{
		if( key == null ) return null;
		if( (data.length % 8) != 0 )
		{
			System.out.println( "length = " + data.length );
			return null;
		}
		return decrypt( ByteBuffer.wrap( data ) );
	}

	public String decryptString( ByteBuffer pSrc )
	{
		ByteBuffer pBB = decrypt( pSrc );
		return (new String( pBB.array(), this.charset )).trim();
	}

	public String decryptToString( String pSrc )
	{
		return decryptToString( hexToBB( pSrc ) );
	}
	public String decryptToString( ByteBuffer pSrc )
	{
		ByteBuffer pBB = decrypt( pSrc );
		// trim() strips the zero padding bytes encrypt added, along with any real leading or
		// trailing whitespace of the text.
		return (new String( pBB.array(), this.charset )).trim();
	}

	/**
	 *
	 * @param pSrc data to decrypt
	 * @return internal ByteBuffer iff decrypted, null if key hasn't been defined
	 */
	public ByteBuffer decrypt( ByteBuffer pSrc )
	{
		if( key == null ) return null;
		// This sets the byte order on the caller's buffer as well.
		pSrc.order( endian );
		ByteBuffer pDest= ByteBuffer.allocate( pSrc.limit() );
		pDest.order( endian );
		// Bytes past the last whole block are not read, and the matching tail of the result stays
		// zero.
		int nBlocks = pSrc.limit() / 8;
		pSrc.rewind();
		for( int block=0; block < nBlocks; block++ )
		{
			int nLoops = this.nLoops;
			int y = pSrc.getInt();
			int z = pSrc.getInt();

			// Starts from the sum encryption ends with, wrapping in int arithmetic just as the
			// repeated additions did, then undoes the rounds in reverse order.
			int sum = DELTA * this.nLoops;
			while (nLoops-- > 0) {
				z -= ((y << 4) ^ (y >>> 5)) + y ^ sum + key.get((sum >>> 11) & 3);
				sum -= DELTA;
				y -= ((z << 4) ^ (z >>> 5)) + z ^ sum + key.get(sum & 3);
			}
			pDest.putInt( y );
			pDest.putInt( z );
		}
		pDest.flip();
		return pDest;
	}

} // end TEA
