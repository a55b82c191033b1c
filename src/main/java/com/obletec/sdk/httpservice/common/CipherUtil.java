/*
 * Encrypts and decrypts strings with AES-128 in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Neither method stores a key. Each one builds the key again by seeding
 * a SHA1PRNG generator with the caller's seed bytes and drawing a 128-bit AES key from it. So
 * decrypt gets the plaintext back only when it is given the same seed that encrypt used.
 */
package com.obletec.sdk.httpservice.common;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import com.obletec.sdk.util.Base64Encoder;
import com.obletec.sdk.util.SdkConfig;

/**
 * AES加解密工具类
 * 
 */
public class CipherUtil {

	private static String key = SdkConfig.getAppVersion() + SdkConfig.getClientKey();	
	
	/**
	 * 加密
	 * @param content  需要加密的字符串
	 * @param seed   生成密钥的种子
	 * @return 返回字符串 
	 */
	public static String encrypt(String content, byte[] seed) {
		String encoded = null;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES"); 
			// The seed is set before the generator produces anything, and that is what makes the
			// same seed bytes give the same key on both sides.
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto"); 
			secureRandom.setSeed(seed);		
			kgen.init(128, secureRandom);
			
			SecretKey secretKey = kgen.generateKey(); 
			byte[] enCodeFormat = secretKey.getEncoded(); 
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES"); 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); 
			
			cipher.init(Cipher.ENCRYPT_MODE, key); 
			// Here and in decrypt, string bytes use the platform default charset, so both ends
			// must share it.
			byte[] enCcodeByte = cipher.doFinal(content.getBytes()); 
			
			encoded = Base64Encoder.encode(enCcodeByte, 0, enCcodeByte.length);		
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null, including null content, an unavailable provider or a cipher
			// error.
			encoded = null; 
		}
		
		return encoded; 
	}
	
	/**
	 * 解密
	 * @param content
	 * @param seed
	 * @return 返回字符串
	 */
	public static String decrypt(String content, byte[] seed) {
		// Unlike encrypt, a failure here gives an empty string, not null. Failures include bad
		// Base64, a wrong seed and bad padding.
		String decoded = "";
		try {
			byte[] enCodeBytes = Base64Encoder.decode(content);
			
			KeyGenerator kgen = KeyGenerator.getInstance("AES"); 
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto"); 
			secureRandom.setSeed(seed);		
			kgen.init(128, secureRandom);
			
			SecretKey secretKey = kgen.generateKey(); 
			byte[] enCodeFormat = secretKey.getEncoded(); 
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES"); 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); 
			
			cipher.init(Cipher.DECRYPT_MODE, key); 			
			byte[] decodeBytes = cipher.doFinal(enCodeBytes);
			
			decoded = new String(decodeBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return decoded;
	}
}
