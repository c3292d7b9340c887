/*
 * Static helpers. One copies every byte from an input stream to an output stream in 1024-byte
 * chunks. The other maps a rating that is exactly one of the half steps from 5.0 down to 0.5 onto
 * one of two fixed sets of ten display strings, with the set chosen by a type string.
 */
package com.alririx.pillmanager.conran.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Copies until read returns -1 and leaves both streams open, so the caller must close them;
	 * the output is also not flushed here.
	 */
	public static void copyStream(InputStream is, OutputStream os)
	{
		final int buffer_size=1024;
		byte[] bytes=new byte[buffer_size];
		// A failed read is logged and passed to the caller as an unchecked exception
		for(;;)
		{
			try
			{
				for(;;)
				{
					// A read may return fewer than 1024 bytes, so only count bytes are written. An
					// IOException from write is handled the same way as one from read.
					int count=is.read(bytes, 0, buffer_size);
					if(count==-1)
						return;
					os.write(bytes, 0, count);
				}
			}
			catch(IOException ex){
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}
		}
	}
	
	/**
	 * Works as an exact-match lookup. A type equal to "AAA", ignoring case, selects the first
	 * string set, any other non-null type selects the second, and a null type throws
	 * NullPointerException. A rating that is not one of the ten half steps, such as 4.3 or 0.0,
	 * leaves the result as the empty string.
	 */
	public static String getRatingValueString(String type, double rating)
	{
		String Value = "";

		Double star_50 = new Double("5.0");
		Double star_45 = new Double("4.5");
		Double star_40 = new Double("4.0");
		Double star_35 = new Double("3.5");
		Double star_30 = new Double("3.0");
		Double star_25 = new Double("2.5");
		Double star_20 = new Double("2.0");
		Double star_15 = new Double("1.5");
		Double star_10 = new Double("1.0");
		Double star_05 = new Double("0.5");

		if (type.equalsIgnoreCase("AAA")) {

			// Double.compare unboxes each Double and tests for exact equality, so a computed value
			// such as 4.4999 matches nothing.
			if (Double.compare(rating, star_50) == 0) {
				Value = "â˜…â˜…â˜…â˜…â˜…";
			} else if (Double.compare(rating, star_45) == 0) {
				Value = "â˜…â˜…â˜…â˜…â˜†";
			} else if (Double.compare(rating, star_40) == 0) {
				Value = "â˜…â˜…â˜…â˜…";
			} else if (Double.compare(rating, star_35) == 0) {
				Value = "â˜…â˜…â˜…â˜†";
			} else if (Double.compare(rating, star_30) == 0) {
				Value = "â˜…â˜…â˜…";
			} else if (Double.compare(rating, star_25) == 0) {
				Value = "â˜…â˜…â˜†";
			} else if (Double.compare(rating, star_20) == 0) {
				Value = "â˜…â˜…";
			} else if (Double.compare(rating, star_15) == 0) {
				Value = "â˜…â˜†";
			} else if (Double.compare(rating, star_10) == 0) {
				Value = "â˜…";
			} else if (Double.compare(rating, star_05) == 0) {
				Value = "â˜†";
			}

		}
		else {

			if (Double.compare(rating, star_50) == 0) {
				Value = "â—?â—?â—?â—?â—?";
			} else if (Double.compare(rating, star_45) == 0) {
				Value = "â—?â—?â—?â—?â—‹";
			} else if (Double.compare(rating, star_40) == 0) {
				Value = "â—?â—?â—?â—?";
			} else if (Double.compare(rating, star_35) == 0) {
				Value = "â—?â—?â—?â—‹";
			} else if (Double.compare(rating, star_30) == 0) {
				Value = "â—?â—?â—?";
			} else if (Double.compare(rating, star_25) == 0) {
				Value = "â—?â—?â—‹";
			} else if (Double.compare(rating, star_20) == 0) {
				Value = "â—?â—?";
			} else if (Double.compare(rating, star_15) == 0) {
				Value = "â—?â—‹";
			} else if (Double.compare(rating, star_10) == 0) {
				Value = "â—?";
			} else if (Double.compare(rating, star_05) == 0) {
				Value = "â—‹";
			}

		}

		return Value;
	}

}
