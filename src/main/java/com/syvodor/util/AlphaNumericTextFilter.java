/*
 * Rejects any inserted text that holds a character other than a letter or digit, with whitespace
 * also accepted when the constructor flag is set.
 */
package com.syvodor.util;

import android.text.InputFilter;
import android.text.Spanned;

public class AlphaNumericTextFilter implements InputFilter{
	boolean allowWhiteSpace;
	
	public AlphaNumericTextFilter(boolean allowWhiteSpace)
	{
		this.allowWhiteSpace = allowWhiteSpace;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int k = start; k < end; k++) 
		{        
			if (allowWhiteSpace)
			{
				if (!Character.isLetterOrDigit(source.charAt(k)) && !Character.isWhitespace(source.charAt(k))) {
					return "";
				}
			}
			else
			{
				if (!Character.isLetterOrDigit(source.charAt(k))) {
					return "";
				}
			}
		}
	    // Returning null keeps the input unchanged, while the "" returns above drop the whole
	    // inserted chunk, not only the bad characters; for example, pasting "ab-c" inserts
	    // nothing.
	    return null;
	}

}
