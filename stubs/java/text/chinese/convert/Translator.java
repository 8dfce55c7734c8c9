/*
 * Stand-in for text.chinese.convert.Translator, the simplified/traditional Chinese converter the
 * app was built with (no registry serves it). The conversion is handed on to jpinyin's
 * ChineseHelper (com.github.stuxuhai:jpinyin).
 */
package text.chinese.convert;

import com.github.stuxuhai.jpinyin.ChineseHelper;

import java.io.IOException;

public class Translator {
  private static Translator instance;

  /**
   * The first call loads the conversion table; a table that cannot be read is an IOException.
   */
  public static synchronized Translator getInstance() throws IOException {
    if (instance == null) {
      try {
        ChineseHelper.convertToTraditionalChinese("");
      } catch (RuntimeException | ExceptionInInitializerError e) {
        throw new IOException("Chinese conversion table not readable", e);
      }
      instance = new Translator();
    }
    return instance;
  }

  /**
   * Simplified to traditional Chinese; other characters are kept.
   */
  public String convert(String text) {
    return ChineseHelper.convertToTraditionalChinese(text);
  }

  /**
   * Traditional to simplified Chinese; other characters are kept.
   */
  public String convertToSimplified(String text) {
    return ChineseHelper.convertToSimplifiedChinese(text);
  }
}
