/*
 * Reversibly scrambles byte arrays with a four-byte seed. tokensEncrypt and tokensDecrypt use bit
 * 6 of the first seed byte to decide whether the even or the odd positions are transformed, and
 * copy the other positions unchanged. Each transformed byte goes through tokenEncrypt or
 * tokenDecrypt, which add or subtract a key byte and may XOR a second key, as chosen by further
 * bits of seed[0]. tokenDecrypt undoes those steps in reverse order, so decrypting with the same
 * seed restores the input. specificEncrypt and specificDecrypt fix the seed to SPECIAL_TOKEN_SEED.
 */
package com.minovel.library.util;

/** 
 * 加密算法公用类
 */
public class VerifyTools {
	/**
	 * Fixed seed shared by specificEncrypt and specificDecrypt; both must use the same four bytes
	 * for the round trip to work.
	 */
	static final byte[] SPECIAL_TOKEN_SEED = {0x01,0x02,0x03,0x04};
	
	/**
	 * 特定Token解密
	 */
	public static byte[] specificDecrypt(byte[] decryptData){
		return tokensDecrypt(SPECIAL_TOKEN_SEED, decryptData);
	}
	
	/**
	 * 特定Token加密
	 */
	public static byte[] specificEncrypt(byte[] encryptData){
		return tokensEncrypt(SPECIAL_TOKEN_SEED, encryptData);
	}
	
	public static byte[] tokensEncrypt(byte[] token_seed, byte[] encryData){
		// An all-zero seed is overwritten in the caller's own array with fixed default bytes, and
		// tokensDecrypt does the same, so both sides end up with the same seed.
		if (token_seed[0] == 0x00 && token_seed[1] == 0x00
				&& token_seed[2] == 0x00
				&& token_seed[3] == 0x00) {
			token_seed[0] = 0x11;
			token_seed[1] = 0x22;
			token_seed[2] = 0x55;
			token_seed[3] = (byte) 0x99;
		}
		
		//----- 根据种子Token生成算法标志  ----
		byte[] logTokens = getBitArray(token_seed[0] );

		// getBitArray lists bits most significant first, so index 1 is bit 6 of seed[0]: for
		// seed[0] = 0x41 it is 1 and even positions are transformed, for 0x01 it is 0 and odd
		// positions are.
		boolean specialChar;
		if ( logTokens[0x01] == 0x01 )
			specialChar = true;
		else
			specialChar = false;
		
		//----- 先用算法标志区分操作  ----
		int i;
		// The output has the input's length, and an empty input gives an empty result.
		byte[] mData = new byte[encryData.length];
		for ( i=0; i<encryData.length; i++ )
		{
			if (( i % 2 ) == 0 )
			{
				if ( specialChar == false )
				{
					mData[i] = encryData[i];
				}
				else {
					mData[i] = tokenEncrypt( logTokens, token_seed, encryData[i]);
				}
			}
			else
			{
				if ( specialChar == true )
				{
					mData[i] = encryData[i];
				}
				else {
					mData[i] =  tokenEncrypt( logTokens, token_seed, encryData[i]);
				}
			}
		}
		return mData;		
	}
	
	public static byte[] tokensDecrypt(byte[] token_seed, byte[] encryData){
		int i;
		boolean specialChar;
		
		Log4j.e("tokensDecrypt");
		
		if (token_seed[0] == 0x00 && token_seed[1] == 0x00
				&& token_seed[2] == 0x00
				&& token_seed[3] == 0x00) {
			token_seed[0] = 0x11;
			token_seed[1] = 0x22;
			token_seed[2] = 0x55;
			token_seed[3] = (byte) 0x99;
		}
					
		//----- 根据种子Token生成算法标志  ----
		byte[] logTokens = getBitArray( token_seed[0] );
		// Must select the same positions as tokensEncrypt did, otherwise the wrong bytes are
		// transformed and the copied ones are left altered.
		if ( logTokens[0x01] == 0x01 )
			specialChar = true;
		else
			specialChar = false;

		//----- 先用算法标志区分操作  ----
		byte[] mData = new byte[encryData.length];
		for ( i=0; i<encryData.length; i++ )
		{
			if (( i % 2 ) == 0 )
			{
				if ( specialChar == false )
				{
					mData[i] = encryData[i];
				} 
				else
				{
					mData[i] = tokenDecrypt( logTokens, token_seed, encryData[i] );
				}
			}
			else
			{
				if ( specialChar == true )
				{
					 mData[i] = encryData[i];
				}  else
				{
					mData[i] = tokenDecrypt( logTokens, token_seed, encryData[i] );
				}
			}
		}

		return mData;
	}
	
