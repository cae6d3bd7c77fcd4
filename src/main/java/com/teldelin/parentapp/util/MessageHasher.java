/*
 * Computes SHA-1 digests of strings and formats bytes as lowercase hex. sha1Hex and sha1Bytes hash
 * the ISO-8859-1 bytes of the text; for Latin-1 text that is one byte per character, so the count
 * text.length() matches the encoded length. sha1HexUtf8 hashes UTF-8 bytes instead, so text
 * outside Latin-1 gives different digests in the two variants.
 */
package com.teldelin.parentapp.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class MessageHasher {
   public static String sha1Hex(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      digest.update(text.getBytes("iso-8859-1"), 0, text.length());
      return toHex(digest.digest());
   }

   public static byte[] sha1Bytes(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      digest.update(text.getBytes("iso-8859-1"), 0, text.length());
      return digest.digest();
   }

   public static String sha1HexUtf8(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      digest.update(text.getBytes("UTF-8"));
      return toHex(digest.digest());
   }

   public static String toHex(byte[] data) {
      StringBuffer buffer = new StringBuffer();

      for(int index = 0; index < data.length; ++index) {
         // The mask after the unsigned shift keeps the value in 0-15 even for negative bytes. For
         // example, byte 0x3C gives 3 on the first pass and 12 on the second, appended as '3' and
         // 'c'.
         int nibble = data[index] >>> 4 & 15;
         int pass = 0;

         // high nibble first, then low nibble
         while(true) {
            char base;
            if (nibble >= 0 && nibble <= 9) {
               base = '0';
            } else {
               // 'W' + 10 == 'a'
               base = 'W';
            }

            buffer.append((char)(nibble + base));
            nibble = data[index] & 15;
            int nextPass = pass + 1;
            if (pass >= 1) {
               break;
            }

            pass = nextPass;
         }
      }

      return buffer.toString();
   }
}
