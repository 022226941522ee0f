/*
 * Assembles strings at call time from literal pieces by joining, chained replace calls, reversal
 * and splitting on "/"; getDefaultKey returns getCombinedPublicKey.
 */
package com.alvoro.mosaicace;

public class KeyParts {
  public static String getSecondaryKey() {
    return "P3hI+8fTeSP0Hoxze4U9BULJnfo4KaSiEibr" + "J2zXZpc4Dd3vSlUeHOs0CpCCCt" + "Rp92DkbJUwA6hnPp9tlaV+02ZmsBbxb+sXHCJFTF5hV9/";
  }

  public static String getTertiaryKey() {
    // The replacements run in order, so each later one also rewrites what earlier ones produced:
    // every M, h and J ends up as C.
    return new String("lWD1tvNde3MwMdEr4NPkVZ0aOQiGlR4DsAFUoxg8LYeB4/").replace("M", "h").replace("h", "J").replace("J", "C");
  }

  public static String getQuaternaryKey() {
    return "idAv41tHU" + "xYulYOC6TDdiS" + "123CLMw10wsPD/";
  }

  public static String getPrimaryKey() {
    return new String("ECa9UW4bSB48JCVblinuxh+1fFHZ0DmYtg2VcXh4SQMqmynQ/").replace("UW", "WSU").replace("linux", "LNX").
        replace("SB48", "6oCo20w");
  }

  public static String getShortCode() {
    String encoded = "1337/pUZ3yh4x0r";
    // Reverses the literal, then takes the six characters at indices 5 through 10.
    return reverseString(encoded).substring(5, 11);
  }

  public static String getEncodedPublicKey() {
    return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnWu4GNmfWCKiNjkZJLriZGCSabVrfOW+pMOoPrg4kjLCu5vUB/";
  }

  public static String getDefaultKey() {
    return getCombinedPublicKey();
  }

  public static String getCombinedPublicKey() {
    String key = "V6GHzhs8qbAvHs7YEuu5fZo3/aksdhjfaHGGLGlkgb";
    String[] split = key.split("/");
    String[] split2 = "GJdhJHdjhgddjghd/eFdtQhHVntIB8bzD+oVvjQIDAQAB".split("/");

    // Joins the part before the first "/" of the first literal with the part after the first "/"
    // of the second.
    return split[0] + split2[1];
  }

  public static String reverseString(String reverseMe) {
    // Builds the result one character at a time, starting from the last character.
    String ret = "";
    for (int i = reverseMe.length() - 1; i >= 0; --i)
      ret += reverseMe.charAt(i);
    return ret;
  }
}