	/**
	 * Inverse of tokenEncrypt, run in the opposite order: it first removes the optional XOR
	 * (token_info[3], bit 4 of seed[0]), then reverses the add or subtract.
	 */
	private static byte tokenDecrypt( byte[] token_info, byte[] token_seed, byte encry_char ){
		int mChar = encry_char;
		
		//  取前3个Token位生成密钥  
		//  第三字节异或操作  
		int mToken, ncToken;
		if ( token_info[0x03] == 0x01 )
		{
			// Yields the same XOR key as tokenEncrypt: unsigned(seed[3] - seed[2]) when bit 5 is
			// set, else seed[2]; only the low 8 bits survive intToByte, so sign extension of
			// seed[2] does not matter.
			mToken = token_seed[0x03] - token_seed[0x02];
			mToken = getUnsignedChar((byte)mToken);
			if ( token_info[0x02] != 0x00 )
				ncToken = getUnsignedChar((byte)(mToken));
			else
				ncToken = token_seed[0x02];
			mChar = mChar ^ ncToken;
		}
		
		//  第二步操作  
		if(token_info[0x06] != 0x00)
			ncToken = token_seed[0x03];
		else
		{
			ncToken = token_seed[0x01] + token_seed[0x02];
			ncToken = getUnsignedChar((byte)(ncToken));
		}
		mToken = mChar;
		
		// Bit 0 of seed[0] picks the direction opposite to tokenEncrypt; with seed[1]=2, seed[2]=3
		// and bits 1 and 0 clear the key is 5, encryption maps 0x0A to 0x0F and this maps 0x0F
		// back to 0x0A.
		if ( token_info[0x07] != 0x00 )
			mToken += ncToken;
		else
			mToken -= ncToken;
		// Masking wraps the result into 0..255, e.g. 0xFE + 5 becomes 0x03, which keeps add and
		// subtract exact inverses.
		mToken = getUnsignedChar((byte)(mToken));

		return intToByte(mToken, 1)[0];
	}
	
	/**
	 * token_info is the bit list of seed[0] from getBitArray; bits 1 and 0 choose the key and the
	 * direction of the shift, bits 4 and 5 control the XOR step.
	 */
	private static byte tokenEncrypt(byte[] token_info, byte[] token_seed, byte source_char ){
		int mChar = source_char;
		
		//  取前3个Token位生成密钥  
		//  第三字节异或操作  
		int mToken, nToken, ncToken;
		
		// 取最后一个字节
		if(token_info[0x06] != 0x00)
			ncToken = token_seed[0x03];
		else
		{
			ncToken = token_seed[0x01] + token_seed[0x02];
			ncToken = getUnsignedChar((byte)(ncToken));
		}

		mToken = mChar;
		if ( token_info[0x07] != 0x00 )
			mToken -= ncToken;
		else
			mToken += ncToken;
		mToken = getUnsignedChar((byte)mToken);

		// The XOR runs only when bit 4 of seed[0] is set; otherwise the shifted byte is returned
		// as is.
		if ( token_info[0x03] == 0x01 )
		{
			mToken = getUnsignedChar((byte)mToken);
			if ( token_info[0x02] != 0x00 )
				ncToken = getUnsignedChar((byte)(token_seed[0x03] - token_seed[0x02]));
			else
				ncToken = token_seed[0x02];
			
			nToken = mToken ^ ncToken;
		}
		else
		{
			nToken = mToken;
		}

		return intToByte(nToken, 1)[0];
	}
	
	/**
	 * Writes the low length bytes of n, most significant first; with length 1 only the low 8 bits
	 * are kept, so the int arithmetic above may overflow a byte freely.
	 */
	private static byte[] intToByte(int n,int length) {
		byte b[] = new byte[length];
		for (int i = length-1; i > -1; i--) {
			b[i] = new Integer(n & 0xff).byteValue();
			n = n >> 8;
		}
		return b;
	}
	
	/**
	 * Splits the low 8 bits of n into an array, most significant bit at index 0: 0x41 gives
	 * {0,1,0,0,0,0,0,1}.
	 */
	private static byte[] getBitArray(int n){
		byte[] mBit = new byte[8];
		int test;
		for(int i=7; i>=0; i--){
			test = n & 0x01;
			mBit[i] = (byte)test;
			n = n >> 1;
		}
		return mBit;
	}
	
	/**
	 * Reads a byte as 0..255 instead of -128..127, e.g. (byte)0x99 gives 153.
	 */
	private static int getUnsignedChar(byte nByte){
		return nByte & 0x000000FF;
	}
}
