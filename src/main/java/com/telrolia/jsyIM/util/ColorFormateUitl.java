/*
 * Normalises a hex colour string into a "#"-prefixed form for colour parsing, and returns an empty
 * string for any length or shape it does not accept.
 */
package com.telrolia.jsyIM.util;

public class ColorFormateUitl {
    public static String formateColor(String colorString){
        String colStr="";
        // A null input throws here; lengths other than 6 to 9 match no case and return "".
        switch (colorString.length()){
            case 6:
                colStr="#"+colorString;
                break;
            case 7:
                if(colorString.startsWith("#")) {
                    colStr = colorString;
                }else {
                    colStr="";
                }
                break;
            case 8:
                // Eight characters are read as RRGGBBAA and reordered to #AARRGGBB, e.g.
                // "11223344" becomes "#44112233".
                colStr="#"+colorString.substring(6,8)+colorString.substring(0,6);
                break;
            case 9:
                if(colorString.startsWith("#")) {
                    colStr = colorString;
                }else {
                    colStr="";
                }
                break;
        }
      return colStr;
    }

}
