/*
 * Loads six font files from the app's assets once, when the class is first used, and hands them
 * out by integer index. Callers pass one of the TYPE_INDEX constants to getTypeface, which maps it
 * to the matching cached Typeface.
 */
package com.syvodor.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.syvodor.application.SyvodorApplication;

public class FontLoader {
	public static final int TYPE_INDEX_ROBOTO_BOLD = 0;
	public static final int TYPE_INDEX_ROBOTO_LIGHT = 1;
	public static final int TYPE_INDEX_ROBOTO_MEDIUM = 2;
	public static final int TYPE_INDEX_ROBOTO_REGULAR = 3;
	/**
	 * These two are not final, so Java does not allow them as switch case labels; the switch below
	 * uses the literals 4 and 5 to match them.
	 */
	public static int TYPE_INDEX_ROBOTO_THIN = 4;
	public static int TYPE_INDEX_PLAY_BALL = 5;
	
    private static Typeface ROBOTO_BOLD ;  
    private static Typeface ROBOTO_REGULAR;
    private static Typeface ROBOTO_MEDIUM;
    private static Typeface ROBOTO_LIGHT;
    private static Typeface ROBOTO_THIN;
    private static Typeface PLAYBALL;
    
    static{

        // Runs once, on first use of the class, so the application context must already be
        // available by then. The six typefaces are then shared by all callers for the life of the
        // process.
        AssetManager mgr = SyvodorApplication.getAppContext().getAssets();
        ROBOTO_BOLD = Typeface.createFromAsset(mgr, "fonts/Roboto_Bold.ttf");       
        ROBOTO_REGULAR = Typeface.createFromAsset(mgr, "fonts/Roboto_Regular.ttf");       
        ROBOTO_MEDIUM = Typeface.createFromAsset(mgr, "fonts/Roboto_Medium.ttf");
        ROBOTO_LIGHT = Typeface.createFromAsset(mgr, "fonts/Roboto_Light.ttf");
        ROBOTO_THIN = Typeface.createFromAsset(mgr, "fonts/Roboto_Thin.ttf");
        PLAYBALL = Typeface.createFromAsset(mgr, "fonts/Playball.ttf");
       
    }

    public static Typeface getTypeface(int typeIndex){

        Typeface typeface = null;

        switch(typeIndex){

            case TYPE_INDEX_ROBOTO_BOLD:
            	typeface = ROBOTO_BOLD ;
            break;
                
            case TYPE_INDEX_ROBOTO_MEDIUM:
            	typeface = ROBOTO_MEDIUM ;
            break;
                                        
            case TYPE_INDEX_ROBOTO_LIGHT:
            	typeface = ROBOTO_LIGHT ;
            break;           
                
            case TYPE_INDEX_ROBOTO_REGULAR:
            	typeface = ROBOTO_REGULAR ;
            break;
            
            // thin
            case 4:
            	typeface = ROBOTO_THIN ;
            break;  
            
            // play ball
            case 5:
            	typeface = PLAYBALL ;
            break;  
            
            // Any other index, for example 9 or -1, gets the regular face rather than null.
            default:
            	typeface = ROBOTO_REGULAR ;
            break;


        }
		return typeface;
    }
}
